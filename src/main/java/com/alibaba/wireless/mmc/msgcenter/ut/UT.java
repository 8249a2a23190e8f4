package com.alibaba.wireless.mmc.msgcenter.ut;

import android.util.Log;

import java.util.Arrays;

/**
 * Message center logging: a format with its arguments, or a message followed by its arguments.
 */
public class UT {
    private static final String TAG = "MsgCenter";

    public static void logd(String format, Object... args) {
        Log.d(TAG, text(format, args));
    }

    public static void loge(String format, Object... args) {
        Log.e(TAG, text(format, args));
    }

    private static String text(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        return format.contains("%") ? String.format(format, args) : format + " " + Arrays.toString(args);
    }
}
