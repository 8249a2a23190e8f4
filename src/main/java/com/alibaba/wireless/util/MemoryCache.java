/*
 * Key-value store with one shared instance: put and get use an in-process map, the persisted pair
 * uses a private SharedPreferences file, and every key first passes through key(), which prefixes
 * user-isolated entries with the signed-in user's id.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the app's run (put/get), or on the device (putPersistedCache). A
 * user-isolated value is kept per signed-in user.
 */
public class MemoryCache {

    private static final String SP_NAME = "lst_memory_cache";
    private static final MemoryCache sInstance = new MemoryCache();

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static MemoryCache singleInstance() {
        return sInstance;
    }

    private static String key(String key, boolean userIsolated) {
        // Example: user id "42" and key "cart" give "42_cart"; a null user id still concatenates,
        // giving "null_cart", which stays apart from the plain "cart".
        return userIsolated ? Login.getUserId() + "_" + key : key;
    }

    public boolean put(String key, Object value) {
        return put(key, value, false);
    }

    public synchronized boolean put(String key, Object value, boolean userIsolated) {
        cache.put(key(key, userIsolated), value);
        return true;
    }

    public Object get(String key) {
        return get(key, false);
    }

    public synchronized Object get(String key, boolean userIsolated) {
        return cache.get(key(key, userIsolated));
    }

    public boolean putPersistedCache(Context context, String key, String value, boolean userIsolated) {
        // commit writes synchronously and returns whether the write succeeded, so this call blocks
        // the calling thread on disk I/O.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(key(key, userIsolated), value).commit();
    }

    public String getPersistedCache(Context context, String key, boolean userIsolated, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key(key, userIsolated), defaultValue);
    }
}
