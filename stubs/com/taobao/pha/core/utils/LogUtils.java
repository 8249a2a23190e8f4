// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): log to android's log.
package com.taobao.pha.core.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "PHA";

    public static void logd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
