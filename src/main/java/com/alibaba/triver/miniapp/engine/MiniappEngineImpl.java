/*
 * Builds the render and the JS worker for a mini-app page, reusing preloaded objects when they
 * still match the current app and building fresh ones otherwise. The constructor starts one render
 * channel thread, whose looper backs a Handler given to every WVRenderImpl this engine creates;
 * onDestroy destroys the worker and then quits that thread. renderCreate picks a shop or a common
 * path, and each checks a preloaded WebView against the in-memory appx package hash and, for some
 * shop views, template and plugin versions. workerCreate takes a preloaded TRVJSIWorker by start
 * token and checks it the same way. Rejected preloads are released on the main thread after a
 * delay, and failures in either create path downgrade the app to Weex.
 */
package com.alibaba.triver.miniapp.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.point.TriverAnalyticsPoint;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.IExecutorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.miniapp.downgrade.ShopDowngraderRuntimeTimer;
import com.alibaba.triver.miniapp.downgrade.ShopEngineDowngrader;
import com.alibaba.triver.miniapp.preload.appx.AppxLoadUtils;
import com.alibaba.triver.miniapp.preload.render.RenderPreloadResource;
import com.alibaba.triver.miniapp.preload.render.WVRenderPreLoadJob;
import com.alibaba.triver.miniapp.preload.worker.ShopWorkerPreloadResource;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_render.render.WVRenderImpl;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRJsApiHandler;
import com.alibaba.triver.triver_worker.v8worker.jsi.TRVJSIWorker;
import com.alibaba.triver.utils.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Each engine instance owns at most one worker reference and exactly one render channel thread,
 * both released in onDestroy.
 */
public class MiniappEngineImpl extends ABSTriverEngine implements Serializable {

    /**
     * Used only by the error log in the render preload hit monitor.
     */
    private static final String TAG = "TriverEngineImpl";
    /**
     * Assigned only when createJSIWorker returns normally; if it throws, workerCreate returns
     * whatever this already held, which is null on a first call, and onDestroy then skips destroy.
     */
    private Worker mWorker = null;
    /**
     * Armed for each page in renderCreate and destroyed in onDestroy.
     */
    private ShopDowngraderRuntimeTimer downgraderRuntimeTimer = new ShopDowngraderRuntimeTimer();

    /**
     * The looper of this thread drives the Handler passed to every WVRenderImpl, so the thread
     * must be started before any renderCreate and is quit only in onDestroy.
     */
    private HandlerThread mRenderChannelThread;

    public MiniappEngineImpl(String appId, Node node) {
        super(appId, node);

        // The thread comes from the executor proxy only when the proxy is registered and the
        // new-executor switch is on; the proxy is asked for it by the same name.
        IExecutorProxy executorProxy = RVProxy.get(IExecutorProxy.class);
        if (executorProxy != null && TROrangeController.enableNewExecutor()) {
            mRenderChannelThread = executorProxy.getHandlerThread("TriverRenderChannelThread");
        }
        // Covers a missing proxy, the switch being off, or the proxy returning null.
        if (mRenderChannelThread == null) {
            mRenderChannelThread = new HandlerThread("TriverRenderChannelThread");
        }
        // Started in every case, because HandlerThread.getLooper in renderCreate returns null for
        // a thread that was never started.
        mRenderChannelThread.start();
    }

