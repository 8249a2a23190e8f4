/*
 * Supplies byte-serialized caches: one default DeletableCache and PersistedCache made in
 * doLazyInit, plus per-key instances made on demand and reused. init only records the application
 * context; doLazyInit falls back to AppUtil's application when none was given, and the no-argument
 * getters return null until it has run. The keyed getters lock on this so each key maps to one
 * instance.
 */
package com.alibaba.wireless.cache.support;

import android.content.Context;

import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.service.CacheService;
import com.alibaba.wireless.service.cache.DeletableCache;
import com.alibaba.wireless.service.cache.PersistedCache;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;

public class CacheServiceSupport extends LazyInitService implements CacheService {

    private DeletableCache deletableCache;
    private PersistedCache persistedCache;
    /**
     * Keyed caches by name; entries are never removed here, so each key's instance lives as long
     * as this service.
     */
    private HashMap<String,DeletableCache> deletableCacheMap = new HashMap<String,DeletableCache>();
    private HashMap<String,PersistedCache> persistedCacheMap = new HashMap<String,PersistedCache>();

    private Context context;

    @Override
    public void destory() {

    }

    @Override
    public void init(Context applicationContext, ServiceConfig config) {
        this.context = applicationContext;
    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void doLazyInit() {
        if (this.context == null) {
            this.context = AppUtil.getApplication();
        }

        deletableCache = new DeletableCacheImpl();
        persistedCache = new PersistedCacheImpl(this.context, "file4persisted.cache");
    }


    @Override
    public DeletableCache getDeletableCache() {
        return deletableCache;
    }

    @Override
    public PersistedCache getPersistedCache() {
        return persistedCache;
    }

    @Override
    public DeletableCache getDeletableCache(String keyPair) {
        // Lookup and insert happen under one lock, so two threads asking for the same key get the
        // same instance instead of two.
        synchronized (this) {
            DeletableCache tempCache = deletableCacheMap.get(keyPair);
            if (tempCache == null) {
                tempCache = new DeletableCacheImpl(keyPair);
                deletableCacheMap.put(keyPair, tempCache);
            }

            return tempCache;
        }
    }

    @Override
    public PersistedCache getPersistedCache(String keyPair) {
        synchronized (this) {
            PersistedCache tempCache = persistedCacheMap.get(keyPair);
            if (tempCache == null) {
                // Uses the context present at creation; the key is passed as the file name.
                tempCache = new PersistedCacheImpl(this.context, keyPair);
                persistedCacheMap.put(keyPair, tempCache);
            }
            return tempCache;
        }
    }

    @Override
    public DeletableCache createDeletableCache(String cacheDir, String cacheFileName, int alarmSizeInMB) {
        return null;
    }

    @Override
    public PersistedCache createPersistedCache(String cacheDir, String cacheFileName, int alarmSizeInMB) {
        return null;
    }

}
