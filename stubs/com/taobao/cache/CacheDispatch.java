/* Stand-in for the persistent cache's entry (outside SDK, not fetched): named caches kept as files (see CacheImp). */
package com.taobao.cache;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheDispatch {
    private static volatile Context sContext;
    private static final Map<String, CacheImp> sCaches = new ConcurrentHashMap<>();

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static synchronized CacheImp getCacheImp(String name) {
        CacheImp cache = sCaches.get(name);
        if (cache == null) {
            if (sContext == null) {
                throw new IllegalStateException("CacheDispatch.setContext was not called");
            }
            cache = new CacheImp(new File(new File(sContext.getFilesDir(), "chocolate"), name));
            sCaches.put(name, cache);
        }
        return cache;
    }

    public static boolean write(String name, String key, byte[] data, int priority) {
        return getCacheImp(name).write(key, data, priority);
    }

    public static ChocolateCache.CacheObject read(String name, String key) {
        return getCacheImp(name).read(key);
    }

    public static boolean remove(String name, String key, int priority) {
        return getCacheImp(name).remove(key, priority);
    }

    public static long getCacheSize(String name) {
        return getCacheImp(name).getCacheSize();
    }

    public static boolean clear(String name) {
        return getCacheImp(name).clear();
    }
}
