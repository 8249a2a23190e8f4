/*
 * Implements the disk-cache interface on top of the AVFS file cache, storing JS module strings by
 * key. A static check records once per class load whether the AVFS SDK is on the classpath, and
 * the constructor refuses to run without it. When the SDK is present, the constructor configures a
 * per-module cache with memory and disk limits. Every operation first calls isEnvironmentValid, so
 * a null file cache makes puts and clears no-ops, get return null and the contains check return
 * false. Library exceptions are logged and mapped to those same results.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.impl;

import android.util.Log;

import com.alibaba.android.prefetchx.plugin.jsmodule.PXJConfig;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.IDiskCache;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

/**
 * 基于Alibaba VFS磁盘缓存类
 */
public final class AVFSDiskCacheImpl implements IDiskCache {

    private final IAVFSCache mFileCache;
    /**
     * Static and written only by the static block, so it is shared by all instances; false makes
     * the constructor throw.
     */
    private static boolean isAVFSExists = true;
    private static final String MODULE_NAME = "AliSourcing_Weex_Cache_Manager";
    /**
     * Disk limit passed to AVFS as limitSize: 1024 * 1024 * 20 = 20,971,520 bytes, computed as a
     * long because of the l suffix.
     */
    private static final Long LIMIT_SIZE = 1024 * 1024 * 20l;

    static {
        try {
            // Loads the manager class by name so that a missing SDK is caught here as
            // ClassNotFoundException and recorded in the flag.
            Class.forName("com.taobao.alivfssdk.cache.AVFSCacheManager");
        } catch (ClassNotFoundException e) {
            isAVFSExists = false;
            Log.e("PrefetchX-JSModule", "AVFSDiskCacheImpl: AVFS SDK not found");
        }
    }

    public AVFSDiskCacheImpl() {
        if (!isAVFSExists) {
            Log.e("PrefetchX-JSModule", "AVFSDiskCacheImpl: AVFS SDK not found");
            throw new RuntimeException("AVFSDiskCacheImpl: AVFS SDK not found");
        }
        // If AVFS returns no cache for this module name, mFileCache stays null and every method of
        // the instance does nothing.
        AVFSCache avfsCache = AVFSCacheManager.getInstance().cacheForModule(MODULE_NAME);
        if (avfsCache != null) {
            AVFSCacheConfig cacheConfig = new AVFSCacheConfig();
            cacheConfig.fileMemMaxSize = PXJConfig.MAX_MEMORY;
            cacheConfig.limitSize = LIMIT_SIZE;
            avfsCache.moduleConfig(cacheConfig);
            mFileCache = avfsCache.getFileCache();
        } else {
            mFileCache = null;
        }
    }

    @Override
    public void put(String jsModuleKey, String jsModuleData) {
        if (!isEnvironmentValid()) {
            return;
        }
        try {
            // setObjectForKey can fail through its return value or by throwing; both paths only
            // log, so callers cannot tell that a put failed.
            boolean result = mFileCache.setObjectForKey(jsModuleKey, jsModuleData);
            if (!result) {
                Log.e("PrefetchX-JSModule", "AVFSDiskCacheImpl: put cache failed without exception");
            }
        } catch (Exception e) {
            Log.e("PrefetchX-JSModule", "AVFSDiskCacheImpl: put cache failed", e);
        }
    }

    @Override
    public String get(String jsModuleKey) {
        if (!isEnvironmentValid()) {
            return null;
        }
        try {
            return mFileCache.objectForKey(jsModuleKey, String.class);
        } catch (Exception e) {
            Log.e("PrefetchX-JSModule", "AVFSDiskCacheImpl: get cache failed", e);
            return null;
        }
    }

    @Override
    public boolean containObjectFortKey(String key) {
        if (!isEnvironmentValid()) {
            return false;
        }
        try {
            return mFileCache.containObjectForKey(key);
        } catch (Exception e) {
            Log.e("PrefetchX-JSModule", "AVFSDiskCacheImpl: check cache failed", e);
            return false;
        }
    }

    @Override
    public void clear() {
        if (!isEnvironmentValid()) {
            return;
        }
        try {
            mFileCache.removeAllObject();
        } catch (Exception e) {
            Log.e("PrefetchX-JSModule", "clear cache failed", e);
        }
    }

    @Override
    public void clearMemCache() {
        if (!isEnvironmentValid()) {
            return;
        }
        try {
            mFileCache.clearMemCache();
        } catch (Exception e) {
            Log.e("PrefetchX-JSModule", "clear cache failed", e);
        }
    }

    private boolean isEnvironmentValid() {
        return isAVFSExists && mFileCache != null;
    }
}
