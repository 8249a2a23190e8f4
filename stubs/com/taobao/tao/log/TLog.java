/* Stand-in for TLog app logging (outside SDK, not fetched): writes to the Android log as module.tag. */
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static String text(String... msgs) {
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String m : msgs) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logd(String module, String tag, String... msgs) {
        Log.d(module + "." + tag, text(msgs));
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logi(String module, String tag, String... msgs) {
        Log.i(module + "." + tag, text(msgs));
    }

    public static void logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logw(String tag, String msg, Throwable e) {
        Log.w(tag, String.valueOf(msg), e);
    }

    public static void logw(String module, String tag, String msg, Throwable e) {
        Log.w(module + "." + tag, String.valueOf(msg), e);
    }

    public static void logw(String module, String tag, String... msgs) {
        Log.w(module + "." + tag, text(msgs));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void loge(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void loge(String module, String tag, String msg, Throwable e) {
        Log.e(module + "." + tag, String.valueOf(msg), e);
    }

    public static void loge(String module, String tag, String... msgs) {
        Log.e(module + "." + tag, text(msgs));
    }
}
