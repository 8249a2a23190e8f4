/*
 * Registers preload job classes with the shared PreloadScheduler, each against the trigger point
 * that should start it, then starts the process-created and resource preloads in the main process.
 * Jobs compiled into this module are registered by direct class reference. Jobs from modules that
 * may not be present are looked up by class name; a missing class is logged and only its
 * registrations are skipped. A static flag makes later calls return at once, but only after one
 * call has run to the end.
 */
package com.alibaba.triver;

import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.preload.tsr.TSRPreloadJob;
import com.alibaba.triver.miniapp.engine.BasicMiniAppRenderPreloadJob;
import com.alibaba.triver.miniapp.preload.appx.AppxPackagePreloadJob;
import com.alibaba.triver.miniapp.preload.worker.JSIWorkerCodePreloadJob;
import com.alibaba.triver.miniapp.preload.worker.JSIWorkerPreloadJob;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.preload.impl.process.ProcessPreloadAfterDiedJob;
import com.alibaba.triver.preload.impl.resource.AppResourcePreloadJob;

public class PreloadInitializer {

    /**
     * Static, so the guard holds for the whole class; it is set only at the end, so a call that
     * throws partway leaves it false and the next call registers everything again from the start.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        if (isInit) {
            return;
        }
        // Each call pairs one trigger point with one job class; a class can sit under several
        // points, e.g. BasicMiniAppRenderPreloadJob under PROCESS_CREATE, CLOSE_APP,
        // AFTER_PAGE_LOADED and WIDGET_START.
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, AppxPackagePreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, JSIWorkerPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, JSIWorkerPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.AFTER_PAGE_LOADED, JSIWorkerPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.WIDGET_START, JSIWorkerPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_APP, JSIWorkerCodePreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_DIED, ProcessPreloadAfterDiedJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, BasicMiniAppRenderPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, BasicMiniAppRenderPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.AFTER_PAGE_LOADED, BasicMiniAppRenderPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.WIDGET_START, BasicMiniAppRenderPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, JSIWorkerPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, JSIWorkerPreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PRELOAD_RESOURCE, AppResourcePreloadJob.class);
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, AppResourcePreloadJob.class);

        // Loaded by name, so this class needs no compile-time reference to the job; the raw
        // (Class) cast lets the Class<?> from forName be passed to registerPreLoadJob. Each lookup
        // has its own try, so one missing class does not stop the rest.
        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.triver_shop.preload.ShopRenderPreloadJob");
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, (Class) preloadJobClass);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            // A missing shop render job is only printed; both of its registrations are skipped.
            e.printStackTrace();
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.triver_shop.preload.ShopWorkerPreloadJob");
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, (Class) preloadJobClass);
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CLOSE_APP, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Only ClassNotFoundException is caught; other failures from Class.forName, such as an
            // error in the loaded class's static initialisation, leave the method before isInit is
            // set.
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.kit.alibaba.prefetch.dataprefetch.TriverDataPrefetchJob");
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.DATA_PREFETCH, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            // This lookup logs under its own tag, apart from the shared tag used by the blocks
            // below.
            RVLogger.e("preload cloud", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.triver_shop.preload.ShopPrefetchJob");
            // Registered on CREATE_ACTIVITY, the same point TSRPreloadJob uses below, so when this
            // class is found both jobs share that trigger.
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_ACTIVITY, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.bundle.preload.ContainerConfigPreloadJob");
            // ContainerConfigPreloadJob is tied to AFTER_OPEN_PAGE only.
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.AFTER_OPEN_PAGE, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.triver_shop.preload.ComponentJsPreLoadJob");
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.cannal_engine.preload.WidgetResourcePreloadJob");
            // Widget resources preload with process creation, while the V2 and V3 engine jobs
            // below each wait for their own start point.
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.PROCESS_CREATE, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.cannal_engine.preload.WidgetV2EnginePreloadJob");
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.WIDGET_V2_START, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.cannal_engine.preload.WidgetV3EnginePreloadJob");
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.WIDGET_V3_START, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        try {
            Class<?> preloadJobClass = Class.forName("com.alibaba.triver.pha_engine.mix.preload.MixEnginePreloadJob");
            // The mix engine job has a trigger point to itself.
            PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.MIX_ENGINE_START, (Class) preloadJobClass);
        } catch (ClassNotFoundException e) {
            RVLogger.e("preload", e.getMessage());
        }

        //TSR local preload
        PreloadScheduler.getInstance().registerPreLoadJob(PreloadScheduler.PointType.CREATE_ACTIVITY, TSRPreloadJob.class);

        // Registration runs in every process, but only the main process fires these two points
        // right away; create() is called separately for each trigger.
        if (Triver.isMainProcess(context)) {
            ExtensionPoint.as(OnPreloadPoint.class).create().processCreatedPointPreload();
            ExtensionPoint.as(OnPreloadPoint.class).create().resourcePointPreload();
        }
        // Set last, after both triggers, so the guard only takes effect once the whole sequence
        // has completed.
        isInit = true;
    }
}
