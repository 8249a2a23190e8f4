/* Stand-in for TLog's remote-control monitor (outside SDK, not fetched): no remote control here. */
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogRemoteMonitor {
    public void init(Context context) {
    }
}
