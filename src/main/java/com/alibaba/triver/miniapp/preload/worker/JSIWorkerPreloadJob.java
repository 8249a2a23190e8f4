/*
 * Creates a bare TRVJSIWorker in the main process before any app starts, and reports each attempt
 * through onSuccess and onFailed. On WIDGET_START it only destroys a cached worker and returns
 * null. On PROCESS_CREATE, CLOSE_APP and AFTER_PAGE_LOADED it first checks the device blacklist,
 * the preload switch and the appx resource. It reuses a cached worker that has not yet been marked
 * preloaded; otherwise it fetches a user agent and builds a new worker. Any other point type
 * returns null. The user agent is cached in the static PreloadScheduler.UA, so only the first
 * successful fetch creates a WebView.
 */
package com.alibaba.triver.miniapp.preload.worker;

import android.content.Context;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler.PointType;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppxLoadUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.preload.callback.PreloadPointCallback;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_worker.v8worker.extension.WorkerInitUtils;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JSIWorkerPreloadJob implements IPreloadJob<TRVJSIWorker>,
        PreloadPointCallback {

    /**
     * A process-wide counter shared by every instance. The first call gets session
     * "WorkerPreload_1" and the next gets "WorkerPreload_2".
     */
    private static int preLoadSession = 1;

    private String sessionId;

    @RunningAfterAppxJob(true)
    @Override
    public TRVJSIWorker preLoad(Map<String, Object> params, PointType pointType) {
        // The session number is used up before the process check, so calls skipped outside the
        // main process still advance the counter.
        sessionId = "WorkerPreload_"+ preLoadSession++;
        if (!isMainProcess()) {
            return null;
        }
        return commonPreload(params, pointType);
    }

    @Override
    public Class<TRVJSIWorker> getResultClazz() {
        return TRVJSIWorker.class;
    }

    public TRVJSIWorker commonPreload(Map<String, Object> params, PointType pointType) {
        TRVJSIWorker worker = null;
        // On widget start the cached worker is taken out and destroyed, and null is returned
        // because worker is never assigned here.
        if (PointType.WIDGET_START.equals(pointType)) {
            TRVJSIWorker jsiWorker = PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, TRVJSIWorker.class);
            if (jsiWorker != null) {
                jsiWorker.destroy();
            }
        } else if (PointType.PROCESS_CREATE.equals(pointType) || PointType.CLOSE_APP.equals(pointType) || PointType.AFTER_PAGE_LOADED.equals(pointType)) {


            RemoteLogUtils.eventLog("Triver/Preload", "WORKER_PRELOAD_START", sessionId, null);
            // A blacklisted device returns null with only a perf log; onFailed is not called, so
            // no failure metric is committed.
            if (TROrangeController.isThisDeviceInPreloadBlackList()) {
                IPerformanceAndErrorTracker tracker = RVProxy.get(IPerformanceAndErrorTracker.class);
                tracker.sendPerfStageLog("Worker", "this device in preload black list ,preload stop");
                return worker;
            }
            // When the preload switch is off, null is returned with no log or metric at all.
            if (!TROrangeController.enableBasicWorkerPreload()) {
                return worker;
            }
            long startTime = System.currentTimeMillis();
            // A failed appx resource check is reported with error code 203, and cost is the time
            // spent in the check.
            if (!TRiverUtils.verifyAppXResource((TriverAppxResourcePackage) AppxLoadUtils.getAppxPackageFromRAM(), "WorkerResourceVerify")) {
                long endTime = System.currentTimeMillis();
                long cost = endTime - startTime;
                onFailed(cost, 203, sessionId);
                return worker;
            }
            // The cached worker is removed from the scheduler either way. If
            // JSIWorkerCodePreloadJob has already run app code in it, it is destroyed and a fresh
            // one is built below. Otherwise it is returned at once, without an onSuccess report.
            worker = PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, TRVJSIWorker.class);
            if (worker != null) {
                if (worker.isPreload()) {
                    try {
                        worker.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    worker = null;
                    IPerformanceAndErrorTracker tracker = RVProxy.get(IPerformanceAndErrorTracker.class);
                    tracker.sendPerfStageLog("Worker", "jsi worker preload , jsi worker has cache , but has already preload ，can not reuse");
                } else {
                    IPerformanceAndErrorTracker tracker = RVProxy.get(IPerformanceAndErrorTracker.class);
                    tracker.sendPerfStageLog("Worker", "jsi worker preload , jsi worker has cache , reuse");
                    return worker;
                }
            }
            // This call may block this thread for up to ten seconds while the UI thread builds a
            // WebView.
            prepareUserAgent();
            if (PreloadScheduler.UA == null) {
                // A still-missing user agent is reported with error code 201.
                long endTime = System.currentTimeMillis();
                long cost = endTime - startTime;
                onFailed(cost, 201, sessionId);
                return worker;       }
            try {
                // A constructor exception is swallowed and leaves worker null, which is reported
                // below with error code 200.
                worker = new TRVJSIWorker(null, PreloadScheduler.UA, null, null, null);
                worker.setSessionId(sessionId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            long endTime = System.currentTimeMillis();
            if (worker != null) {
                long cost = endTime - startTime;
                onSuccess(cost, sessionId);
                // Listeners are told the worker was created before any app start;
                // JSIWorkerCodePreloadJob later sends the after-app-start notice.
                WorkerInitUtils.notifyWorkerInitedBeforeAppStart(worker);
            } else {
                long cost = endTime - startTime;
                onFailed(cost, 200, sessionId);
            }
        }
        return worker;
    }

    /**
     * Does nothing once UA is set or when waitForU4Core returns false. Otherwise it builds a
     * throwaway WMLTRWebView on the UI executor and joins its user agent string, a space and the
     * engine suffix. The latch is counted down even when that throws. The wait gives up after ten
     * seconds, leaving UA null for the caller, although the UI task may still set it later.
     */
    public static void prepareUserAgent() {
        if (PreloadScheduler.UA == null && WMLTRWebView.waitForU4Core()) {
            final CountDownLatch done = new CountDownLatch(1);
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WMLTRWebView webView = new WMLTRWebView(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                        PreloadScheduler.UA = webView.getUserAgentString() + " " + EngineUtils.getUserAgentSuffix();
                        webView.destroy();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    done.countDown();
                }
            });
            try {
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(long cost, String sessionId) {
        // Success and failure both commit status 1.0; they differ in the success flag and the
        // error code, which is 0 here.
        TriverLaunchPointer pointer = TriverLaunchPointer.build().setStatus(1.0).create();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(pointer,"JSIWorker" , true, cost , 0);
        IPerformanceAndErrorTracker tracker = RVProxy.get(IPerformanceAndErrorTracker.class);
        tracker.sendPerfStageLog("Worker", "jsi worker preload success , cost = " + cost);
        RemoteLogUtils.eventLog("Triver/Preload", "WORKER_PRELOAD_SUCCESS",sessionId, null);
    }

    @Override
    public void onFailed(long cost, int errorCode, String sessionId) {
        // The errorCode passed in is 200, 201 or 203 from commonPreload, and it is forwarded to
        // the monitor and the perf log.
        TriverLaunchPointer pointer = TriverLaunchPointer.build().setStatus(1.0).create();
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(pointer,"JSIWorker" , false, cost , errorCode);
        IPerformanceAndErrorTracker tracker = RVProxy.get(IPerformanceAndErrorTracker.class);
        tracker.sendPerfStageLog("Worker", "jsi worker preload failed , code = " + errorCode);
        RemoteLogUtils.eventLog("Triver/Preload", "WORKER_PRELOAD_FAILED", sessionId, null);
    }

    /**
     * Preloading runs only in the main process; the method is protected, so a subclass can change
     * that check.
     */
    protected boolean isMainProcess() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return Triver.isMainProcess(context);
    }

    @Override
    public String getJobName() {
        return "JSIWorkerPreloadJob";
    }
}
