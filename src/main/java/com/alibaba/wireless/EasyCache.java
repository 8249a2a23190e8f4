package com.alibaba.wireless;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Text cached by key, in memory for the app's run or on the device.
 */
public class EasyCache {

    /**
     * Hash of "nothing cached".
     */
    public static final int DEF_HASH = 0;

    private static final EasyCache sInstance = new EasyCache();

    private final Map<String, String> memory = new HashMap<String, String>();

    public static EasyCache get() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return AppUtil.getApplication().getSharedPreferences("lst_easy_cache", Context.MODE_PRIVATE);
    }

    public void saveCache(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String readCache(String key) {
        return sp().getString(key, null);
    }

    /**
     * The hash of the text cached on the device under key, so callers can tell if it changed.
     */
    public int readCacheHash(String key) {
        String value = readCache(key);
        return value == null ? DEF_HASH : value.hashCode();
    }

    public synchronized void saveCacheInMemory(String key, String value) {
        memory.put(key, value);
    }

    public synchronized String readMemoryCache(String key) {
        return memory.get(key);
    }
}
