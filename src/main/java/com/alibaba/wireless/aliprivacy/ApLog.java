/*
 * Writes debug and error lines to logcat with the tag "AliPrivacy." plus the caller's tag. A null
 * message is logged as "null".
 */
package com.alibaba.wireless.aliprivacy;

import android.util.Log;

/**
 * Log of the privacy module.
 */
public class ApLog {
    private static final String PREFIX = "AliPrivacy.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