    /**
     * Succeeds at once when the UC (U4) WebView core is active. Otherwise only app groups other
     * than "AriverApp" wait for the core and check again; the "AriverApp" group fails straight
     * away. Every failure, including any thrown exception, is reported with the same code and
     * message.
     */
    @Override
    protected void initEngine(InitParams initParams, ABSTriverEngineInitCallback initCallback) {
        try {
            if (!WMLTRWebView.isU4Core()) {
                if (!"AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                    // After the wait returns, the core status is read again to choose between
                    // success and failure.
                    WMLTRWebView.waitForU4Core();
                    if (WMLTRWebView.isU4Core()) {
                        initCallback.success();
                    } else {
                        initCallback.fail("-9001", "uc core init fail");
                    }
                    return;
                } else {
                    initCallback.fail("-9001", "uc core init fail");
                    return;
                }
            }
            initCallback.success();
        } catch (Exception e) {
            initCallback.fail("-9001", "uc core init fail");
        }
    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setup(final Bundle setupConfig, Bundle engineConfig, final EngineSetupCallback callback) {

    }

    @Override
    protected boolean needWorker() {
        return true;
    }

    /**
     * Logs the render start, optionally enables the WindVane JS bridge, schedules the debug panel,
     * tags monitor page properties, arms the shop downgrade timer and then picks a preloaded
     * WebView through the shop or common path. The chosen view, which may be null, goes into a new
     * WVRenderImpl together with a Handler on the render channel thread. Any Throwable downgrades
     * the app to Weex and returns null.
     */
    @Override
    protected Render renderCreate(Activity activity, Node node, CreateParams createParams) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start create render");
        // Only enables the bridge; nothing here disables it when the switch is off.
        if (TROrangeController.enableWVJSBridgeEnable()) {
            WVJsBridge.getInstance().setEnabled(true);
        }

        showPrefetchDebugPanel(activity, node);

        Page page = (Page) node;
        App app = page != null ? page.getApp() : null;
        try {
            if (page != null) {
                // Shop apps are left out of both updates; for other apps the current page is
                // tagged isMiniApp and the next page fromMiniApp.
                if (!TRiverUrlUtils.isShop(page.getApp())) {
                    HashMap<String, String> itemSpm = new HashMap<>();
                    itemSpm.put("isMiniApp", "true");
                    RVProxy.get(ITriverMonitorProxy.class).updatePageProperties(page.getPageContext().getActivity(), itemSpm);
                }
                if (!TRiverUrlUtils.isShop(page.getApp())) {
                    HashMap<String, String> itemSpm = new HashMap<>();
                    itemSpm.put("fromMiniApp", "true");
                    RVProxy.get(ITriverMonitorProxy.class).updateNextPageProperties(page.getPageContext().getActivity(), itemSpm);
                }
            }
            if (page != null && downgraderRuntimeTimer != null) {
                downgraderRuntimeTimer.setShopRuntimeDowngradeTimer(page.getApp());
            }
            ISnapshotProxy snapshotProxy = RVProxy.get(ISnapshotProxy.class);
            // True only when a snapshot proxy is registered and reports a snapshot file for this
            // app; the shop path then refuses every preloaded view, and the common path refuses it
            // only on the first tab or first page.
            boolean hasSnapshot = snapshotProxy != null && snapshotProxy.isSnapshotFileExist(page.getApp());

            WMLTRWebView webView = TRiverUrlUtils.isShop(page.getApp()) ?
                    createRenderForShop(page, hasSnapshot) :
                    createRenderForCommon(page, hasSnapshot);

            // All renders of this engine share one Handler thread, since each gets a new Handler
            // bound to the same looper.
            return new WVRenderImpl(this, activity, (Page) node, createParams, webView, new Handler(mRenderChannelThread.getLooper()));
        } catch (Throwable throwable) {
            ShopEngineDowngrader.downgradeToWeex(app, null);
            return null;
        }
    }

    /**
     * Marks that a worker has been registered for the render preload job and stores the user agent
     * in PreloadScheduler.UA before building the worker. v8BridgeName is used as the worker id
     * only when a fresh worker is built. On an exception the app is downgraded to Weex and the
     * previous mWorker value is returned.
     */
    @Override
    protected Worker workerCreate(Context context, Node node, String v8BridgeName, String userAgent){
        WVRenderPreLoadJob.setHasRegisterWorker(true);
        PreloadScheduler.UA = userAgent;
        App app = node.bubbleFindNode(App.class);
        try {
            mWorker = createJSIWorker(app, userAgent, v8BridgeName);
        } catch (Exception e) {
            ShopEngineDowngrader.downgradeToWeex(app, null);
        }
        return mWorker;
    }

