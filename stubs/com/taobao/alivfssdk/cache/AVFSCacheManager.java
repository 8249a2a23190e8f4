/* Stand-in for the AVFS storage manager (outside SDK, not fetched): one AVFSCache per module under the app's files/avfs. */
package com.taobao.alivfssdk.cache;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVFSCacheManager {
    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();
    private final Map<String, AVFSCache> caches = new ConcurrentHashMap<>();

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    /** Null until an Application exists. */
    public synchronized AVFSCache cacheForModule(String module) {
        AVFSCache cache = caches.get(module);
        if (cache == null) {
            Context app = application();
            if (app == null) {
                return null;
            }
            cache = new AVFSCache(new File(new File(app.getFilesDir(), "avfs"), module));
            caches.put(module, cache);
        }
        return cache;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
