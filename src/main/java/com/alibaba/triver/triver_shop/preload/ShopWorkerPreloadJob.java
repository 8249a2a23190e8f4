/*
 * Prepares a JS worker for the shop at process creation or after an app closes, so a later launch
 * can take it from PreloadScheduler. After the gates it verifies the appx package and refreshes
 * the shop template package, then tries to reuse a worker already waiting in the scheduler. A
 * worker marked as preloaded is destroyed instead, and a new TRVJSIWorker is built with the
 * scheduler's user agent. Official plugins are queued onto the worker's own handler, and each
 * outcome is reported through onSuccess or onFailed with a numeric code.
 */
package com.alibaba.triver.triver_shop.preload;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppxLoadUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.miniapp.preload.worker.JSIWorkerPreloadJob;
import com.alibaba.triver.miniapp.preload.worker.ShopWorkerPreloadResource;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.preload.callback.PreloadPointCallback;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;

import java.util.Map;

/**
 * Shop的Worker预加载
 */
public class ShopWorkerPreloadJob implements IPreloadJob<ShopWorkerPreloadResource>, PreloadPointCallback {

    /**
     * Static, so session numbers keep counting across instances, starting at 1.
     */
    private static int preLoadSession = 1;

    protected String sessionId;

    @Override
    @RunningAfterAppxJob(true)
    public ShopWorkerPreloadResource preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        // The session id and start event are produced before the point-type check, so calls that
        // are filtered out still log a start.
        sessionId = "ShopWorkerPreload_" + (preLoadSession++);
        RemoteLogUtils.eventLog("Triver/Preload","WORKER_PRELOAD_START",sessionId,null);
        if (!PreloadScheduler.PointType.PROCESS_CREATE.equals(pointType) && !PreloadScheduler.PointType.CLOSE_APP.equals(pointType)) {
            return null;
        }
        if (!TRiverUtils.isMainProcess()) {
            return null;
        }

        if (!TBShopOrangeController.enableShopWorkerPreload()) {
            RVLogger.e("ShopWorker", "shop worker switch disable");
            return null;
        }

