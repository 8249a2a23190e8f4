/*
 * Logs the lifecycle of mini-app apps and pages, gathers per-page network, mtop and resource
 * statistics, and manages analytics scenes and the IDE performance-debug channel. onInitialized
 * subscribes this instance to dispatcher event types 1 to 3. onEvent then adds each event to the
 * Counter of whichever page was last entered or shown. onPagePause and onPageExit push those
 * totals to ITriverMonitorProxy, and exit also drops the counter. Static weak references record
 * the current page, the current app and each app by session id; the delayed preload in onPageInit
 * reads these. App start, pause, resume and destroy share mOtherProcessMap and isBacked to end and
 * restart the "miniApp" scene.
 */
package com.alibaba.triver.extensions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppRestartPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.app.PushWindowPoint;
import com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.page.PageBackPoint;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageShowPoint;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.container.TriverTrackParamManager;
import com.alibaba.triver.content.TriverTitleBar;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.idePanel.ResourceCollectorExtension;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;
import com.ut.mini.UTAnalytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One extension object serves every page and app point listed here. The counters map and the scene
 * fields belong to the instance. The current page, the current app and the session map are static,
 * so every instance shares them.
 */
public class AppLifecycleExtension implements PageInitPoint,
        PageEnterPoint,
        PageExitPoint,
        PageShowPoint,
        PageHidePoint,
        PageResumePoint,
        PagePausePoint,
        PageBackPoint,
        PageDestroyPoint,
        BackPressedPoint,
        AppStartPoint,
        AppLoadPoint,
        AppRestartPoint,
        AppResumePoint,
        AppPausePoint,
        AppDestroyPoint,
        AppExitPoint,
        PushWindowPoint,
        EngineInitFailedPoint,
        RVCountDispatcher.Listener {
    /**
     * Debug logs pass this through RVLogger.makeLogTag; error logs use it as is.
     */
    private final String TAG = "appLifecycle";
    /**
     * Keyed by Page object. setCurrentPage adds an entry only when none exists. The only removal
     * in this class is in onPageExit, after the totals have been reported.
     */
    private ConcurrentHashMap<Page, Counter> counters = new ConcurrentHashMap<>();

    /**
     * Weak references let the current app and page be collected even while they are recorded here.
     * volatile makes a reference written on one thread visible to reader threads.
     */
    private static volatile WeakReference<App> currentApp;
    private static volatile WeakReference<Page> currentPage;
    /**
     * Maps a session id to its App. setCurrentApp fills it, and a later start with the same
     * session id replaces the entry. The stored reference is the same WeakReference object held in
     * currentApp.
     */
    private static volatile ConcurrentHashMap<String, WeakReference<App>> apps = new ConcurrentHashMap<>();
    /**
     * Holds the map returned by endScene when the app pauses, so that resume can begin the scene
     * with it. It is null before the first pause and after onAppDestroy. onAppStart begins a new
     * scene only while it is null.
     */
    private Map<String, String> mOtherProcessMap = null;
    /**
     * Set on every onAppPause. Cleared only by the onAppResume branch that begins a scene with no
     * saved map.
     */
    private boolean isBacked=false;

    @Deprecated
    public static Page getCurrentPage() {
        // Returns null when no page has been recorded or when the recorded page has been
        // collected.
        if (currentPage != null)
            return currentPage.get();
        return null;
    }

    @Deprecated
    public static App getCurrentApp() {
        if (currentApp != null)
            return currentApp.get();
        return null;
    }

    public static App getAppBySessionId(String sessionId) {
        // A null or empty session id returns null without a lookup. A missing entry or a collected
        // app also gives null.
        if (apps != null && !TextUtils.isEmpty(sessionId)) {
            WeakReference<App> appWeakReference = apps.get(sessionId);
            if (appWeakReference != null)
                return appWeakReference.get();
        }
        return null;
    }

    /**
     * Running totals for one page. Each success count and error count are added together to give
     * the reported sum. Durations are kept as long totals.
     */
    private class Counter {
        public int networkSuccSumTimes;
        public int networkErrSumTimes;
        public long networkDurationSumTimes;

        public int mtopSuccSumTimes;
        public int mtopErrSumTimes;
        public long mtopDurationSumTimes;
        public int resourceSumTimes;

        public int resourceErrTimes;
    }

    /**
     * 按当前页面累计网络、mtop、资源事件的次数与耗时
     */
    @Override
    public void onEvent(RVCountDispatcher.Event event) {
        // The event is credited to the page recorded by the latest onPageEnter or onPageShow, not
        // to a page carried in the event itself.
        Page page = getCurrentPage();
        // Any throwable from the casts or counter lookups below is discarded, so dispatch to other
        // listeners carries on.
        try {
            // Type 1 is cast to NetworkEvent and counted only while a current page exists.
            // Subtypes 1 and 2 count successes and errors. Subtype 3 adds the event duration.
            if (event.getType() == 1) {
                if (null != page) {
                    RVCountDispatcher.NetworkEvent networkEvent = (RVCountDispatcher.NetworkEvent) event;
                    switch (networkEvent.subtype) {
                        case 1:
                            counters.get(page).networkSuccSumTimes++;
                            break;
                        case 2:
                            counters.get(page).networkErrSumTimes++;
                            break;
                        case 3:
                            counters.get(page).networkDurationSumTimes += networkEvent.duration;
                            break;
                        default:
                            break;
                    }
                }
            } else if (event.getType() == 2) {
                // Type 2 is cast to MtopEvent, and its subtypes 1 to 3 feed the mtop success,
                // error and duration totals.
                RVCountDispatcher.MtopEvent mtopEvent = (RVCountDispatcher.MtopEvent) event;
                switch (mtopEvent.subtype) {
                    case 1:
                        counters.get(page).mtopSuccSumTimes++;
                        break;
                    case 2:
                        counters.get(page).mtopErrSumTimes++;
                        break;
                    case 3:
                        counters.get(page).mtopDurationSumTimes += mtopEvent.duration;
                        break;
                    default:
                        break;
                }
            } else if (event.getType() == 3) {
                // Type 3 is cast to ResourceEvent. Subtype 1 adds to the resource total and
                // subtype 2 to the resource error count.
                RVCountDispatcher.ResourceEvent resourceEvent = (RVCountDispatcher.ResourceEvent) event;
                switch (resourceEvent.subtype) {
                    case 1:
                        counters.get(page).resourceSumTimes++;
                        break;
                    case 2:
                        counters.get(page).resourceErrTimes++;
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public Action onEngineInitFailed() {
        return Action.SHOW_ERROR;
    }

    @Override
    public void onPageEnter(Page page) {
        // Recorded before any monitoring work, so events raised while the page starts already go
        // to this page's counter.
        setCurrentPage(page);
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageEnter appId:" + page.getApp().getAppId()
                + " ,url:" + page.getOriginalURI());
        try {
            // The "pageStart" point stored on the page is the data that
            // LaunchMonitorUtils.commitPageMonitor later submits on pause or exit.
            LaunchMonitorData monitorData = new LaunchMonitorData();
            monitorData.addPoint("pageStart");
            page.setData(LaunchMonitorData.class, monitorData);
            App currentApp = page.getApp();
            if(null != currentApp) {
                // The track-param manager is optional app data and is notified only when it has
                // been attached.
                TriverTrackParamManager triverTrackParamManager = currentApp.getData(TriverTrackParamManager.class);
                if (null != triverTrackParamManager) {
                    triverTrackParamManager.onPageStart(page);
                }
            }

            // Both property updates run inside the try, so a failure in either is logged and page
            // entry still completes.
            handleSpmOri(page);
            handleSellerID(page);
        }catch (Exception e){
            RVLogger.e(TAG,e);
        }
    }

    private void setCurrentPage(Page page) {
        // The weak reference is replaced even for a null page. A counter is created only when the
        // page has none, so showing a page again keeps the counts it already has.
        currentPage = new WeakReference<>(page);
        if (page != null) {
            Counter counter = counters.get(page);
            if (counter == null) {
                counters.put(page, new Counter());
            }
        }
    }

    private void setCurrentApp(App app) {
        // A null app is ignored. Otherwise the new reference becomes the current app and is also
        // registered under the app's session id, which onPageInit relies on.
        if (app != null) {
            currentApp = new WeakReference<>(app);
            String sessionId = AppManagerUtils.getSessionId(app);
            apps.put(sessionId, currentApp);
        }
    }

    @Override
    public void onPageExit(final Page page) {
        if (page == null) {
            return;
        }
        // Launch data is committed on every exit, unlike onPagePause, which asks
        // LaunchMonitorUtils first.
        LaunchMonitorUtils.commitPageMonitor(page);
        ITriverMonitorProxy monitorProxy = RVProxy.get(ITriverMonitorProxy.class);
        try {
            // Each value is sent as a string. For example, 3 successes and 1 error report
            // networkSum as "4" and networkErrSum as "1".
            monitorProxy.addData2Performance(page.getApp(), "networkSum", (counters.get(page).networkSuccSumTimes + counters.get(page).networkErrSumTimes) + "");
            monitorProxy.addData2Performance(page.getApp(), "networkErrSum", counters.get(page).networkErrSumTimes + "");
            monitorProxy.addData2Performance(page.getApp(), "networkDurationSum", counters.get(page).networkDurationSumTimes + "");

            monitorProxy.addData2Performance(page.getApp(), "mtopSum", (counters.get(page).mtopSuccSumTimes + counters.get(page).mtopErrSumTimes) + "");
            monitorProxy.addData2Performance(page.getApp(), "mtopErrSum", counters.get(page).mtopErrSumTimes + "");
            monitorProxy.addData2Performance(page.getApp(), "mtopDurationSum", counters.get(page).mtopDurationSumTimes + "");

            monitorProxy.addData2Performance(page.getApp(), "resourceSum", counters.get(page).resourceSumTimes + "");
            monitorProxy.addData2Performance(page.getApp(), "resourceErrSum", counters.get(page).resourceErrTimes + "");

            if (page.getApp() != null) {
                //add preload info to perf custom info.
                List<String> succeedPreloadNames = PreloadScheduler.getInstance().getSucceedPreloadName(page.getApp().getStartToken());
                // Each preload that succeeded for this app's start token is added as a key with
                // the value "true".
                if (succeedPreloadNames != null) {
                    for (String name : succeedPreloadNames) {
                        monitorProxy.addData2Performance(page.getApp(), name, "true");
                    }
                }
            }

            // The counter is removed only after every report above has succeeded. Entering the
            // same page again then starts from zero.
            counters.remove(page);
        } catch (Throwable throwable) {
            RVLogger.e("AriverTriver", "addData2Performance error!" + throwable.getMessage());
        }

        // Title bar teardown is posted to the UI executor because it touches views. onHide runs
        // before onDestroy, and only a TriverTitleBar is handled.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (page.getPageContext() != null) {
                    TitleBar titleBar = page.getPageContext().getTitleBar();
                    if (titleBar instanceof TriverTitleBar) {
                        ((TriverTitleBar) titleBar).getTitleBar().onHide();
                        ((TriverTitleBar) titleBar).getTitleBar().onDestroy();
                    }
                }
            }
        });

        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageExit appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public void onInitialized() {
        // Registers for the same three event types that onEvent handles. onFinalized removes
        // exactly these three, so the two calls must stay in step.
        RVProxy.get(RVCountDispatcher.class).addListener(1, this);
        RVProxy.get(RVCountDispatcher.class).addListener(2, this);
        RVProxy.get(RVCountDispatcher.class).addListener(3, this);
    }

    @Override
    public void onFinalized() {
        RVProxy.get(RVCountDispatcher.class).removeListener(1, this);
        RVProxy.get(RVCountDispatcher.class).removeListener(2, this);
        RVProxy.get(RVCountDispatcher.class).removeListener(3, this);
    }

    @Override
    public void onPageHide(Page page) {
        // Null pages are skipped; otherwise the hide is only logged.
        if (page == null) {
            return;
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageHide appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPagePause(Page page) {
        if (page == null) {
            return;
        }
        // Launch data is committed on pause only when LaunchMonitorUtils allows it for this page.
        if (LaunchMonitorUtils.canReportPageOnPause(page)) {
            LaunchMonitorUtils.commitPageMonitor(page);
        }
        try {
            // Sends the same totals as onPageExit but leaves the counter in place. A later pause
            // or exit therefore reports totals counted since the counter was created, not since
            // the last pause.
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"networkSum",(counters.get(page).networkSuccSumTimes+counters.get(page).networkErrSumTimes)+"");
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"networkErrSum",counters.get(page).networkErrSumTimes+"");
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"networkDurationSum",counters.get(page).networkDurationSumTimes+"");


            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"mtopSum",(counters.get(page).mtopSuccSumTimes+counters.get(page).mtopErrSumTimes)+"");
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"mtopErrSum",counters.get(page).mtopErrSumTimes+"");
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"mtopDurationSum",counters.get(page).mtopDurationSumTimes+"");

            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"resourceSum",counters.get(page).resourceSumTimes+"");
            RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(),"resourceErrSum",counters.get(page).resourceErrTimes+"");

            // The app model is looked up by app id. templateId is reported only when both the app
            // info and its template config are present.
            AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(page.getApp().getAppId()));
            if(appModel != null){
                if(appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig()!= null) {
                    RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId() + "");
                }
                if(appModel.getExtendInfos() != null) {
                    // bizType and subBizType are read from the extend infos as integers and
                    // reported as their string form. Any failure here falls to the catch below and
                    // is only logged.
                    RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "bizType", appModel.getExtendInfos().getInteger("bizType").toString());
                    RVProxy.get(ITriverMonitorProxy.class).addData2Performance(page.getApp(), "subBizType", appModel.getExtendInfos().getInteger("subBizType").toString());
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e("AriverTriver", "addData2Performance error!" + throwable.getMessage());
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPagePause appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPageResume(Page page) {
        // Null pages are skipped; otherwise the resume is only logged.
        if (page == null) {
            return;
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageResume appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPageShow(Page page, JSONObject extraData) {
        if (page == null) {
            return;
        }
        // Showing a page makes it current again, so events after returning to it are counted for
        // it.
        setCurrentPage(page);
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageShow appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public void onPageInit(final String url, final Bundle startParams, Bundle resultData) {
        // Only the url is known here, so the log prints a placeholder for the app id.
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageInit appId:XXX ,url:" + url);
        // After 2000 ms on the main thread, the session id in the start params is used to find the
        // App that onAppStart registered. That app's active page at that moment is then handed to
        // the preload point. Nothing happens if the app is unknown, has been collected or has no
        // active page.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String sessionId = AppManagerUtils.getSessionId(startParams);
                App app = getAppBySessionId(sessionId);
                if (app != null) {
                    Page page = app.getActivePage();
                    if (page != null) {
                        OnPreloadPoint onPreloadPoint = ExtensionPoint.as(OnPreloadPoint.class).create();
                        onPreloadPoint.openPagePointPreload(app.getActivePage());
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onPageDestroy(Page page) {
        // Null pages are skipped; otherwise the destroy is only logged.
        if (page == null) {
            return;
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onPageInit appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public Boolean handleBackPressed(final Page page) {
        // Returns null whether or not a page is given, after logging when there is one.
        if (page == null) {
            return null;
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "handleBackPressed appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
        return null;
    }

    @Override
    public void onBackPerformed(final Page page) {
        // Null pages are skipped; otherwise the performed back is only logged.
        if (page == null) {
            return;
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onBackPerformed appId:" + page.getApp().getAppId()
                + " ,url:" + page.getPageURI());
    }

    @Override
    public void onAppStart(App app) {
        // A failure while registering the app is printed, and the logging, scene and debug setup
        // below still run.
        try {
            setCurrentApp(app);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + app.getAppId()
                + " ,url:" + PageUtils.getRecentUrl(app));
        //埋点spmURL
        try{
            // A scene is begun only when no paused-scene map is held. The map passed as the third
            // argument pairs "spm-url" with "spm_ori".
            if(mOtherProcessMap == null){
                HashMap<String,String> lastHashMap = new HashMap<>();
                lastHashMap.put("spm-url","spm_ori");
                UTAnalytics.getInstance().getUTSceneTracker().beginScene("miniApp",null,lastHashMap);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
        try {
            // The debug channel opens only when config has not closed the tool, "nbsource" equals
            // "debug" (ignoring case) and "tbperf_id" is not empty. One collector is registered
            // for both the request and response points of this app before debug info is enabled
            // and the connection starts with that id.
            if (!TROrangeController.closePerfDebugTool()) {
                Bundle bundle = app.getStartParams();
                if (bundle != null) {
                    String source = bundle.getString("nbsource");
                    if ("debug".equalsIgnoreCase(source)) {
                        final String id = bundle.getString("tbperf_id");
                        if (!TextUtils.isEmpty(id)) {
                            ExtensionManager extensionManager = RVProxy.get(RVExtensionService.class).getExtensionManager();
                            //用来PUSH性能数据
                            ResourceCollectorExtension collectorExtension = new ResourceCollectorExtension();
                            extensionManager.registerExtensionByPoint(app, ResourcePerceptionRequestPoint.class, collectorExtension);
                            extensionManager.registerExtensionByPoint(app, ResourcePerceptionResponsePoint.class, collectorExtension);
                            //直接注册监听
                            IDEPanelUtils.enableIdeDebugInfo(app.getAppId());
                            IDEPanelUtils.startConnect(id);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            RVLogger.e("AriverTriver:AppStarter", "resolve perf debug param error", t);
        }
    }

    @Override
    public AppRestartResult onAppRestart(App app, Bundle startParams, Bundle restartParams) {
        // Logs and returns null.
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppRestart appId:" + app.getAppId()
                + " ,url:" + PageUtils.getRecentUrl(app));
        return null;
    }

    @Override
    public void onAppResume(App app) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppResume appId:" + app.getAppId()
                + " ,url:" + PageUtils.getRecentUrl(app));
        try {
            // Resumes IDE debug info for this app. A failure is logged and the scene handling
            // below still runs.
            IDEPanelUtils.resumeIdeDebugInfo(app.getAppId());
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        try{
            // A non-empty map saved at pause restarts the scene with that map and leaves the field
            // set. With no saved map, a scene with no maps is begun once per pause, because
            // isBacked is cleared here. For example, a pause whose endScene returned null leads to
            // one empty beginScene on the next resume.
            if(mOtherProcessMap != null && mOtherProcessMap.size() > 0){
                UTAnalytics.getInstance().getUTSceneTracker().beginScene("miniApp",mOtherProcessMap,null);
            }else if(isBacked){
                isBacked = false;
                UTAnalytics.getInstance().getUTSceneTracker().beginScene("miniApp",null,null);
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void loadApp(String url, Bundle startParams, Bundle extras, final LoadResultCallback resultCallback) {
        // Logs the url only.
        RVLogger.d(RVLogger.makeLogTag(TAG), "loadApp appId:" + url
                + " ,url:");
    }

    @Override
    public void onAppPause(App app) {
        // The pause is logged only for a non-null app.
        if (app != null) {
            RVLogger.d(RVLogger.makeLogTag(TAG), "onAppPause appId:" + app.getAppId()
                    + " ,url:" + PageUtils.getRecentUrl(app));
        }
        if (null != app) {
            try {
                // When config disables background debugging, debug info is paused for every paused
                // app. Otherwise it is paused only when the current app has a non-null id
                // different from this app's, meaning another app has started since.
                if (TROrangeController.disablePerfDebugBackground()) {
                    IDEPanelUtils.pauseIdeDebugInfo(app.getAppId());
                } else {
                    App resumedApp = currentApp.get();
                    if (null != resumedApp && null != resumedApp.getAppId() && !resumedApp.getAppId().equals(app.getAppId())) {
                        IDEPanelUtils.pauseIdeDebugInfo(app.getAppId());
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        try{
            // Runs for every pause, even a null app. The map returned by endScene is kept so that
            // onAppResume can begin the scene with it.
            isBacked = true;
            mOtherProcessMap = UTAnalytics.getInstance().getUTSceneTracker().endScene("miniApp");
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAppExit(final App app) {
        try {
            // Only apps with a non-empty id are logged, and any throwable while logging is caught.
            if (app != null && !TextUtils.isEmpty(app.getAppId())) {
                RVLogger.d(RVLogger.makeLogTag(TAG), "onAppStart appId:" + app.getAppId()
                        + " ,url:" + PageUtils.getRecentUrl(app));
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void onAppDestroy(App app) {
        RVLogger.d(RVLogger.makeLogTag(TAG), "onAppDestroy appId:" + app.getAppId()
                + " ,url:" + PageUtils.getRecentUrl(app));
        //埋点spmURL
        try{
            // Ends the scene, then clears the saved map, so the next onAppStart begins a fresh
            // scene.
            UTAnalytics.getInstance().getUTSceneTracker().endScene("miniApp");
        } catch (Throwable e){
            e.printStackTrace();
        }
        mOtherProcessMap = null;
        boolean isError = false;
        if ((app == null || app.getSceneParams() == null || !app.getSceneParams().getBoolean("workerAppxLoaded"))
                && app.getAppContext() != null && app.getAppContext().getSplashView() != null) {
            if (app.getAppContext().getSplashView().getStatus() == SplashView.Status.ERROR) {
                isError = true;
            }
        }
        // Uses the same config switch that gates opening the debug channel in onAppStart.
        if(!TROrangeController.closePerfDebugTool()) {
            try {
                IDEPanelUtils.disableIdeDebugInfo(app.getAppId());
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }

    }

    @Override
    public boolean handlePushWindow(final Page page, String url, Bundle params, Bundle extra) {
        // Six navigation and pull-refresh keys are always stripped from the push params, so a
        // pushed window does not inherit them. params must not be null.
        params.remove("navigationBarForceEnable");
        params.remove("pullRefresh");
        params.remove("canPullDown");
        params.remove("navigationBarTextStyle");
        params.remove("showNavigationBar");
        params.remove("hideBackHome");

        // Keys from the configurable filter list are stripped too. A key that is absent from
        // params has no effect, and a null list is skipped.
        String[] pushWindowParamsFilterList = CommonUtils.getPushWindowParamsFilterList();
        if (pushWindowParamsFilterList != null) {
            for (String filterParam : pushWindowParamsFilterList) {
                params.remove(filterParam);
            }
        }

        // Returns false once the params have been filtered.
        return false;
    }

    //进入下一个小程序时，传递上一个小程序的spm_ori字段
    private void handleSpmOri(Page page) {
        // startParams must not be null. The value is copied whenever the key exists, even when it
        // is null, and it is applied through updateNextPageProperties.
        Bundle startParams = page.getStartParams();
        if (startParams.containsKey("spm_ori")) {
            Map parm = new HashMap<>();
            parm.put("spm_ori", startParams.get("spm_ori"));
            ITriverMonitorProxy proxy = RVProxy.get(ITriverMonitorProxy.class);
            proxy.updateNextPageProperties(page, parm);
        }
    }

    private void handleSellerID(Page page) {
        // The app model is looked up by app id. When sellerInfo holds a non-null "sellerId", the
        // whole sellerInfo object is turned into a Map and set as page properties, so every key in
        // it is passed on, not only sellerId.
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(page.getApp().getAppId()));
        if(appModel != null){
            if(appModel.getExtendInfos() != null){
                if(appModel.getExtendInfos().getJSONObject("sellerInfo") != null && appModel.getExtendInfos().getJSONObject("sellerInfo").getString("sellerId") != null){
                    Map<String,String> param = JSONObject.toJavaObject(appModel.getExtendInfos().getJSONObject("sellerInfo"),Map.class);
                    ITriverMonitorProxy proxy = RVProxy.get(ITriverMonitorProxy.class);
                    proxy.updatePageProperties(page,param);
                }
            }
        }
    }
}
