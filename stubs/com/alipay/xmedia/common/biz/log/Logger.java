/* Stand-in for the on-device vision SDK's logger (outside SDK, not fetched): the Android log. */
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

public class Logger {
    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