        if (TROrangeController.isThisDeviceInPreloadBlackList()){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "this device in preload black list ,preload stop");
            return null;
        }

        // Every cost reported below is measured from here.
        long startTime = System.currentTimeMillis();
        //appx资源校验
        if (!TRiverUtils.verifyAppXResource((TriverAppxResourcePackage)AppxLoadUtils.getAppxPackageFromRAM(), "WorkerResourceVerify")){
            onFailed(System.currentTimeMillis() - startTime,  203 , sessionId);
            return null;
        }
        try {
            ShopRenderPreloadJob.preloadShopPkg();
        }catch (Exception e){
            e.printStackTrace();
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "preloadShopPkg failed");
            onFailed(System.currentTimeMillis() - startTime,  202 , sessionId);
            return null;
        }

        // The ready result is removed from the scheduler, so it is either returned below or
        // destroyed; it is never left in the scheduler.
        ShopWorkerPreloadResource wwp = PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, ShopWorkerPreloadResource.class);
        if (wwp != null && wwp.getWorker() != null) {
            // Reuse is allowed only when the worker is not marked as preloaded; plugins are loaded
            // again only if none are recorded.
            if (!wwp.getWorker().isPreload()) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "shop jsi worker preload , jsi worker has cache , reuse");
                JSONArray jsonArray = wwp.getLoadedPlugins();
                if (jsonArray == null || jsonArray.size() == 0) {
                    //加载官方插件
                    if (TBShopOrangeController.enableWorkerOfficialPluginPreload()) {
                        wwp.setLoadedPlugins(loadShopPlugin(wwp.getWorker()));
                    } else {
                        // With the switch off, the empty or null list is stored back unchanged.
                        wwp.setLoadedPlugins(jsonArray);
                    }
                }
                onSuccess(System.currentTimeMillis()-startTime, sessionId);

                return wwp;
            } else {
                try {
                    // A worker that cannot be reused is destroyed, and a new one is built below.
                    wwp.getWorker().destroy();
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "shop jsi worker preload , jsi worker has cache , but has already preload ，can not reuse");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Fills PreloadScheduler.UA when possible; if it stays null, no worker is created.
        JSIWorkerPreloadJob.prepareUserAgent();
        if (PreloadScheduler.UA == null) {
            onFailed(System.currentTimeMillis()-startTime, 201, sessionId);
            return null;
        }

        TRVJSIWorker jsiWorker = null;
        try {
            // Construction errors are swallowed; the null check below turns them into failure 200.
            jsiWorker = new TRVJSIWorker(null, PreloadScheduler.UA, null, null, null);
            jsiWorker.setSessionId(sessionId);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (jsiWorker == null) {
            onFailed(System.currentTimeMillis()-startTime, 200, sessionId);
            return null;
        }
        //加载官方插件
        JSONArray preLoadPlugins = null;
        if (TBShopOrangeController.enableWorkerOfficialPluginPreload()) {
            preLoadPlugins = loadShopPlugin(jsiWorker);
        }
        // Success is reported as soon as plugin loads are queued, before they run on the worker
        // thread.
        onSuccess(System.currentTimeMillis()-startTime, sessionId);
        //返回预加载结果
        return new ShopWorkerPreloadResource(jsiWorker, preLoadPlugins);

    }

    /**
     * Returns the ids of plugins whose load was posted to the worker's handler, so an id in the
     * list means queued, not finished. Non-String entries and plugins with no version are skipped;
     * a null or empty configured list gives an empty array.
     */
    private JSONArray loadShopPlugin(final TRVJSIWorker worker){

        JSONArray pluginIds = new JSONArray();
        JSONArray preloadPlugins = TBShopOrangeController.getTemplatePreloadPluginList();
        if (preloadPlugins == null){
            return pluginIds;
        }

        int preloadPluginCount = preloadPlugins.size();

        if (preloadPluginCount == 0) {
            return pluginIds;
        }

        for (Object preloadPlugin : preloadPlugins){
            //校验插件ID是否合规
            if (preloadPlugin instanceof String){
                final String pluginId = (String) preloadPlugin;
                final String pluginVersion = ResourceFallbackCenter.getPluginVersion(pluginId);

                if (pluginVersion == null) {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker",  "pluginId = " + pluginId + " , plugin version is null , not preload");
                    continue;
                }

                worker.getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the worker's handler thread; the version is recorded only after
                        // loadPlugin returns.
                        worker.loadPlugin(pluginId);    //预加载对应插件
                        worker.setPreloadPluginVersion(pluginId, pluginVersion);
                    }
                });
                pluginIds.add(preloadPlugin);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "start loaded plugin : " + preloadPlugin + " , pluginVersion = " + pluginVersion);

            }
        }
        return pluginIds;
    }


    @Override
    public void onSuccess(long costTime, String preloadSessionId) {
        // Status is 1.0 for both outcomes; success and failure differ only in the boolean flag and
        // code, with 0 as the success code.
        TriverLaunchPointer pointer = TriverLaunchPointer.build().setStatus(1.0).create();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(pointer, "ShopJSIWorker", true, costTime, 0);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker",  "jsi worker preload success , cost = " + costTime);
        RemoteLogUtils.eventLog("Triver/Preload","WORKER_PRELOAD_SUCCESS",preloadSessionId,null);
    }

    @Override
    public void onFailed(long costTime, int code, String preloadSessionId) {
        TriverLaunchPointer pointer = TriverLaunchPointer.build().setStatus(1.0).create();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(pointer, "ShopJSIWorker", false, costTime, code);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker",  "jsi worker preload failed , code = " + code);
        RemoteLogUtils.eventLog("Triver/Preload","WORKER_PRELOAD_FAILED",preloadSessionId,null);
    }


    @Override
    public Class<ShopWorkerPreloadResource> getResultClazz() {
        return null;
    }

    @Override
    public String getJobName() {
        return "ShopWorkerPreloadJob";
    }
}