    /**
     * The worker is destroyed before the base class teardown, then the render thread is quit: on
     * API 18 and later quitSafely still runs messages that are already due, while older devices
     * use quit, which drops pending messages. Errors while quitting or destroying the timer are
     * only logged.
     */
    @Override
    protected void onDestroy() {
        if (mWorker != null) {
            mWorker.destroy();
        }
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mRenderChannelThread.quitSafely();
            } else {
                mRenderChannelThread.quit();
            }
            if (downgraderRuntimeTimer != null) {
                downgraderRuntimeTimer.destroy();
            }
        } catch (Throwable e) {
            RVLogger.e("mRenderChannelThread quit error", e);
        }

    }

    /**
     * Picks a preloaded worker when one survives every check and is marked as preload, otherwise
     * builds a new one, then records launch monitor points. For example, a preloaded worker whose
     * appx hash is 42, while the package in RAM also hashes to 42, is reused; if the package
     * hashes to 43 it is scheduled for destroy and a new worker is built.
     */
    private TRVJSIWorker createJSIWorker(App app, String userAgent, String workerId) {
        // The start token pairs the preload with this launch; -1 is used when there is no app.
        long startToken = app != null ? app.getStartToken() : -1;
        TRVJSIWorker workerPreload = null;
        // Appx2 apps never look up a preloaded worker.
        if (!TRiverUtils.isAppx2(app)) {
            if (!TRiverUrlUtils.isShop(app)) {
                workerPreload = PreloadScheduler.getInstance().getAndRemoveReadyResult(startToken, TRVJSIWorker.class);
            } else {
                // Shop apps get the worker wrapped in a ShopWorkerPreloadResource and must also
                // pass the plugin version check.
                ShopWorkerPreloadResource shopWorkerPreloadResource = PreloadScheduler.getInstance().getAndRemoveReadyResult(startToken, ShopWorkerPreloadResource.class);
                if (shopWorkerPreloadResource != null) {
                    workerPreload = shopWorkerPreloadResource.getWorker();
                    // On a plugin version mismatch the worker is scheduled for delayed destroy and
                    // treated as not preloaded.
                    if (checkWorkerPreloadPluginVersionIsMatch(app, workerPreload) == false) {
                        destoryCanNotUseWorker(workerPreload);
                        workerPreload = null;
                    }
                }
            }
        }
        // isWorkerAppxVersionMatch returns false for null as well, so this block also runs when
        // nothing was preloaded; the delayed destroy then does nothing because the runnable skips
        // a null worker.
        if (!isWorkerAppxVersionMatch(workerPreload)) {
            if (workerPreload != null) {
                // The log is sent only when a real worker was rejected.
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "worker appX version not match");
            }
            destoryCanNotUseWorker(workerPreload);
            workerPreload = null;
        }
        AppModel appModel = app.getData(AppModel.class);
        List<PluginModel> plugins = null;
        // Plugins stay null unless the app info lists at least one plugin; the list is passed only
        // to a newly built worker.
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null && appModel.getAppInfoModel().getPlugins().size() > 0) {
            plugins = appModel.getAppInfoModel().getPlugins();
        }
        TRVJSIWorker worker;
        // Reuse needs both a worker that survived the checks and isPreload returning true.
        if (workerPreload != null && workerPreload.isPreload()) {
            JSONObject preloadInfo = new JSONObject();
            preloadInfo.put("workerPreloadCtx", workerPreload.getSessionId());
            ExtensionPoint.as(RemoteLogPoint.class).node(app).create().eventLog("Triver/Runtime/Worker", "WORKER_PRELOAD_HIT", AppManagerUtils.getSessionId(app), app, preloadInfo);
            worker = workerPreload;
            // setApp and updateWorkerId rebind the preloaded worker to this app; its id comes from
            // the app, not from the workerId argument.
            workerPreload.setApp(app);
            workerPreload.updateWorkerId(app);

            final TRVJSIWorker finalWorker = workerPreload;
            // setRenderReady is posted to the worker's own handler, so it runs on that handler's
            // thread behind whatever is already queued there.
            workerPreload.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    finalWorker.setRenderReady();
                }
            });
            LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(app);
            // The callRenderReady point is added only if this launch has not recorded it yet; the
            // fresh-worker branch does the same.
            if (monitorData != null && !monitorData.containsKey("callRenderReady")) {
                monitorData.addPoint("callRenderReady");
            }
        } else {
            // A fresh worker gets the plugin list and the bridge name as its id, then
            // AlipayJSBridgeReady and setRenderReady are called at once on the calling thread.
            worker = new TRVJSIWorker(app, userAgent, plugins, null, null);
            worker.setWorkerId(workerId);
            worker.AlipayJSBridgeReady();
            worker.setRenderReady();
            LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (monitorData != null && !monitorData.containsKey("callRenderReady")) {
                monitorData.addPoint("callRenderReady");
            }
        }
        // A preloaded worker that passed the checks but reports isPreload false is dropped with a
        // delayed destroy, since a fresh worker was built instead.
        if (workerPreload != null && !workerPreload.isPreload()) {
            destoryCanNotUseWorker(workerPreload);
        }
        // Identity comparison: true only when the preloaded worker was reused, never for a fresh
        // worker. In that case a debug alert is shown for shop apps, a debug toast and a
        // performance log are emitted, and workerPreloadHit is recorded.
        if (workerPreload == worker) {
            if (TRiverUrlUtils.isShop(app)) {
                showShopWorkerPreCallApi(worker);
            }
            TRiverUtils.toastInDebug("JSI Worker 预启动命中", app);
            if (app != null) {
                RVLogger.printPerformanceLog("Worker", "Worker preload 命中");

                LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (monitorData != null) {
                    monitorData.addPoint("workerPreloadHit");
                }
            }
        }

        return worker;
    }

    /**
     * The in-memory appx package and the worker's recorded hash must agree; a null worker or no
     * package in RAM gives false. Unlike the render check there is no fast-mode bypass, so with no
     * package loaded every preloaded worker is rejected.
     */
    private boolean isWorkerAppxVersionMatch(TRVJSIWorker workerPreload) {
        if (workerPreload == null) {
            return false;
        }
        TriverAppxResourcePackage triverAppxResource = AppxLoadUtils.getAppxPackageFromRAM();
        if (triverAppxResource == null) {
            return false;
        }

        return triverAppxResource.hashCode() == workerPreload.getAppxVersionHashCode();
    }

    /**
     * Destroys the worker on the main thread 10 seconds (10 * 1000 ms) after the call; a null
     * worker is ignored and any exception from destroy is printed rather than passed on.
     */
    private void destoryCanNotUseWorker(final TRVJSIWorker worker) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (worker != null) {
                        worker.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 10 * 1000);
    }

    /**
     * In debug builds, lists the APIs the preloaded shop worker called ahead of time. Nothing is
     * shown without a top render, without a worker, or when the handler is not a TRJsApiHandler.
     * For example, a set holding a and b becomes "a\nb\n"; the order depends on the set's
     * iteration order, and an empty set shows no alert.
     */
    private void showShopWorkerPreCallApi(TRVJSIWorker worker) {
        if (getTopRender() == null) {
            return;
        }

        if (worker == null) {
            return;
        }
        Activity activity = getTopRender().getActivity();
        if (worker.getJsApiHandler() instanceof TRJsApiHandler) {
            Set<String> preCallApiSet = ((TRJsApiHandler) worker.getJsApiHandler()).getPreCallApiSet();
            StringBuilder stringBuilder = new StringBuilder();
            for (String apiName : preCallApiSet) {
                stringBuilder.append(apiName);
                stringBuilder.append("\n");
            }
            if (stringBuilder.length() != 0) {
                TRiverUtils.alertInDebug(activity, stringBuilder.toString(), "店铺Worker预加载信息");
            }
        }
    }

    /**
     * Fast mode passes before any null checks. A missing app, model or app info fails, while a
     * missing plugin list passes. Each plugin the worker did not preload is skipped, so a list
     * with none preloaded also passes. For preloaded plugins the developer version must equal the
     * preloaded one; TextUtils.equals treats two nulls as equal. For example, version "1.2"
     * against a preloaded "1.3" logs the mismatch and returns false.
     */
    private boolean checkWorkerPreloadPluginVersionIsMatch(App app, TRVJSIWorker workerPreload) {
        if (TRiverUtils.isFastMode(app)) {
            return true;
        }
        if (app == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null) {
            return false;
        }
        List<PluginModel> plugins = appInfoModel.getPlugins();
        if (plugins == null) {
            return true;
        }

        for (PluginModel pluginModel : plugins) {
            String tinyId = pluginModel.getAppId();
            if (!workerPreload.isThisPluginPreloaded(tinyId)) {
                continue;
            }
            String pluginModelVersion = pluginModel.getDeveloperVersion();
            String preloadPluginVersion = workerPreload.getPreloadPluginVersion(tinyId);
            if (!TextUtils.equals(pluginModelVersion, preloadPluginVersion)) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopWorker", "plugin = " + tinyId + " preload plugin version = " + preloadPluginVersion + " , pluginModel version is = " + pluginModelVersion + ", not match");
                return false;
            }
        }

        return true;
    }

    /**
     * Fast-mode pages always match. Otherwise both an in-memory appx package and a resource are
     * required, and the resource's deploy version must equal the package hashCode, the same basis
     * the worker check uses.
     */
    private boolean checkPreloadRenderAppxVersionIsMatch(RenderPreloadResource renderPreloadResource, Page page) {
        if (page != null && TRiverUtils.isFastMode(page.getApp())) {
            return true;
        }
        TriverAppxResourcePackage triverAppxResource = AppxLoadUtils.getAppxPackageFromRAM();
        if (triverAppxResource == null) {
            return false;
        }
        if (renderPreloadResource == null) {
            return false;
        }

        return renderPreloadResource.getAppxDepolyVersion() == triverAppxResource.hashCode();
    }

    /**
     * Fast mode always matches. Otherwise the app's template config must have a non-null version
     * equal to the one the preload was built with, so "3" against "3" matches, while a null config
     * version fails even when the preload version is also null.
     */
    private boolean checkTemplateConfigIsMatch(RenderPreloadResource renderPreloadResource, App app) {
        if (TRiverUtils.isFastMode(app)) {
            return true;
        }

        if (app == null || renderPreloadResource == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
        if (templateConfigModel == null) {
            return false;
        }
        String configVersion = templateConfigModel.getTemplateVersion();
        String preloadVersion = renderPreloadResource.getTemplateVerion();
        if (configVersion != null) {
            return configVersion.equals(preloadVersion);
        } else {
            return false;
        }
    }

    /**
     * Steps run in order: a snapshot refuses the preload, a disabled vhost refuses it, then a
     * RenderPreloadResource or else a BasicMiniAppRenderPreloadResource is taken from the page.
     * Both must match the appx version. Basic resources and non-template views are then accepted;
     * template views must also match the template and plugin versions. Each rejected resource is
     * released after a delay and, except for plugin mismatches, a miss point is recorded.
     */
    private WMLTRWebView createRenderForShop(Page page, boolean hasSnapshot) {
        if (hasSnapshot) {
            addRenderPreloadMissPointBySnapshotEnable(page);
            return null;
        }
        if (!CommonUtils.isRrenderPreloadVHost(CommonUtils.getVhost(page.getApp()))) {
            RVLogger.e("Render", "preload switch disable");
            return null;
        }

        RenderPreloadResource preloadResource = page.getData(RenderPreloadResource.class);
        // The page data is cleared right after reading, so the same WebView is handed to only one
        // render of this page.
        page.setData(RenderPreloadResource.class, null);
        if (preloadResource == null) {
            // The basic resource is a RenderPreloadResource too, so it goes through the same appx
            // check below.
            preloadResource = page.getData(BasicMiniAppRenderPreloadResource.class);
            page.setData(BasicMiniAppRenderPreloadResource.class, null);
        }
        if (preloadResource == null) {
            return null;
        }
        if (checkPreloadRenderAppxVersionIsMatch(preloadResource, page) == false) {
            destroyRenderPreloadResource(preloadResource);
            addRenderPreloadMissPointByAppXMiss(page);
            return null;
        }
        // Basic resources skip the template and plugin checks and log their hit through
        // RemoteLogUtils.
        if (preloadResource instanceof BasicMiniAppRenderPreloadResource) {
            JSONObject preloadInfo = new JSONObject();
            preloadInfo.put("renderPreloadCtx", preloadResource.getSessionId());
            RemoteLogUtils.eventLog("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", AppManagerUtils.getSessionId(page), page, preloadInfo);

            addRenderPreloadHitMonitor(page, preloadResource.getWebView().isTemplateRender());
            return preloadResource.getWebView();
        }
        // A view that is not template-rendered is accepted without the template and plugin checks
        // and without a remote hit event.
        if (!preloadResource.getWebView().isTemplateRender()) {
            addRenderPreloadHitMonitor(page, preloadResource.getWebView().isTemplateRender());
            return preloadResource.getWebView();
        }

        if (!checkTemplateConfigIsMatch(preloadResource, page.getApp())) {
            destroyRenderPreloadResource(preloadResource);
            addRenderPreloadMissPointByTemplateVersionMiss(page);
            return null;
        }
        if (!checkRenderPluginVersion(preloadResource, page.getApp())) {
            destroyRenderPreloadResource(preloadResource);
            addRenderPreloadMissPointByPluginVersionMissMatch(page);
            return null;
        }

        if (page != null) {
            JSONObject preloadInfo = new JSONObject();
            preloadInfo.put("renderPreloadCtx", preloadResource.getSessionId());
            ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp()).create().eventLog("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", AppManagerUtils.getSessionId(page), page, preloadInfo);
        }
        addRenderPreloadHitMonitor(page, preloadResource.getWebView().isTemplateRender());
        return preloadResource.getWebView();
    }

    /**
     * Passes when the app has no plugin list. Null entries are skipped, and plugins the WebView
     * did not preload are logged and skipped. For each preloaded plugin, the developer version
     * must equal the version loaded into the WebView; the first mismatch logs and fails, and each
     * match is logged.
     */
    private boolean checkRenderPluginVersion(RenderPreloadResource preloadResource, App app) {
        WMLTRWebView webView = preloadResource.getWebView();
        List<PluginModel> pluginModels = TRiverUtils.getPluginsByNode(app);
        if (pluginModels == null) {
            return true;
        }

        for (PluginModel pluginModel : pluginModels) {
            if (pluginModel == null) {
                continue;
            }
            if (!webView.isThisPluginPreloaded(pluginModel.getAppId())) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "plugin = " + pluginModel.getAppId() + " not preload ，skip");
                continue;
            }
            String pluginModelVersion = pluginModel.getDeveloperVersion();
            String preloadPluginVersion = webView.getLoadedPluginVersion(pluginModel.getAppId());
            if (!TextUtils.equals(pluginModelVersion, preloadPluginVersion)) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "plugin = " + pluginModel.getAppId() + " preload plugin version = " + preloadPluginVersion + " , pluginModel version is = " + pluginModelVersion + ", not match");
                return false;
            }
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "plugin = " + pluginModel.getAppId() + " version check is ok , version = " + pluginModelVersion);
        }
        return true;
    }

    /**
     * A null resource is ignored. releaseResource runs on the main thread 10 seconds later; the
     * try only covers posting the task, not the later release.
     */
    private void destroyRenderPreloadResource(final RenderPreloadResource preloadResource) {
        if (preloadResource == null) {
            return;
        }
        try {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e("Render", "release missed webview");
                    preloadResource.releaseResource();
                }
            }, 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RemoteX and appx2 pages never receive a preloaded view, and a snapshot blocks the preload
     * only on the first tab or first page. Only the basic preload resource is consulted, and it
     * passes only the appx check, with no template or plugin checks. When the vhost switch is off
     * the page data is left untouched.
     */
    private WMLTRWebView createRenderForCommon(Page page, boolean hasSnapshot) {
        if (TRiverUrlUtils.isRemoteX(page)) {
            return null;
        }
        if (TRiverUtils.isAppx2(page)) {
            return null;
        }

        if (hasSnapshot && (TRiverUtils.isFirstTab(page) || TRiverUtils.isFirstPage(page))) {
            addRenderPreloadMissPointBySnapshotEnable(page);
            return null;
        }
        WMLTRWebView webView = null;
        if (CommonUtils.isRrenderPreloadVHost(CommonUtils.getVhost(page.getApp()))) {
            RenderPreloadResource preloadResource = page.getData(BasicMiniAppRenderPreloadResource.class);
            // The page data is cleared even if the resource is rejected, so a later render of this
            // page will not see it again.
            page.setData(BasicMiniAppRenderPreloadResource.class, null);
            if (preloadResource != null) {
                if (checkPreloadRenderAppxVersionIsMatch(preloadResource, page)) {
                    webView = preloadResource.getWebView();
                    JSONObject preloadInfo = new JSONObject();
                    preloadInfo.put("renderPreloadCtx", preloadResource.getSessionId());
                    ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp()).create().eventLog("Triver/Runtime/Render", "RENDER_PRELOAD_HIT", AppManagerUtils.getSessionId(page), page, preloadInfo);
                } else {
                    addRenderPreloadMissPointByAppXMiss(page);
                }
            }
            // A null view covers both no resource and an appx miss; the release call then either
            // ignores null or releases the rejected resource after the delay.
            if (webView != null) {
                // Common renders always report a non-template hit, so templateSnapshotHit is never
                // recorded on this path.
                addRenderPreloadHitMonitor(page, false);
            } else {
                destroyRenderPreloadResource(preloadResource);
                RVLogger.e("Render", "Webview preLoad miss");
            }
        } else {
            RVLogger.e("Render", "preload switch disable");
        }
        return webView;
    }

    /**
     * Records renderPreloadAppxMiss on the launch sub monitor data when there is one.
     */
    private void addRenderPreloadMissPointByAppXMiss(Page page) {
        RVLogger.e("Render", "Preload Render APPX version do not match the appx version in memory.");
        LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(page);
        if (monitorData != null) {
            monitorData.addPoint("renderPreloadAppxMiss");
        }
    }

    /**
     * Records renderPreloadHit on the launch sub monitor data, templateSnapshotHit as well for
     * template renders, and secondRenderPreloadHit on the page monitor data. Exceptions are only
     * logged, so monitoring cannot fail render creation.
     */
    private void addRenderPreloadHitMonitor(Page page, boolean isTemplateRender) {
        RVLogger.e("Render", "Webview preLoad hit");
        RVLogger.printPerformanceLog("Render", "Render preload 命中");
        try {
            if (page != null) {
                TRiverUtils.toastInDebug("命中 Render预启", page);
                LaunchMonitorData monitorData = LaunchMonitorUtils.getSubMonitorData(page);
                if (monitorData != null) {
                    monitorData.addPoint("renderPreloadHit");
                }
                if (isTemplateRender && monitorData != null) {
                    monitorData.addPoint("templateSnapshotHit");
                }
                LaunchMonitorData pageMonitorData = LaunchMonitorUtils.getPageMonitorData(page);
                if (pageMonitorData != null) {
                    pageMonitorData.addPoint("secondRenderPreloadHit");
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "snapshot hit monitor error!");
        }
    }

    /**
     * Records renderPreloadSnapshotMiss; reached when a snapshot file takes precedence over a
     * preloaded WebView.
     */
    private void addRenderPreloadMissPointBySnapshotEnable(Page page) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadSnapshotMiss");
        }
        RVLogger.e("Render", "snapshot enable , will not use preload webView");
    }

    /**
     * Records renderPreloadTemplateVersionMiss after checkTemplateConfigIsMatch fails on the shop
     * path.
     */
    private void addRenderPreloadMissPointByTemplateVersionMiss(Page page) {
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadTemplateVersionMiss");
        }
        RVLogger.e("Render", "template version miss , will not use preload webView");
    }

    /**
     * Only logs the plugin mismatch; no monitor point is recorded.
     */
    private void addRenderPreloadMissPointByPluginVersionMissMatch(Page page) {
        RVLogger.e("Render", "plugin version not match , will not use preload webView");
    }

    /**
     * In debug APKs only, adds a red "Prefetch" label, two seconds (2 * 1000 ms) later on the main
     * thread, at the start edge and vertically centred in the window decor. Tapping it opens the
     * prefetch activity for this node through TriverAnalyticsPoint. Each render creation posts a
     * new label.
     */
    private void showPrefetchDebugPanel(final Activity activity, final Node node) {
        if (!CommonUtils.isApkDebug()) {
            return;
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity is captured when the task is posted, so its null check happens only
                // when the task runs.
                if (activity == null) {
                    return;
                }
                try {
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView == null) {
                        return;
                    }
                    ViewGroup rootView;
                    // The label is added only when the decor view is a ViewGroup; any Throwable
                    // while adding it is printed and ignored.
                    if (decorView instanceof ViewGroup) {
                        rootView = (ViewGroup) decorView;
                        TextView textView = new TextView(activity);
                        textView.setText("Prefetch");
                        textView.setTextColor(Color.RED);
                        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                        rootView.addView(textView, layoutParam);

                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExtensionPoint.as(TriverAnalyticsPoint.class).create().showPrefetchActivity(activity, node);
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 2 * 1000);
    }
}
