/*
 * Wraps one CacheDispatch store named by fileName, created lazily on first use. Every public
 * operation first tries init if not done, then returns a neutral result (false, null or 0) while
 * the store is unavailable. On Android M and later init also requires WRITE_EXTERNAL_STORAGE to be
 * granted, so until it is every call re-checks and fails quietly. Exceptions from init and from
 * each store call are reported as LstTracker custom events on Page_LST_CACHE with the stack trace.
 */
package com.alibaba.wireless.cache.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.cache.PersistedCache;
import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheImp;
import com.taobao.cache.ChocolateCache;

public class PersistedCacheImpl implements PersistedCache {

    private static final String PAGE = "Page_LST_CACHE";
    private static String TAG = "PersistedCache";
    private CacheImp persistedCache = null;
    private boolean isInit = false;
    private String cacheDir = "lstapp";
    private Context context;
    private String fileName;

    public PersistedCacheImpl(Context context,String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public void setCacheDir(String dir) {
        this.cacheDir = dir;
    }

    /**
     * Synchronized with an isInit re-check so concurrent first calls create the store once;
     * returns whether the store is ready.
     */
    private synchronized boolean init(Context context) {
        if (isInit) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A denied permission returns false without setting isInit, so the next operation asks
            // again.
            if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        try {
            CacheDispatch.setContext(context);
            persistedCache = CacheDispatch.getCacheImp(fileName);
            // Result unused; a throw here leaves isInit false so the store counts as unavailable.
            persistedCache.getCacheSize();
            isInit = true;
        } catch (Exception e) {
            Log.e(TAG, "failed to init the persist cache", e);
            LstTracker.newCustomEvent(PAGE).control("init exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }
        return isInit;
    }

    @Override
    public boolean putCache(String key, Object obj) {
        // The unsynchronized isInit check skips the lock once ready; init re-checks it under the
        // lock.
        if (!isInit) {
            init(this.context);
        }

        // Checked again because init can fail, leaving isInit false.
        if (persistedCache == null || !isInit) {
            return false;
        }

        byte[] objBytes = CacheTool.toByteData(key, obj);
        try {
            // Exceptions from write are tracked and reported as false, not rethrown.
            return persistedCache.write(key, objBytes, 2);
        } catch (Exception e) {
            LstTracker.newCustomEvent(PAGE).control("putCache exception").property("stacktrace", Log.getStackTraceString(e)).send();
            return false;
        }
    }

    @Override
    public Object getCache(String key) {
        if (!isInit) {
            init(this.context);
        }

        if (persistedCache == null || !isInit) {
            return null;
        }

        byte[] objBytes = null;
        ChocolateCache.CacheObject co = null;
        try {
            // A failed read is tracked and then treated like a missing entry.
            co = persistedCache.read(key);
        } catch (Exception e) {
            LstTracker.newCustomEvent(PAGE).control("getCache exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }
        if (co == null) {
            return null;
        }

        objBytes = co.mData;
        return CacheTool.toObjectData(key, objBytes);
    }

    @Override
    public boolean removeCache(String key) {
        if (!isInit) {
            init(this.context);
        }

        if (persistedCache == null || !isInit) {
            return false;
        }

        // Failures are both logged locally and tracked, then fall through to false.
        try {
            return persistedCache.remove(key, 2);
        } catch (Exception e) {
            Log.e("CacheManager", "remove cache data failed! key=" + key);
            LstTracker.newCustomEvent(PAGE).control("removeCache exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }

        return false;
    }

    @Override
    public long getCacheSize() {
        if (!isInit) {
            init(this.context);
        }

        if (persistedCache == null || !isInit) {
            return 0;
        }

        // Returns 0 when the size query throws.
        long size = 0;
        try {
            size = persistedCache.getCacheSize();
            return size;
        } catch (Exception e) {
            LstTracker.newCustomEvent(PAGE).control("getCacheSize exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }
        return size;
    }

    @Override
    public boolean clean() {
        if (!isInit) {
            init(this.context);
        }

        if (persistedCache == null || !isInit) {
            return false;
        }

        // Stays false when clear throws.
        boolean result = false;
        try {
            result = persistedCache.clear();
            return result;
        } catch (Exception e) {
            LstTracker.newCustomEvent(PAGE).control("clean exception").property("stacktrace", Log.getStackTraceString(e)).send();
        }
        return result;
    }
}
