/*
 * Finds, checks and fetches plugin packages on local storage. isAvailable and getInstallPath turn
 * a plugin's package URL into a file name inside the plugin directory, and they use the new-style
 * URL when the app is appx2. downloadApp fetches the package through the transport service, waits
 * up to 15 seconds for each attempt, makes up to three attempts and unzips the result.
 * downloadAppAsync runs that blocking download on the urgent-display executor and reports the
 * outcome through the caller's callback and a resource hit-rate record. No state is kept between
 * calls, because each download attempt builds its own latch and result map.
 */
package com.alibaba.triver.resource;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BasicPluginResourceDelegateImpl implements PluginResourceDelegate {
    @Override
    public boolean isAvailable(AppModel appInfoModel, PluginModel pluginModel) {
        // The empty check looks only at the legacy package URL; when that URL is present, the URL
        // actually used is picked below by app type.
        if(pluginModel == null || TextUtils.isEmpty(pluginModel.getPackageUrl())){
            return false;
        }
        String packageUrl;
        // downloadApp and getInstallPath make the same choice, so all three methods resolve a
        // plugin to the same file name.
        if (TRiverUtils.isAppx2(appInfoModel)) {
            packageUrl = pluginModel.getNewPackageUrl();
        } else {
            packageUrl = pluginModel.getPackageUrl();
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // A plugin counts as available when the file named by packageUrl2FileName exists in the
        // plugin directory; the file's contents are not checked.
        File file = new File(ResUtils.getPluginDir(context), ResUtils.packageUrl2FileName(packageUrl));
        return file.exists();
    }

    @Override
    public String downloadApp(AppModel appInfoModel, final PluginModel pluginModel) {
        // The empty string is the failure result; downloadAppAsync treats any empty return as a
        // failed download.
        if(pluginModel == null){
            return "";
        }
        String packageUrl;
        if (TRiverUtils.isAppx2(appInfoModel)) {
            packageUrl = pluginModel.getNewPackageUrl();
        } else {
            packageUrl = pluginModel.getPackageUrl();
        }
        // The loop body runs with times = 2, 1, 0, which gives three attempts, and the log below
        // prints 3 - times as 1, 2, 3.
        for (int times = 3; --times >= 0; ) {
            RVTransportService transportService = RVProxy.get(RVTransportService.class);
            RVDownloadRequest rvDownloadRequest = new RVDownloadRequest();
            rvDownloadRequest.setDownloadUrl(packageUrl);
            // Archives are downloaded into the general resource directory from ResUtils.getDir;
            // only the unzipped result goes to the plugin path.
            rvDownloadRequest.setDownloadDir(ResUtils.getDir(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
            try {
                // The latch turns the asynchronous transport callback into a blocking call.
                // Cancel, finish and failure each release it, and the map carries the finished
                // file path back to this thread, keyed by the plugin's appId.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final Map<String, String> filePathMap = new HashMap<>();
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "plugin download resource the "+(3-times)+" time(s).");
                transportService.addDownload(rvDownloadRequest, new RVDownloadCallback() {
                    @Override
                    public void onPrepare(String url) {
                    }

                    @Override
                    public void onProgress(String url, int progress) {
                    }

                    @Override
                    public void onCancel(String url) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_CANCELED", "0", url, pluginModel.getAppId(), null, null);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFinish(String filePath) {
                        filePathMap.put(pluginModel.getAppId(), filePath);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed(String url, int error, String message) {
                        RVProxy.get(RVMonitor.class).flowLog("DOWNLOAD_PLUGIN_FAILED", String.valueOf(error), message, pluginModel.getAppId(), null, null);
                        countDownLatch.countDown();
                    }
                });
                // The boolean result of await is not used. If 15 seconds pass without a callback,
                // the map is still empty, so the attempt is logged as a download error and the
                // loop tries again.
                countDownLatch.await(15000L, TimeUnit.MILLISECONDS);
                String filePath = filePathMap.get(pluginModel.getAppId());
                if(!TextUtils.isEmpty(filePath)){
                    File file = new File(filePath);
                    FileInputStream input = new FileInputStream(file);
                    // The archive is unpacked into the directory derived from packageUrl, and that
                    // directory's path is returned as the success result.
                    String tinyAppDir = ResUtils.getPluginPathByPackUrl(packageUrl);
                    ZipUtils.unZip(input, tinyAppDir);
                    // The downloaded archive is only marked for deletion when the JVM exits; it is
                    // not removed now.
                    file.deleteOnExit();
                    return tinyAppDir;
                }
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "download error");
            } catch(InterruptedException e){
                RVLogger.w(Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch(IOException e){
                RVLogger.w(Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            } catch(Throwable e){
                // Any other throwable, such as a runtime failure in the transport or in unzipping,
                // is logged and the loop moves on to the next attempt.
                RVLogger.w(Log.getStackTraceString(e));
                RVLogger.e(RVLogger.makeLogTag("TriverRes"), "io is wrong");
            }
        }
        return "";
    }

    @Override
    public String downloadAppAsync(final AppModel appInfoModel, final PluginModel pluginModel,
                                 final InnerPluginDownloadCallback callback) {
        RVExecutorService rvExecutorService = RVProxy.get(RVExecutorService.class);
        // downloadApp can block through three 15-second waits, so it runs on the urgent-display
        // executor instead of the caller's thread.
        rvExecutorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                String result = downloadApp(appInfoModel, pluginModel);
                // An empty result means every attempt failed; the callback gets error code 1, and
                // the hit-rate record is tagged HTTP_FAILED.
                if(TextUtils.isEmpty(result)){
                    callback.onFailed(pluginModel, 1, "basic download failed");
                    // 资源命中率监控
                    TriverResourceMonitor.resourceHitRate(pluginModel, false, false, "", "", "HTTP_FAILED");
                }else {
                    callback.onSuccess(pluginModel);
                    // 资源命中率监控
                    TriverResourceMonitor.resourceHitRate(pluginModel, true, false, "", "", "");
                }
            }
        });
        // The outcome is delivered only through the callback, and this method returns null every
        // time.
        return null;
    }

    @Override
    public String getInstallPath(AppModel appInfoModel, PluginModel pluginModel) {
        // Returns null when there is no legacy package URL. Otherwise it returns the absolute path
        // of the expected plugin file, whether or not that file exists yet.
        if (pluginModel == null || TextUtils.isEmpty(pluginModel.getPackageUrl())) {
            return null;
        }

        String packageUrl;
        if (TRiverUtils.isAppx2(appInfoModel)) {
            packageUrl = pluginModel.getNewPackageUrl();
        } else {
            packageUrl = pluginModel.getPackageUrl();
        }
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File file = new File(ResUtils.getPluginDir(context), ResUtils.packageUrl2FileName(packageUrl));
        return file.getAbsolutePath();
    }
}
