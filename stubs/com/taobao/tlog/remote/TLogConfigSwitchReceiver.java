/* Stand-in for TLog's remote config switch (outside SDK, not fetched): no remote switch here. */
package com.taobao.tlog.remote;

import android.content.Context;

public class TLogConfigSwitchReceiver {
    public static void init(Context context) {
    }
}
