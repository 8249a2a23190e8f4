/*
 * Reads and writes single typed values in named private SharedPreferences files, opening the file
 * named by group from the AppInfo application context on every call. Each getter returns the given
 * default when the key is absent, and the two-argument getString returns null. String writes use
 * commit, which writes synchronously. Boolean, long and int writes use apply, which updates memory
 * at once and saves in the background.
 */
package com.alibaba.wireless.lst.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    public static String getString(String group, String key) {
        // An absent key yields null here, so callers must handle null.
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        return sp.getString(key, null);
    }

    public static String getString(String group, String key, String def) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        return sp.getString(key, def);
    }

    public static void putString(String group, String key, String value) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        // commit writes to disk before returning and reports success as a boolean, which is
        // discarded here.
        sp.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String group, String key, boolean def) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return def;
        }
        return sp.getBoolean(key, def);
    }

    public static void putBoolean(String group, String key, boolean value) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        // apply returns at once; later getBoolean calls see the new value immediately, while the
        // disk write happens asynchronously.
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * getLong throws ClassCastException if the key holds a value of another type, for example an
     * int written by putInt.
     */
    public static long getLong(String group, String key, long def) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return def;
        }
        return sp.getLong(key, def);
    }

    public static void putLong(String group, String key, long value) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        sp.edit().putLong(key, value).apply();
    }

    public static int getInt(String group, String key, int def) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return def;
        }
        return sp.getInt(key, def);
    }

    public static void putInt(String group, String key, int value) {
        SharedPreferences sp = AppInfo.INSTANCE.application().getSharedPreferences(group, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        sp.edit().putInt(key, value).apply();
    }
}
