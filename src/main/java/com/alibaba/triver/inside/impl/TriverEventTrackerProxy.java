/*
 * Turns kernel tracking callbacks during mini-app launch into Triver monitoring. Package-loading
 * stubs and JS framework events are recorded as remote log entries and points on launch monitor
 * data, plus open-trace stages, performance logs or flow logs where relevant. Both working methods
 * first resolve the owning App from the node, either the App itself or a Page's app, and leave it
 * null for any other node. The PackagePrepareStage trace starts on the LoadMainResourceBegin stub
 * and finishes on PkgLoad, so those keys must arrive in that order. The remaining tracker methods
 * do nothing, and exceptions are caught and logged instead of reaching the caller.
 */
package com.alibaba.triver.inside.impl;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

import java.util.Map;

public class TriverEventTrackerProxy implements EventTracker {
    private static final String TAG = "TriverEventTrackerProxy";

    @Override
    public void addAttr(Node entity, String key, String value) {
    }

    @Override
    public Event stub(Node node, String key) {
        try {
            App app = null;
            if (node instanceof App) {
                app = (App) node;
            } else if (node instanceof Page) {
                app = ((Page) node).getApp();
            }
            // A null key throws here, and the catch below swallows it along with any logger
            // failure. The method returns null in every case.
            if (key.equals("LoadMainResourceBegin")) {
                RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                    .node(app).create();
                remoteLog.eventLog("Triver/Launch/Package",
                    "MAIN_PACKAGE_LOAD_START", AppManagerUtils.getSessionId(app),
                    app, null);
                LaunchMonitorData customMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (customMonitorData != null) {
                    customMonitorData.addPoint("mainPackageLoadStart");
                }
                // Opens the trace stage that the PkgLoad branch closes, so the stage ends only
                // once both keys have arrived.
                TROpenTraceUtils.startStage("PackagePrepareStage", app);
            } else if (key.equals("LoadMainResourceEnd")) {
                RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                    .node(app).create();
                remoteLog.eventLog("Triver/Launch/Package",
                    "MAIN_PACKAGE_LOAD_FINISH", AppManagerUtils.getSessionId(app),
                    app, null);
                LaunchMonitorData customMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (customMonitorData != null) {
                    customMonitorData.addPoint("mainPackageLoadFinish");
                }
            } else if (key.equals("PkgLoad")) {
                RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                    .node(app).create();
                remoteLog.eventLog("Triver/Launch/Package",
                    "ALL_PACKAGE_LOAD_FINISH", AppManagerUtils.getSessionId(app),
                    app, null);
                LaunchMonitorData customMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (customMonitorData != null) {
                    customMonitorData.addPoint("packagePrepareFinish");
                }
                TROpenTraceUtils.finishStage("PackagePrepareStage", app);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public Event stub(Node node, String key, long duration) {
        return null;
    }

    @Override
    public Event interceptLoad(Node node, String key, Map<String, Object> data) {
        return null;
    }

    @Override
    public Event error(Node node, String key, String type) {
        return null;
    }

    @Override
    public Event cost(Node node, String key, long duration) {
        return null;
    }

    @Override
    public Event whiteScreen(Node node, String key, String type, String actual, Map<String, Object> data) {
        return null;
    }

    @Override
    public Event whiteScreen(Node node, String key, String actual, Map<String, Object> data) {
        return null;
    }

    @Override
    public Event whiteScreen(String key, String actual, Map<String, Object> data) {
        return null;
    }

    @Override
    public void event(Node node, Event event) {
        try {
            App app = null;
            if (node instanceof App) {
                app = (App) node;
            } else if (node instanceof Page) {
                app = ((Page) node).getApp();
            }
            // Only a Page node takes this branch. A js_pageLoaded event from an App matches none
            // of the later keys and only reaches the performance log.
            if (TextUtils.equals(event.getKey(), "js_pageLoaded") && node instanceof Page) {
                Page page = (Page) node;
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Page", "pageLoaded");
                //start to preload when pageLoaded
                startTryToPreload(app);
                RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                    .node(app)
                    .create();
                remoteLog.eventLog("Triver/Launch/Package",
                    "APPX_PAGE_LOADED",
                    AppManagerUtils.getSessionId(app),
                    app,
                    page,
                    null);
                TROpenTraceUtils.finishStage("PageLoadedStage", app);
                if (page != null){
                    LaunchMonitorData _pageMonitorData = LaunchMonitorUtils.getPageMonitorData(page);
                    // The containsKey guard means a repeated pageLoaded event for the same page
                    // does not call addPoint a second time.
                    if (_pageMonitorData != null
                            && !_pageMonitorData.containsKey("pageLoaded")) {
                        _pageMonitorData.addPoint("pageLoaded");
                    }
                }

                // The sub monitor point is recorded only when the app carries LaunchMonitorData,
                // although the lookup itself is made with the page.
                if (app != null && app.getData(LaunchMonitorData.class) != null) {
                    LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
                    if (subMonitorData != null
                            && !subMonitorData.containsKey("pageLoaded")) {
                        subMonitorData.addPoint("pageLoaded");
                    }
                }

                // The firstScreen stage is logged here only when snapshots are disabled for the
                // app.
                if (node != null && ((Page) node).getApp() != null && !RVSnapshotUtils.isSnapshotEnabled(((Page) node).getApp())) {
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("firstScreen", "firstScreen");
                }
                // The flow log falls back to an empty app id when the page has no app.
                RVProxy.get(RVMonitor.class).flowLog("PAGE_LOADED", "pageLoaded： " + ((Page) node).getPageURI(),
                        "PageLoad", node != null && ((Page) node).getApp() != null ? ((Page) node).getApp().getAppId() : "",
                        node != null ? ((Page) node).getPageURI() : "", null);
            } else if (TextUtils.equals(event.getKey(), "js_appLoaded")) {
                // Accepted from any node. When no App is resolved, the app id is empty and no flag
                // is stored.
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("APP", "appLoaded");
                RVProxy.get(RVMonitor.class).flowLog("APP_LOADED", "appLoaded",
                        "appLoad", app != null ? app.getAppId() : "", "", null);
                RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                    .node(app)
                    .create();
                remoteLog.eventLog("Triver/Runtime/JSFramework",
                    "APPX_APP_LOADED",
                    AppManagerUtils.getSessionId(app),
                    app,
                    null);
                LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (subMonitorData != null
                        && !subMonitorData.containsKey("appLoaded")) {
                    subMonitorData.addPoint("appLoaded");
                }
                if (app != null) {
                    // Also stores appLoaded as true in the app's own boolean values, besides the
                    // monitor point.
                    app.putBooleanValue("appLoaded", true);
                }
            } else if (TextUtils.equals(event.getKey(), "js_renderFrameworkLoaded") && node instanceof Page) {
                RVProxy.get(RVMonitor.class).flowLog("Render", "renderFrameworkLoaded： " + ((Page) node).getPageURI(),
                        "appLoad", node != null && ((Page) node).getApp() != null ? ((Page) node).getApp().getAppId() : "",
                        node != null ? ((Page) node).getPageURI() : "", null);

                Page page = (Page) node;
                // Failures in this branch are caught here with a warning, so the performance log
                // below still runs.
                try {
                    if (page != null) {
                        LaunchMonitorData _pageMonitorData = LaunchMonitorUtils.getPageMonitorData(page);
                        if (_pageMonitorData != null && !_pageMonitorData.containsKey("renderFrameworkFinish")) {
                            _pageMonitorData.addPoint("renderFrameworkFinish");
                        }
                    }
                    // Unlike the pageLoaded branch, this sub monitor point is added without first
                    // checking the app's LaunchMonitorData.
                    LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
                    if (subMonitorData != null
                            && !subMonitorData.containsKey("renderFrameworkFinish")) {
                        subMonitorData.addPoint("renderFrameworkFinish");
                    }

                    RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                        .node(app)
                        .create();
                    remoteLog.eventLog("Triver/Runtime/JSFramework",
                        "RENDER_FRAMEWORK_LOADED",
                        AppManagerUtils.getSessionId(app),
                        app,
                        null);
                } catch (Exception e) {
                    RVLogger.w(TAG, e.getMessage());
                }
            } else if (TextUtils.equals(event.getKey(), "js_workerFrameworkLoaded")) {
                // Accepted from any node; the containsKey guard keeps the workerFrameworkLoaded
                // point from being added twice.
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Appx", "workerFrameworkLoaded");
                LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                if (subMonitorData != null
                        && !subMonitorData.containsKey("workerFrameworkLoaded")) {
                    subMonitorData.addPoint("workerFrameworkLoaded");
                }
                RemoteLogPoint remoteLog = ExtensionPoint.as(RemoteLogPoint.class)
                    .node(app)
                    .create();
                remoteLog.eventLog("Triver/Runtime/JSFramework",
                    "WORKER_FRAMEWORK_LOADED",
                    AppManagerUtils.getSessionId(app),
                    app,
                    null);
            }
            // Every event whose handling did not throw ends here with a performance log under its
            // key, including keys that match no branch.
            RVLogger.printPerformanceLog(event.getKey(), event.getKey());
        } catch (Exception e) {
            // A null event, or any failure outside the render branch, is logged here instead of
            // reaching the caller.
            RVLogger.e(TAG, "event: ", e);
        }

    }

    @Override
    public void logPageAbnormal(Node node) {

    }

    /**
     * Starts secondary page preloading after a page load, but only when
     * TROrangeController.enableSecondaryPagePreload allows it for this app. The task goes to
     * runOnMain together with 2000, and from there moves at once to an URGENT background executor,
     * so the preload itself runs off the main thread. The preload uses the AFTER_PAGE_LOADED point
     * and passes no extra data.
     */
    private static void startTryToPreload(final App targetApp)
    {
        if (!TROrangeController.enableSecondaryPagePreload(targetApp)) {
            return;
        }
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                ExecutorUtils.runNotOnMain(ExecutorType.URGENT, new Runnable() {
                    @Override
                    public void run() {
                        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("SecondaryPagePreload", "start preload");
                        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.AFTER_PAGE_LOADED, null);
                    }
                });
            }
        }, 2000);
    }
}
