/*
 * Static helpers that read and write typed values in a SharedPreferences file chosen by the
 * current login user id. Every call looks the file up afresh through sp(), so this class holds no
 * state of its own.
 */
package com.alibaba.wireless.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.util.AppUtil;
import com.taobao.login4android.Login;

import java.util.Set;

/**
 * Preferences kept per signed-in user (one file per user id).
 */
public class UserPreferences {

    /**
     * The file name is rebuilt on each call from Login.getUserId(), e.g. user id 42 gives
     * user_preferences_42, so after an account switch values come from the new user's file.
     * AppUtil.getApplication() must be non-null.
     */
    private static SharedPreferences sp() {
        return AppUtil.getApplication().getSharedPreferences("user_preferences_" + Login.getUserId(), Context.MODE_PRIVATE);
    }

    public static String readString(String key) {
        // Returns null when the key is absent, as readStringSet does.
        return sp().getString(key, null);
    }

    public static void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static int readInteger(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public static void saveInteger(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long readLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public static void saveLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static Set<String> readStringSet(String key) {
        return sp().getStringSet(key, null);
    }

    public static void saveStringSet(String key, Set<String> values) {
        sp().edit().putStringSet(key, values).apply();
    }
}
