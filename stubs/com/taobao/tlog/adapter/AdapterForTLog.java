/* Stand-in for the TLog adapter (outside SDK, not fetched): writes to the Android log. */
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {
    public static void logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
