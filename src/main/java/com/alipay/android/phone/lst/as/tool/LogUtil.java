package com.alipay.android.phone.lst.as.tool;

import android.util.Log;

/**
 * Scan log; info lines are written only after setDebug(true).
 */
public class LogUtil {
    private static volatile boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }
}
