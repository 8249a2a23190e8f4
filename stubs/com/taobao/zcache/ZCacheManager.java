package com.taobao.zcache;

import com.taobao.zcachecorewrapper.IZCacheCore;
import com.taobao.zcachecorewrapper.model.Error;

/**
 * Stand-in for the ZCache package cache SDK (outside SDK, not fetched): it has no package server, so it
 * holds no packages; an update answers that the package could not be had.
 */
public class ZCacheManager {
    private static final ZCacheManager INSTANCE = new ZCacheManager();

    public static ZCacheManager instance() {
        return INSTANCE;
    }

    /** The unpacked folder of a package, or null when the cache holds none. */
    public String getMiniAppFilePath(String packName, String packInfo) {
        return null;
    }

    public void updatePack(String packName, String packConfig, int type, IZCacheCore.UpdateCallback callback) {
        Error error = new Error();
        error.errCode = -1;
        error.errMsg = "package " + packName + " not available";
        if (callback != null) {
            callback.finish(packName, error);
        }
    }

    public void removeAZCache(String packName) {
    }

    public void syncSubProcessConfig() {
    }
}
