/* Stand-in for TLog's message sender (outside SDK, not fetched): nothing to send to here. */
package com.taobao.android.tlog.message;

public class TLogMessage {
}
