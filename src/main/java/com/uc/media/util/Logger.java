package com.uc.media.util;

import android.util.Log;

/**
 * Media log lines, written to logcat at the given priority.
 */
final class Logger {
    static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
