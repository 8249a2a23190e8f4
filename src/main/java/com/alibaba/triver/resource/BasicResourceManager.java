/*
 * Manages a mini app's main package over plain HTTP. The package URL from ResUtils names both the
 * archive file inside ResUtils.getDir and the directory the archive is unzipped into. isAvailable
 * and isDownloaded report whether the archive exists, downloadApp queues the download and unpacks
 * it inside the transport callback, installApp only confirms that the archive exists, and
 * getInstallPath returns the unzip directory. deleteDownloadPackage removes the main package and
 * each plugin archive. Results and failures reach the caller's callbacks along with flow logs and
 * resource hit-rate records.
 */
package com.alibaba.triver.resource;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.utils.ResUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class BasicResourceManager implements RVResourceManager {
    private static final String TAG = "ResourceManager";

    /**
     * 是否可用，即：资源包是否已经下载到了本地
     */
    @Override
    public boolean isAvailable(AppModel appModel) {
        // A null model, missing app info or an empty package URL counts as not downloaded;
        // otherwise only the archive file's existence is checked, not whether it was unpacked.
        if(appModel == null || appModel.getAppInfoModel() == null || TextUtils.isEmpty(ResUtils.getPackUrl(appModel))){
            return false;
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File file = new File(ResUtils.getDir(context), ResUtils.packageUrl2FileName(ResUtils.getPackUrl(appModel)));
        return file.exists();
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // Uses the same check as isAvailable, since no separate downloaded state is kept.
        return isAvailable(appModel);
    }


    @Override
    public void downloadApp(AppModel appModel, boolean isCancel, PackageDownloadCallback downloadCallback) {
        // Passes null extra params, and the full overload does not read the params bundle.
        downloadApp(appModel, isCancel, downloadCallback, null);
    }

    /**
     *  小程序资源下载
     */
    @Override
    public void downloadApp(final AppModel appModel, boolean isCancel, final PackageDownloadCallback downloadCallback, Bundle params) {
        // The start flow log is written before the checks below, so it is recorded even for calls
        // that return right away, with a null appId when the model is null.
        RVProxy.get(RVMonitor.class).flowLog("START_DOWNLOAD_APP", "http", "Package", appModel != null ? appModel.getAppId() : null, null, null);
        // Without a callback the result cannot be reported, so nothing is downloaded.
        if (downloadCallback == null || appModel == null || appModel.getAppInfoModel() == null) {
            return;
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Download", "Start http download app, url = " + ResUtils.getPackUrl(appModel));
        // Runs at most three times (times = 2, 1, 0). Only a throwable while building or queuing
        // the request leads to another attempt; once addDownload returns, the method returns and
        // the callback reports the outcome later.
        for (int times = 3; --times >= 0; ) {
            RVTransportService transportService = RVProxy.get(RVTransportService.class);
            RVDownloadRequest rvDownloadRequest = new RVDownloadRequest();
            rvDownloadRequest.setDownloadUrl(ResUtils.getPackUrl(appModel));
            rvDownloadRequest.setDownloadDir(ResUtils.getDir(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
            try {
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "download basic resource the "+(3-times)+" time(s).");
                // This method does not wait for the callback, so only the callback decides between
                // onFinish and onFailed.
                transportService.addDownload(rvDownloadRequest, new RVDownloadCallback() {
                    @Override
                    public void onPrepare(String url) {
                    }

                    @Override
                    public void onProgress(String url, int progress) {
                    }

                    @Override
                    public void onCancel(String url) {
                        // A cancel is reported as a failure with code 0, with the cancelled URL as
                        // the message.
                        if(downloadCallback != null){
                            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "cancel", url, appModel.getAppId(), null, null);
                            downloadCallback.onFailed(ResUtils.getPackUrl(appModel), 0, url);
                            TriverResourceMonitor.resourceHitRate(appModel, false,  false, "");
                        }
                    }

                    @Override
                    public void onFinish(String filePath) {
                        // If the archive cannot be opened, input stays null and the failure is
                        // reported with code -10001's neighbour -10002 below.
                        File file = new File(filePath);
                        FileInputStream input = null;
                        try {
                            input = new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (input != null) {
                            String tinyAppDir = ResUtils.getPathByPackageUrl(ResUtils.getPackUrl(appModel));
                            // The archive is unpacked into the same directory that getInstallPath
                            // returns, so a successful onFinish gives the caller that path.
                            if (ZipUtils.unZip(input, tinyAppDir)) {
                                if (downloadCallback != null) {
                                    RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_SUCCESS", "http", "Package", appModel.getAppId(), null, null);
                                    downloadCallback.onFinish(tinyAppDir);
                                    TriverResourceMonitor.resourceHitRate(appModel, true,  false, "");
                                }
                                // After a successful unzip the archive stays until the JVM exits,
                                // so isAvailable keeps returning true. After a failed unzip it is
                                // deleted at once and reported with code -10001, so the next
                                // isAvailable call sees it missing.
                                file.deleteOnExit();
                            } else {
                                failCallback(-10001, "unZip exception");
                                file.delete();
                            }
                        } else {
                            RVLogger.e(TAG, "download error");
                            failCallback(-10002, "fileInputStream exception");
                        }
                    }

                    @Override
                    public void onFailed(String url, int error, String message) {
                        failCallback(error, message);
                    }

                    // Shared failure path for unzip, stream and transport errors. It logs
                    // DOWNLOAD_APP_FAILED with the error code, passes the package URL, code and
                    // message to the caller, and records a miss in the hit-rate monitor.
                    private void failCallback(int error, String message){
                        if (downloadCallback != null) {
                            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", String.valueOf(error), message, appModel.getAppId(), null, null);
                            downloadCallback.onFailed(ResUtils.getPackUrl(appModel), error, message);
                        }
                        TriverResourceMonitor.resourceHitRate(appModel, false,  false, "");
                    }
                });
                return;
            } catch (Throwable e) {
                RVLogger.w(Log.getStackTraceString(e));
                RVLogger.e(TAG, "io is wrong");
            } finally {
                // Runs after every attempt, including the one that queued the download, so up to
                // three End stage logs follow the single Start log.
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Download", "End http download app");
            }
        }
        // Reaching here means all three attempts to start the download failed
        if(downloadCallback != null){
            RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_APP_FAILED", "three times over", "Package", appModel.getAppId(), null, null);
            // Code 1 means the download could never be queued, as opposed to transport errors,
            // which onFailed passes through with their own codes.
            downloadCallback.onFailed(ResUtils.getPackUrl(appModel), 1, "three times over");
            // 资源命中率监控
            TriverResourceMonitor.resourceHitRate(appModel, false,  false, "");
        }
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        // A null model is ignored.
        if(appModel == null){
            return;
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // The main package is removed through ResUtils.deleteApp, using its package URL.
        ResUtils.deleteApp(context, ResUtils.getPackUrl(appModel));

        // delete the plugin packages as well
        if(appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null){
            List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
            for(int i=0;i<plugins.size();++i){
                // Plugin archives are found by their legacy package URL in the plugin directory;
                // plugins without a URL are skipped.
                String packageUrl = plugins.get(i).getPackageUrl();
                if(!TextUtils.isEmpty(packageUrl)){
                    FileUtils.delete(new File(ResUtils.getPluginDir(context), ResUtils.packageUrl2FileName(packageUrl)));
                    RVLogger.d(RVLogger.makeLogTag("TriverRes"), "deleteDownloadPackage plugin :" + plugins.get(i).getAppId());
                }
            }
        }
        RVLogger.d(RVLogger.makeLogTag("TriverRes"), "deleteDownloadPackage main res :" + appModel.getAppId());
    }

    /**
     * This class keeps no install status, so there is nothing to clear.
     */
    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Override
    public void installApp(AppModel appModel, PackageInstallCallback installCallback) {
        // A missing model, missing app info or empty package URL fails with a fixed message; the
        // flow log is written only when a callback exists.
        if (appModel == null || appModel.getAppInfoModel() == null || TextUtils.isEmpty(ResUtils.getPackUrl(appModel))) {
            if (installCallback != null) {
                installCallback.onResult(false, "cannot get packageUrl");
                RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use http cannot get packageUrl", "Package", appModel != null ? appModel.getAppId() : null, null, null);
            }
            return;
        }
        // Nothing is unpacked here. The result is whether the downloaded archive exists, and the
        // second argument is the archive's absolute path rather than the unzip directory.
        if (installCallback != null) {
            Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            File file = new File(ResUtils.getDir(context), ResUtils.packageUrl2FileName(ResUtils.getPackUrl(appModel)));
            if (file.exists()) {
                RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_SUCCESS", "use http", "Package", appModel.getAppId(), null, null);
            } else {
                RVProxy.get(RVMonitor.class).flowLog("INSTALL_APP_FAILED", "use http", "Package", appModel.getAppId(), null, null);
            }
            installCallback.onResult(file.exists(), file.getAbsolutePath());
        }
    }

    @Override
    public String getInstalledAppVersion(String s) {
        // No version is stored, so null is returned for every app id.
        return null;
    }

    /**
     * 返回小程序资源解压路径
     */
    @Override
    public String getInstallPath(AppModel appModel) {
        // Built from the package URL alone, without checking that the directory exists; it matches
        // the unzip target used in downloadApp.
        return ResUtils.getPathByPackageUrl(ResUtils.getPackUrl(appModel));
    }

}
