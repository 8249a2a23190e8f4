/*
 * Routes each package call for a mini-app to one of three resource managers, chosen by a module
 * number stored on the AppModel through ZCacheUtils: 0 goes to zcacheProxy, 1 to
 * zcacheFallbackProxy, 2 to basicProxy. Before routing, isAvailable, downloadApp, installApp and
 * getInstallPath force module 1 when the app's package data parses to nothing or the ZCache switch
 * is off for its app id. The fallback manager can later store module 2 after a failed ZCache
 * update, which sends later calls to the basic manager. setZcacheProxy links the chain so the
 * ZCache manager falls back to the fallback manager, and that one falls back to basicProxy.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.alibaba.triver.resource.BasicResourceManager;

import java.io.File;
import java.util.HashMap;

public class TriverResourceManager implements RVResourceManager {
    private static final String TAG = "AriverInt:TriverResourceManager";

    /**
     * All three start as separate BasicResourceManager instances, so routing works before
     * setZcacheProxy is called; only the first two are ever replaced.
     */
    private RVResourceManager zcacheProxy = new BasicResourceManager();
    private RVResourceManager zcacheFallbackProxy = new BasicResourceManager();
    private RVResourceManager basicProxy = new BasicResourceManager();

    /**
     * Both arguments must be non-null: the fields are assigned first, so a null would leave them
     * replaced and then throw on the setter call. The chain built is zcacheProxy, then
     * zcacheFallbackProxy, then basicProxy.
     */
    public void setZcacheProxy(RVResourceExtManager zcacheProxy, RVResourceExtManager zcacheFallbackProxy){
        RVLogger.d(TAG, "setZcacheProxy is called");
        this.zcacheProxy = zcacheProxy;
        this.zcacheFallbackProxy = zcacheFallbackProxy;

        zcacheProxy.setZcacheFallbackResourceManager(zcacheFallbackProxy);
        zcacheFallbackProxy.setZcacheFallbackResourceManager(basicProxy);
    }

    @Override
    public boolean isAvailable(final AppModel appModel) {
        if (appModel == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "isAvailable but appmodel is null");
            return false;
        }
        boolean ret = false;

        // This check only ever lowers the module to 1; if the app has pack data and ZCache is on
        // for its id, whatever module is already stored (0, 1 or 2) is kept.
        HashMap<String, JSONObject> parsedPackModel = ResUtils.parsePackData(appModel);
        if (parsedPackModel == null || parsedPackModel.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }

        int mDefault = ZCacheUtils.getResMngModule(appModel);

        // There is no default branch, so a stored module other than 0, 1 or 2 makes the app report
        // as unavailable.
        switch (mDefault) {
            case 0:
                ret = zcacheProxy.isAvailable(appModel);
                break;
            case 1:
                ret = zcacheFallbackProxy.isAvailable(appModel);
                break;

            case 2:
                ret = basicProxy.isAvailable(appModel);
                break;
        }

        return ret;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // A package counts as downloaded exactly when the routed manager reports it available.
        return isAvailable(appModel);
    }

    @Override
    public void downloadApp(final AppModel appModel, final boolean show, final PackageDownloadCallback downloadCallback, final Bundle options) {
        // Without an app info model the callback gets onFailed with empty code and message, and no
        // manager is asked.
        if (appModel == null || appModel.getAppInfoModel() == null) {
            if(downloadCallback != null) {
                downloadCallback.onFailed("", 0, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "downloadApp but appmodel is null");
            return;
        }
        HashMap<String, JSONObject> parsedPackModel = ResUtils.parsePackData(appModel);
        if (parsedPackModel == null || parsedPackModel.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }

        // The module is read inside the runnable, so it reflects the value forced above as well as
        // any change made before the task runs.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int mDefault = ZCacheUtils.getResMngModule(appModel);
                switch (mDefault) {
                    case 0:
                        zcacheProxy.downloadApp(appModel, show, downloadCallback);
                        break;
                    case 1:
                        zcacheFallbackProxy.downloadApp(appModel, show, downloadCallback);
                        break;

                    case 2:
                        RVLogger.d(RVLogger.makeLogTag("TriverRes"), "downloadApp use basic");
                        basicProxy.downloadApp(appModel, show, downloadCallback);
                        break;
                }
            }

        };

        // On the main thread the routed download is handed to the URGENT executor, so the callback
        // fires later on a worker thread; on any other thread it runs inline and the callback may
        // fire before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            RVExecutorService service = RVProxy.get(RVExecutorService.class);
            service.getExecutor(ExecutorType.URGENT).execute(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void downloadApp(final AppModel appModel, final boolean show, final PackageDownloadCallback downloadCallback) {
        // Options are passed as null; the four-argument overload does not forward them to the
        // managers either.
        downloadApp(appModel, show, downloadCallback, null);
    }

    @Override
    public void installApp(final AppModel appModel, final PackageInstallCallback callback) {
        // The trace name includes the app id (or "null"), and every return path below ends the
        // same section.
        final String traceName = "TR_installApp" + (appModel != null ? appModel.getAppId() : null);
        RVTraceUtils.traceBeginSection(traceName);
        if(appModel == null || appModel.getAppInfoModel() == null){
            if(callback != null){
                callback.onResult(false, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "installApp but appmodel is null");
            RVTraceUtils.traceEndSection(traceName);
            return;
        }
        RVProxy.get(RVMonitor.class).flowLog("START_INSTALL_APP", "", "Package", appModel.getAppId(), null, null);

        HashMap<String, JSONObject> parsedPackModel = ResUtils.parsePackData(appModel);
        if (parsedPackModel == null || parsedPackModel.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            ZCacheUtils.setResMngModule(appModel, 1);
        }

        int mDefault = ZCacheUtils.getResMngModule(appModel);
        switch (mDefault) {
            case 0:
                zcacheProxy.installApp(appModel, callback);
                break;
            case 1:
                zcacheFallbackProxy.installApp(appModel, callback);
                break;
            case 2:
                // Module 2 means the basic manager took over. If it already reports the package
                // available, success is reported with the expected zip path, built from the pack
                // URL's file name inside the ResUtils directory, and the basic manager's
                // installApp is not called.
                if (isAvailable(appModel)) {
                    if (callback != null) {
                        RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use http", "Package", appModel.getAppId(), null, null);
                        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        File zipFile = new File(ResUtils.getDir(context), ResUtils.packageUrl2FileName(ResUtils.getPackUrl(appModel)));
                        callback.onResult(true, zipFile.getAbsolutePath());
                    }
                    RVTraceUtils.traceEndSection(traceName);
                    return;
                } else {
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "installApp use basic");
                    basicProxy.installApp(appModel, callback);
                }
                break;
        }
        RVTraceUtils.traceEndSection(traceName);
    }

    @Override
    public void deleteInstallStatus(final String appId) {

    }

    @Override
    public void deleteDownloadPackage(final AppModel appModel) {
        if(appModel == null){
            return;
        }
        RVLogger.d(TAG, "deleteDownloadPackage");
        // Unlike the other entry points, this uses the stored module as is, without forcing module
        // 1 first.
        int mDefault = ZCacheUtils.getResMngModule(appModel);
        switch (mDefault) {
            case 0:
                zcacheProxy.deleteDownloadPackage(appModel);
                break;
            case 1:
                zcacheFallbackProxy.deleteDownloadPackage(appModel);
                break;
            case 2:
                basicProxy.deleteDownloadPackage(appModel);
                break;

        }
    }

    @Override
    public String getInstallPath(final AppModel appModel) {
        if(appModel == null){
            return null;
        }
        String res = null;
        // Returns null when the package is not available; the availability check itself may
        // already have forced module 1, and the same check is repeated before routing.
        if (!isAvailable(appModel)) {
            return null;
        } else {
            HashMap<String, JSONObject> parsedPackModel = ResUtils.parsePackData(appModel);
            if (parsedPackModel == null || parsedPackModel.size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                ZCacheUtils.setResMngModule(appModel, 1);
            }
            int mDefault = ZCacheUtils.getResMngModule(appModel);
            switch (mDefault) {
                case 0:
                    res = zcacheProxy.getInstallPath(appModel);
                    break;
                case 1:
                    res = zcacheFallbackProxy.getInstallPath(appModel);
                    break;
                case 2:
                    res = basicProxy.getInstallPath(appModel);
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "getInstallPath use basic, res=" + res);
                    break;
                // An unknown module yields an empty string rather than null.
                default:
                    res = "";
            }
            return res;
        }
    }

    @Override
    public String getInstalledAppVersion(String appId) {
        return null;
    }
}
