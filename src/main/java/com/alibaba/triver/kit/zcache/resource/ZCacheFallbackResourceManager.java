/*
 * Serves mini-app packages from ZCache and falls back to a second manager when ZCache cannot
 * supply them. Availability and install path are lookups of the cached file path by app id and
 * pack URL. A download asks IZCacheProxy to update the pack; on success it stores module 1 and
 * reports the cached path, otherwise it stores module 2 and delegates to the fallback manager.
 * Install never downloads: it uses the cached path if present, else stores module 2 and delegates.
 * The stored module is what TriverResourceManager reads to route later calls.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.alibaba.triver.resource.TriverResourceMonitor;

public class ZCacheFallbackResourceManager implements RVResourceExtManager {
    private static final String TAG = "ZCacheFallbackResourceManager";

    /**
     * Null until setZcacheFallbackResourceManager is called; while null, a failed download or
     * install stores no module and never answers the callback.
     */
    private RVResourceManager basicResourceManager;
    
    @Override
    public boolean isAvailable(final AppModel appModel) {
        // The app model must be non-null; it is available only when ZCache returns a non-empty
        // path.
        String path = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), ResUtils.getPackUrl(appModel), "");
        if (!TextUtils.isEmpty(path)) {
            RVLogger.d(TAG,appModel.getAppId() + " isAvailable use zCache");
            return true;
        }
        return false;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return isAvailable(appModel);
    }

    @Override
    public void downloadApp(final AppModel appModel, final boolean show, final PackageDownloadCallback downloadCallback, final Bundle options) {
        IZCacheProxy zCacheProxy = RVProxy.get(IZCacheProxy.class);
        Bundle bundle = zCacheProxy.updatePackRemote(ResUtils.getPackUrl(appModel),"", 6);

        // The update counts as successful only when the bundle exists, holds an "error" entry, and
        // that entry's errCode is 0; a missing bundle or missing entry is treated as a failure.
        if (bundle != null && bundle.get("error") != null && ((com.taobao.zcachecorewrapper.model.Error)bundle.get("error")).errCode == 0) {
            TriverResourceMonitor.resourceHitRate(appModel, true, true,"");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " downloadApp use zcache succ.");
            ZCacheUtils.setResMngModule(appModel, 1);
            // The path is looked up again after the update; downloadCallback must be non-null on
            // both branches.
            downloadCallback.onFinish(ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), ResUtils.getPackUrl(appModel), ""));
        } else {
            TriverResourceMonitor.resourceHitRate(appModel, false, true,"UPDATE_PACK_RETURN_NULL");
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null 降级http下载", "Package", appModel.getAppId(), null, null);
            RVLogger.d(TAG, appModel.getAppId() + " downloadApp use basic sadly.");
            if (basicResourceManager != null) {
                // Storing module 2 before delegating makes later install and path calls route to
                // the basic manager.
                ZCacheUtils.setResMngModule(appModel, 2);
                basicResourceManager.downloadApp(appModel, show, downloadCallback);
            }
        }

    }

    @Override
    public void downloadApp(final AppModel appModel, final boolean show, final PackageDownloadCallback downloadCallback) {
        downloadApp(appModel, show, downloadCallback, null);
    }

    @Override
    public void installApp(final AppModel appModel, final PackageInstallCallback callback) {

        // Install only checks the cache; an empty path means the pack was never fetched into
        // ZCache.
        String res = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), ResUtils.getPackUrl(appModel), "");
        if (!TextUtils.isEmpty(res)) {
            RVLogger.d(TAG, appModel.getAppId() + " installApp use zcache succ.");
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
            ZCacheUtils.setResMngModule(appModel, 1);
            callback.onResult(true, res);
        } else {
            RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);            RVLogger.d(TAG, appModel.getAppId() + " installApp use basic sadly.");
            if (basicResourceManager != null) {
                ZCacheUtils.setResMngModule(appModel, 2);
                basicResourceManager.installApp(appModel, callback);
            }
        }
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        if(appModel == null){
            return;
        }
        final String url = ResUtils.getPackUrl(appModel);
        IZCacheProxy zCacheProxy = RVProxy.get(IZCacheProxy.class);
        // Only the ZCache entry for the pack URL is removed; the fallback manager is not asked to
        // delete anything.
        zCacheProxy.removeAZCacheRemote(url);
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        // The lookup result is returned as is, so it may be empty where isAvailable would have
        // answered false.
        String res = ZCacheUtils.getZcacheFilePathRemote(appModel.getAppId(), ResUtils.getPackUrl(appModel), "");
        RVLogger.d(TAG, appModel.getAppId() + " getInstallPath use zcache. res = " + res);
        return res;
    }

    @Override
    public void setZcacheFallbackResourceManager(RVResourceManager basicResourceManager) {
        // Set by TriverResourceManager.setZcacheProxy, which passes its basic manager here.
        this.basicResourceManager = basicResourceManager;
    }

    @Override
    public void deleteInstallStatus(final String appId) {

    }

    @Override
    public String getInstalledAppVersion(String appId) {
        return null;
    }
}
