/*
 * Wraps a named CacheDispatch store whose values are serialized with CacheTool. Each operation
 * first runs checkInit, which configures the store once; a failed init is logged and retried on
 * the next call rather than blocking the operation. Reads, writes and removals go through
 * CacheDispatch's static methods by name.
 */
package com.alibaba.wireless.cache.support;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.service.cache.DeletableCache;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;

public class DeletableCacheImpl implements DeletableCache {

    private static final String TAG = "DeletableCache";
    private String name = "deletable.lstapp.cache";
    private boolean isInit = false;

    public DeletableCacheImpl() {

    }

    public DeletableCacheImpl(String name) {
        this.name = name;
    }

    public void init() {
        try {
            CacheDispatch.setContext(AppUtil.getApplication());
            CacheImp persistedCache = CacheDispatch.getCacheImp(name);
            persistedCache.setAppCacheFactor(1.0f);
            persistedCache.setSdcardFactor(0.0f);
            // The result is discarded; if this throws, isInit stays false and the next call
            // retries.
            persistedCache.getCacheSize();
            isInit = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to init persist cache", e);
        }
    }

    /**
     * Synchronized so concurrent first calls run init once.
     */
    private synchronized void checkInit() {
        if (isInit) {
            return;
        }
        init();
    }

    @Override
    public boolean putCache(String key, Object data) {
        checkInit();
        byte[] objBytes = CacheTool.toByteData(key, data);
        // Null data or a serialization failure returns false without writing.
        if (objBytes == null) {
            return false;
        }

        return CacheDispatch.write(name, key, objBytes, 2);
    }

    @Override
    public Object getCache(String key) {
        checkInit();
        byte[] objBytes = null;
        ChocolateCache.CacheObject co = CacheDispatch.read(name, key);
        // A missing key returns null before any decoding.
        if (co == null) {
            return null;
        }

        objBytes = co.mData;

        return CacheTool.toObjectData(key, objBytes);

    }

    @Override
    public boolean removeCache(String key) {
        checkInit();
        return CacheDispatch.remove(name, key, 2);
    }

    @Override
    public long getCacheSize() {
        checkInit();
        return CacheDispatch.getCacheSize(name);
    }

    @Override
    public boolean clean() {
        checkInit();
        return CacheDispatch.clear(name);
    }
}
