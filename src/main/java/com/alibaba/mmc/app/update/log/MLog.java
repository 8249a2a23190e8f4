package com.alibaba.mmc.app.update.log;

import android.util.Log;

/**
 * Log of the update module; messages with arguments are formatted with String.format.
 */
public class MLog {

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
