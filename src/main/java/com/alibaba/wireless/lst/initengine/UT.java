package com.alibaba.wireless.lst.initengine;

import android.util.Log;

/**
 * Engine logging: plain messages, and formatted error messages.
 */
public class UT {
    private static final String TAG = "InitEngine";

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void loge(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}
