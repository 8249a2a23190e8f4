/*
 * Attaches an already created JSI worker to a starting mini app and runs its startup code ahead of
 * time. The job does nothing for apps whose engine type is not MINIAPP or that are appx2 apps. It
 * then asks the preload scheduler for a ready worker: shop apps get it from a
 * ShopWorkerPreloadResource, and all other apps get a bare TRVJSIWorker. App, plugin and worker-id
 * setup runs on the calling thread. The bridge-ready, prefetch and init-notify steps are posted to
 * the worker's own handler, so returning true does not mean they have finished.
 */
package com.alibaba.triver.miniapp.preload.worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.triver_worker.v8worker.extension.WorkerInitUtils;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;

import java.util.List;
import java.util.Map;

public class JSIWorkerCodePreloadJob implements IPreloadJob<Boolean> {

    @Override
    @PreloadThreadType(ExecutorType.URGENT)
    public Boolean preLoad(Map<String, Object> params, PreloadScheduler.PointType pointType) {
        App app = (App) params.get("app");
        if (EngineType.getEngineType(app) != EngineType.MINIAPP) {
            return false;
        }
        if (TRiverUtils.isAppx2(app)) {
            return false;
        }
        final TRVJSIWorker worker = getWorkerByAppType(app);
        if (worker != null) {
            List plugins = null;
            AppModel appModel = app.getData(AppModel.class);
            // The plugin list stays null when the app model, its info model or the plugin list is
            // missing, and also when the list is empty, so the worker never receives an empty
            // list.
            if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null && appModel.getAppInfoModel().getPlugins().size() > 0) {
                plugins = appModel.getAppInfoModel().getPlugins();
            }
            // These calls run before the post below, so the queued runnable sees the worker
            // already bound to this app, its plugins and its id.
            worker.setApp(app);
            worker.setPluginModelList(plugins);
            worker.registerExtensionPoint();
            worker.updateWorkerId(app);
            worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Marking the worker as preloaded makes JSIWorkerPreloadJob destroy it instead
                    // of reusing it if it is later found cached.
                    worker.setPreload(true);
                    worker.AlipayJSBridgeReady();
                    worker.executePrefetchJs();
                    WorkerInitUtils.notifyWorkerInitedAfterAppStart(worker,app);
                }
            });
            // The log is sent right after posting, so it records that execution was queued rather
            // than completed.
            IPerformanceAndErrorTracker tracker = RVProxy.get(IPerformanceAndErrorTracker.class);
            tracker.sendPerfStageLog("Worker", "JSI worker start execute biz worker code , and prefetch js");
            return true;
        } else {
            return false;
        }
    }

    private TRVJSIWorker getWorkerByAppType(App app) {
        // Shop apps yield null when no ShopWorkerPreloadResource is ready; this lookup uses
        // getReadyResult, not the getAndRemove variant used in JSIWorkerPreloadJob.
        if (TRiverUrlUtils.isShop(app)) {
            ShopWorkerPreloadResource shopWorkerPreloadResource = PreloadScheduler.getInstance().getReadyResult(-1L, ShopWorkerPreloadResource.class);
            if (shopWorkerPreloadResource != null) {
                return shopWorkerPreloadResource.getWorker();
            }
        } else {
            return PreloadScheduler.getInstance().getReadyResult(-1L, TRVJSIWorker.class) ;
        }
        return null;
    }

    @Override
    public Class<Boolean> getResultClazz() {
        return Boolean.class;
    }

    @Override
    public String getJobName() {
        return "JSIWorkerCodePreloadJob";
    }
}
