// Stand-in for Phenix's log (outside SDK, not fetched): writes to android's log.
package com.taobao.phenix.common;

import android.util.Log;

public class UnitedLog {
    public static void i(String tag, String message, Object... args) {
        Log.i(tag, args.length == 0 ? message : String.format(message, args));
    }
}
