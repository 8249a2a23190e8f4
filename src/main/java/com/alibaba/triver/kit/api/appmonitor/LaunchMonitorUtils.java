/*
 * Collects launch and page-load timing points stored in LaunchMonitorData and reports them through
 * the monitor proxies. For an app, the main process parcels its data into the scene params under
 * KEY_APP_MAIN_MONITOR_DATA, and getMergedMonitorData folds the data attached to the App in the
 * sub process into it, with main-process values taking priority. doCommitMonitor marks a launch as
 * white screen or user cancel when it has no load or error point, builds a TriverLaunchPointer,
 * sends it, and raises a success or failure alarm; page reports follow the same pattern with
 * page-level data. A boolean in the scene params records that a report went out, so later calls
 * skip reporting.
 */
package com.alibaba.triver.kit.api.appmonitor;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;
import com.alibaba.triver.kit.api.point.FirstScreenLoadedPoint;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members and keeps no state of its own; all state lives in the App, Page and
 * scene params bundles passed in.
 */
public class LaunchMonitorUtils {
    private static final String TAG = "LaunchMonitor";
    /**
     * Start-params key for a HashMap<String, Long> of extra points that addCustomMonitorStat
     * copies into the data just before a launch commit.
     */
    public static final String CUSTOM_MONITOR_KEY = "triverOpenAppCustomLaunchInfoKey";
    /**
     * Scene-params flag that is read before each commit and set to true after it, so a second
     * commit for the same scene is a no-op.
     */
    public static final String KEY_APP_MONITOR_DATA_REPORT_FINISH = "monitorDataReportFinish";

    /**
     * Scene-params key of the parcelable LaunchMonitorData recorded in the main process; it is
     * read by the main commit, the merge and getMainMonitorData.
     */
    public static final String KEY_APP_MAIN_MONITOR_DATA = "appMainMonitorData";


    /**
     * App-level data recorded in this process, or null when the app is null or nothing was
     * attached.
     */
    public static LaunchMonitorData getSubMonitorData(App app) {
        return app != null ? app.getData(LaunchMonitorData.class) : null;
    }

    /**
     * Page-level data attached to the page, or null when the page is null or has none.
     */
    public static LaunchMonitorData getPageMonitorData(Page page) {
        return page != null ? page.getData(LaunchMonitorData.class) : null;
    }


    /**
     * 在子进程中提交合并后的监控数据
     */
    public static void commitMonitorInSub(App app) {
        if (app == null) {
            return;
        }
        Bundle sceneParams = app.getSceneParams();
        if (sceneParams == null) {
            return;
        }

        // The first-screen extension point is notified before the finished check, so it runs on
        // every call, even when the report was already sent.
        FirstScreenLoadedPoint point = ExtensionPoint.as(FirstScreenLoadedPoint.class).node(app).create();
        point.onScreenAppLoaded(app);

        boolean isMonitorDataReportFinish = sceneParams.getBoolean(KEY_APP_MONITOR_DATA_REPORT_FINISH, false);
        //如果已经上报了,就不上报了,否则,有主进程未被处理的数据时，就会被上报上来
        if (isMonitorDataReportFinish) {
            return;
        }

        String appId = app.getAppId();

        String templateId = null;
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
            templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
        }

        // The fixed shop template id is used only when the app model supplied none.
        if (TextUtils.isEmpty(templateId) && TRiverUrlUtils.isShop(app)) {
            templateId = "3000000002110464";
        }

        // Null here means neither process recorded anything, so the flag stays unset and a later
        // call can still report.
        LaunchMonitorData monitorData = getMergedMonitorData(app);
        if (monitorData == null) {
            return;
        }

        // A failing commit is only logged; the flag below is still set, so the report is not
        // retried.
        try {
            doCommitMonitor(appId, app, templateId, monitorData, app.getStartParams(), sceneParams);
        } catch (Exception e) {
            RVLogger.e(TAG, "doCommitMonitor error", e);
        }

        sceneParams.putBoolean(KEY_APP_MONITOR_DATA_REPORT_FINISH, true);
    }

    /**
     * Main-process path with no App object: it reports only the parcelled main data and passes a
     * null app to doCommitMonitor. There is no try/catch here, so an exception leaves the finished
     * flag unset.
     */
    public static void commitMonitorInMain(String appId, Bundle sceneParams, Bundle startParams) {
        if (sceneParams == null) {
            return;
        }

        boolean isMonitorDataReportFinish = sceneParams.getBoolean(KEY_APP_MONITOR_DATA_REPORT_FINISH, false);
        //如果已经上报了,就不上报了,否则,有主进程未被处理的数据时，就会被上报上来
        if (isMonitorDataReportFinish) {
            return;
        }

        // templateId is always null at this point, so only the shop check on the start params
        // decides whether the fixed id is used.
        String templateId = null;
        if (TextUtils.isEmpty(templateId) && TRiverUrlUtils.isShop(startParams)) {
            templateId = "3000000002110464";
        }

        LaunchMonitorData monitorData = sceneParams.getParcelable(KEY_APP_MAIN_MONITOR_DATA);
        if (monitorData == null) {
            return;
        }

        doCommitMonitor(appId, null, templateId, monitorData, startParams, sceneParams);

        sceneParams.putBoolean(KEY_APP_MONITOR_DATA_REPORT_FINISH, true);
    }

    /**
     * Collapses messages that carry a variable tail into one fixed text so they group together.
     * For example, "syntax error, pos 12" becomes "syntax error json". Null returns null, and any
     * other text is returned unchanged.
     */
    public static String formatMessage(String message) {
        if (message == null) {
            return null;
        }
        if (message.startsWith("ERROR_TIMEOUT with elapsed")) {
            return "ERROR_TIMEOUT with elapsed";
        } else if (message.startsWith("syntax error,")) {
            return "syntax error json";

        } else if (message.startsWith("readIntoPackageException:")) {
            return "readIntoPackageException";

        } else {
            return message;
        }
    }

    /**
     * Applies the same prefix mapping as formatMessage to an error code.
     */
    public static String formatCode(String code) {
        if (code == null) {
            return null;
        }
        if (code.startsWith("ERROR_TIMEOUT with elapsed")) {
            return "ERROR_TIMEOUT with elapsed";
        } else if (code.startsWith("syntax error,")) {
            return "syntax error json";

        } else if (code.startsWith("readIntoPackageException:")) {
            return "readIntoPackageException";

        } else {
            return code;
        }
    }

    /**
     * Despite its name, returns the milliseconds elapsed since the "appStart" point, not the start
     * itself. For example, appStart 1000 and a current time of 4500 give 3500. A missing or
     * unparsable value gives -1, and zero or a negative value is returned as read. The clock is
     * read on each call, so repeated calls can differ slightly.
     */
    private static long getAppStartTime(LaunchMonitorData monitorData) {
        long appStartTime;
        try {
            appStartTime = Long.parseLong(monitorData.get("appStart"));
        } catch (Exception e) {
            appStartTime = -1;
        }
        if (appStartTime > 0) {
            appStartTime = System.currentTimeMillis() - appStartTime;
        }
        return appStartTime;
    }

    /**
     * Same as getAppStartTime, but for the "pageStart" point: it returns elapsed milliseconds, or
     * -1 when the value is missing or unparsable.
     */
    private static long getPageStartTime(LaunchMonitorData monitorData) {
        long pageStartTime;
        try {
            pageStartTime = Long.parseLong(monitorData.get("pageStart"));
        } catch (Exception e) {
            pageStartTime = -1;
        }
        if (pageStartTime > 0) {
            pageStartTime = System.currentTimeMillis() - pageStartTime;
        }
        return pageStartTime;
    }

    /**
     * Order matters here: classification points are added first and custom points next, then the
     * data is serialized once, and that one string feeds the launch record, the perf/IDE sends and
     * the alarm.
     */
    private static void doCommitMonitor(String appId, App app, String templateId, LaunchMonitorData monitorData, Bundle startParams, Bundle sceneParams) {
        // snapshot hit: nothing to classify
        if (monitorData != null && !monitorData.containsKey("snapshotHit")) {
            // Classification runs only when the data has no snapshotHit, no error code or message,
            // and neither pageLoaded nor widgetRenderFinish.
            if (TextUtils.isEmpty(monitorData.getErrorCode())
                    && TextUtils.isEmpty(monitorData.getErrorMessage())
                    && !monitorData.containsKey("pageLoaded")
                    && !monitorData.containsKey("widgetRenderFinish")) {
                // no error, no pageLoaded, no widgetRenderFinish
                // add whiteScreen or userCancel point

                String appType = (TRiverUrlUtils.isShop(app)) ? "Shop" : "MiniApp";
                String whiteScreenName = "";
                // With a threshold of 5000, an elapsed 6000 adds whiteScreen and an elapsed 3000
                // adds userCancel. An elapsed -1 (no appStart) adds neither, and whiteScreenName
                // stays empty.
                if (getAppStartTime(monitorData) > getWhiteScreenTime(app)) {
                    monitorData.addPoint("whiteScreen");
                    monitorData.addPoint("whiteScreen_v2");
                    whiteScreenName = "WhiteScreen";
                } else if (getAppStartTime(monitorData) > 0) {
                    monitorData.addPoint("userCancel");
                    monitorData.addPoint("userCancel_v2");
                    whiteScreenName = "UserCancel";
                }

                // Only a white screen raises the RV_PAGE_ABNORMAL error; user cancel is reported
                // only through the launch record and the alarm.
                if (TextUtils.equals("WhiteScreen", whiteScreenName) && getAppStartTime(monitorData) > 0) {

                    final Map<String, String> traceLogPointParams = new HashMap<>();

                    // The remote trace log and the full data string go with the error; the page is
                    // null when the call came from the main-process path.
                    RemoteLogPoint tracePoint = ExtensionPoint.as(RemoteLogPoint.class).node(app).create();
                    traceLogPointParams.put("traceLog", tracePoint.getLog());

                    traceLogPointParams.put("monitorData", monitorData.toString());
                    Page page = (app == null) ? null : app.getActivePage();

                    RVProxy.get(RVMonitor.class).error(page, "RV_PAGE_ABNORMAL", appType + "-" + whiteScreenName, "WhiteScreen", new HashMap<String, Object>(), traceLogPointParams);

                    RVLogger.e(TAG, appType + "-" + "WhiteScreen" + ": " + monitorData.toString());
                }
            }
        }

        // Custom points are added after classification, so they appear in the reported string but
        // never affect the white-screen decision.
        addCustomMonitorStat(monitorData, startParams);

        String monitorStr = monitorData.toString();

        String performanceMarks = monitorData.performanceMarksToString();

        Map<String, String> memDetail = monitorData.getMemDetail();

        RVLogger.d(TAG, "commoitLaunchMonitor:" + appId + "  " + monitorStr);

        // Defaults apply when the key is absent; a key present with a null value passes null
        // through.
        String openModel = "normal_link";
        if (startParams != null && startParams.containsKey("openModel")) {
            openModel = startParams.getString("openModel");
        }

        String processModel = "subProcessPreloadMiss";
        if (sceneParams != null && sceneParams.containsKey("processModel")) {
            processModel = sceneParams.getString("processModel");
        }

        // The returned session id is not used here.
        AppManagerUtils.getSessionId(app);
        TriverLaunchPointer pointer;
        // A userCancel point, whether added above or recorded earlier, forces error code and
        // message "userCancel" and status 0, overriding any recorded error.
        if (monitorData.getData().containsKey("userCancel")) {
            pointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setApp(app)
                    .setTemplateId(templateId)
                    .setErrorCode("userCancel")
                    .setStage("newStage")
                    .setErrorMsg("userCancel")
                    .setNewStage(monitorStr)
                    .setPerformanceMarks(performanceMarks)
                    .setStartParams(startParams)
                    .setStatus(0)
                    .putExtra("openModel", openModel)
                    .putExtra("processModel", processModel)
                    .setMemInfo(memDetail)
                    .create();
        } else {
            // Status 1 means success and needs both the error code and the error message to be
            // empty; otherwise the status is 0.
            int status = 0;
            if (TextUtils.isEmpty(monitorData.getErrorCode()) && TextUtils.isEmpty(monitorData.getErrorMessage())) {
                status = 1;
            }

            pointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setApp(app)
                    .setTemplateId(templateId)
                    .setStage("newStage")
                    .setErrorCode(monitorData.getErrorCode())
                    .setErrorMsg(monitorData.getErrorMessage())
                    .setNewStage(monitorStr)
                    .setPerformanceMarks(performanceMarks)
                    .setStartParams(startParams)
                    .setStatus(status)
                    .putExtra("openModel", openModel)
                    .putExtra("processModel", processModel)
                    .setMemInfo(memDetail)
                    .create();
        }
        // The launch record is sent only when a monitor proxy is registered.
        if (null != RVProxy.get(ITriverAppMonitorProxy.class)) {
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(pointer, TRiverUrlUtils.getUrl(startParams));
        }
        // Catching Throwable keeps a failure in the perf or IDE send from skipping the alarm
        // below.
        try {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfV2(monitorStr);
            IDEPanelUtils.sendStarterMonitorData(monitorStr);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //started within the white screen time and no snapshot hit
        //send failure alarm
        if (getAppStartTime(monitorData) < getWhiteScreenTime(app) && getAppStartTime(monitorData) > 0 && !monitorData.containsKey("snapshotHit")) {
            if (monitorData.containsKey("userCancel")) {
                // The error code names the stage that findLastStage returns for userCancel, for
                // example "lastStage_" plus that stage name.
                String stage = monitorData.findLastStage("userCancel");
                String errorCode = "lastStage_" + stage;
                if (null != RVProxy.get(ITriverAppMonitorProxy.class))
                    RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "LauncherNew", "ERROR_USER_CANCEL", errorCode, monitorStr);
            } else {
                String stage = monitorData.findLastStage(null);
                // For example, stage S and code E give "lastStage_S_E"; a null error code is
                // concatenated as the text "null".
                String errorCode = "lastStage_" + stage + "_" + monitorData.getErrorCode();
                String errorMessage = monitorData.getErrorMessage();
                if (null != RVProxy.get(ITriverAppMonitorProxy.class))
                    RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(false, "Triver", "LauncherNew", errorCode, errorMessage, monitorStr);
            }
        } else {

            //otherwise send success alarm
            if (null != RVProxy.get(ITriverAppMonitorProxy.class))
                RVProxy.get(ITriverAppMonitorProxy.class).trackAlarm(true, "Triver", "LauncherNew", null, null, monitorStr);
        }
    }

    /**
     * Picks the white-screen threshold from configuration, with a separate value for widgets. It
     * is compared against elapsed milliseconds, and canReport*OnPause adds 2000 to it.
     */
    private static int getWhiteScreenTime(App app) {
        if (TRiverUtils.isWidget(app)) {
            return TRWidgetOrangeController.widgetWhiteScreenTime();
        } else {
            return TROrangeController.whiteScreenTime();
        }
    }

    /**
     * Copies each custom point into the data. A bundle value of the wrong type throws inside the
     * try and is only logged, and points already copied stay in place.
     */
    private static void addCustomMonitorStat(LaunchMonitorData monitorData, Bundle bundle) {
        if (bundle != null) {
            try {
                HashMap<String, Long> customMap = (HashMap<String, Long>) bundle.getSerializable(CUSTOM_MONITOR_KEY);
                if (customMap != null) {
                    Set<String> keys = customMap.keySet();
                    for (String key : keys) {
                        monitorData.addPoint(key, customMap.get(key));
                    }
                }

            } catch (Exception e) {
                RVLogger.e(TAG + " addCustomMonitorKey", e);
            }
        }
    }

    /**
     * Builds and sends a canvas usage stat; nothing is sent when appInfoModel is null. contextType
     * defaults to "canvas2d" when empty, isWidget is always "0", and status reflects the inspector
     * flag.
     */
    public static void commitApmCanvas(String canvasType, String contextType, AppInfoModel appInfoModel, String appUrl, boolean isInspector) {
        if (appInfoModel != null) {
            JSONObject param = new JSONObject();
            param.put("miniAppKey", appInfoModel.getAppKey());
            param.put("deployVersion", appInfoModel.getVersion());
            param.put("developVersion", appInfoModel.getDeveloperVersion());
            param.put("miniappName", appInfoModel.getName());
            param.put("componentName", "canvas");
            param.put("miniAppId", appInfoModel.getAppId());
            param.put("canvasType", canvasType);
            param.put("contextType", TextUtils.isEmpty(contextType) ? "canvas2d" : contextType);
            param.put("miniappURL", appUrl);
            param.put("isWidget", "0");
            param.put("status", isInspector ? "debug" : "online");
            // Failures while reading OS details are swallowed, so the stat is still sent, possibly
            // without the OS fields.
            try {
                param.put("os_version", Build.VERSION.RELEASE);
                // From M the process bitness is asked directly; on Lollipop the os.arch property
                // is checked for "64"; older releases are reported as "32".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    param.put("os_arch", android.os.Process.is64Bit() ? "64" : "32");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String os_arch = System.getProperty("os.arch");
                    param.put("os_arch", TextUtils.isEmpty(os_arch) || !os_arch.contains("64") ? "32" : "64");
                } else {
                    param.put("os_arch", "32");
                }
            } catch (Throwable th) {
            }
            RVProxy.get(ITriverAppMonitorProxy.class).trackStat("Triver", "Canvas", param, new JSONObject());
        }
    }

    /**
     * 获取要上报的mergedMonitorData
     */
    public static LaunchMonitorData getMergedMonitorData(App app) {
        // Returns null when the app or its scene params are missing, or when reading the data
        // throws.
        if (app == null) {
            return null;
        }
        Bundle sceneParams = app.getSceneParams();
        if (sceneParams == null) {
            return null;
        }
        try {
            //子进程的监控数据
            LaunchMonitorData subMonitorData = app.getData(LaunchMonitorData.class);
            //主进程的监控数据
            LaunchMonitorData mainMonitorData = sceneParams.getParcelable(KEY_APP_MAIN_MONITOR_DATA);
            // With main data present, the sub copies of appInfoFinish and packageRequestStart are
            // removed first, so only the main-process values of these two points remain after the
            // merge.
            if (mainMonitorData != null) {
                if (subMonitorData != null) {
                    //appInfoFinish以主进程为准
                    if (mainMonitorData.containsKey("appInfoFinish")) {
                        subMonitorData.remove("appInfoFinish");
                    }
                    //packageRequestStart以主进程为准
                    if (mainMonitorData.containsKey("packageRequestStart")) {
                        subMonitorData.remove("packageRequestStart");
                    }
                }
                //以主进程的为基准
                mainMonitorData.merge(subMonitorData);
                // Returns the parcelled main object itself, now holding the merged points, and the
                // sub object has lost the removed keys; callers share these instances.
                return mainMonitorData;
            }
            // Without main data, the sub-process data is returned as is, possibly null.
            return subMonitorData;
        } catch (Exception e) {
            RVLogger.e(TAG, "getMergedMonitorData error", e);
            return null;
        }
    }

    /**
     * Can be report OnPause
     */
    public static boolean canReportOnPause(App app) {
        // Returns true once the page has loaded. Otherwise it needs the elapsed time since
        // appStart, or since containerFinish when appStart is absent, to reach the threshold plus
        // 2000 ms. For example, threshold 5000, appStart 10000 and now 16500 give 6500 < 7000, so
        // false. Parse errors give false.
        LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getMergedMonitorData(app);
        if (launchMonitorData == null) {
            return false;
        }
        try {
            if (launchMonitorData.containsKey("pageLoaded")) {
                return true;
            }

            String unformattedAppStart = launchMonitorData.get("appStart");
            if (!TextUtils.isEmpty(unformattedAppStart)) {
                long appStart = Long.parseLong(unformattedAppStart);
                return System.currentTimeMillis() - appStart >= getWhiteScreenTime(app) + 2000;
            }

            String containerFinish = launchMonitorData.get("containerFinish");
            if (!TextUtils.isEmpty(containerFinish)) {
                long appStart = Long.parseLong(containerFinish);
                return System.currentTimeMillis() - appStart >= getWhiteScreenTime(app) + 2000;
            }

            return false;
        } catch (Exception e) {
            RVLogger.e(TAG, "canReportOnPause error", e);
            return false;
        }
    }

    //================================== page==========================================================================================

    /**
     * 获取主进程发来的监控数据
     */
    public static LaunchMonitorData getMainMonitorData(Bundle bundle) {
        // Main-process data read from the given bundle, or null when the bundle is null.
        return bundle != null ? (LaunchMonitorData) bundle.getParcelable(KEY_APP_MAIN_MONITOR_DATA) : null;
    }

    /**
     * 获取自己进程的monitor data
     */
    public static LaunchMonitorData getSubMonitorData(Page page) {
        // This overload takes a Page but returns the data of the page's app, not of the page
        // itself.
        if (page == null || page.getApp() == null) {
            return null;
        }
        return page.getApp().getData(LaunchMonitorData.class);
    }

    /**
     * 提交Page相关的性能数据
     */
    public static void commitPageMonitor(Page page) {
        if (page == null) {
            return;
        }
        // First-screen pages are reported even when the finished flag is already set.
        boolean hasFirstScreenLoaded = false;
        FirstScreenLoadedPoint point = ExtensionPoint.as(FirstScreenLoadedPoint.class).node(page).create();
        hasFirstScreenLoaded = point.onScreenPageLoaded(page);
        try {
            Bundle sceneParams = page.getSceneParams();

            // Missing scene params count as not yet reported.
            boolean isMonitorReportFinish = sceneParams != null && sceneParams.getBoolean(KEY_APP_MONITOR_DATA_REPORT_FINISH, false);
            //非首屏,且已经上报了,就不上报了,否则,有主进程未被处理的数据时，就会被上报上来
            if (!hasFirstScreenLoaded && isMonitorReportFinish) {
                return;
            }

            App app = page.getApp();
            if (app == null) {
                return;
            }
            // Merged app data, possibly null; it is used below for the first-page pageStart and
            // for the first-screen append.
            LaunchMonitorData mainMonitorData = getMergedMonitorData(app);

            //app id
            String appId = app.getAppId();

            //template_id
            String templateId = null;
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
            }

            //page monitor data
            LaunchMonitorData launchMonitorData = page.getData(LaunchMonitorData.class);

            // Without page-level data nothing is sent and the flag is left unset.
            if (launchMonitorData == null) {
                return;
            }


            //如果当前是首页,那么pageStart为mainProcess的appStart
            if (TRiverUtils.isFirstPage(page) || TRiverUtils.isFirstTab(page)) {
                if (mainMonitorData != null && mainMonitorData.containsKey("appStart")) {
                    launchMonitorData.addPoint("pageStart", Long.parseLong(mainMonitorData.get("appStart")));
                }
            }

            // Only a first-screen page gets the app-level points appended to its own data.
            if (hasFirstScreenLoaded) {
                launchMonitorData.mergeAppend(mainMonitorData);
                RVLogger.e("AriverPerformance", "上报的性能数据: " + launchMonitorData.toString());
            }
            // The flag is set only after this returns, so an exception in the commit leaves it
            // unset.
            doCommitPageMonitor(appId, page, page.getOriginalURI(), templateId, launchMonitorData);

            if (sceneParams != null) {
                //标记已上报
                sceneParams.putBoolean(KEY_APP_MONITOR_DATA_REPORT_FINISH, true);
            }

        } catch (Exception e) {
            RVLogger.e(TAG, "commitPageMonitor error", e);
        }
    }

    /**
     * 是否能在OnPause时提交Page的性能数据
     */
    public static boolean canReportPageOnPause(Page page) {
        // Uses the same rule as canReportOnPause, but with pageStart only and no containerFinish
        // fallback. A null page yields null data and false.
        LaunchMonitorData launchMonitorData = getPageMonitorData(page);
        if (launchMonitorData == null) {
            return false;
        }
        try {
            if (launchMonitorData.containsKey("pageLoaded")) {
                return true;
            }
            String unformattedPageStart = launchMonitorData.get("pageStart");
            if (!TextUtils.isEmpty(unformattedPageStart) && page != null) {
                long pageStart = Long.parseLong(unformattedPageStart);
                return System.currentTimeMillis() - pageStart >= getWhiteScreenTime(page.getApp()) + 2000;
            }
            return false;
        } catch (Exception e) {
            RVLogger.e(TAG, "canReportPageOnPause error", e);
            return false;
        }
    }

    /**
     * commit page monitor
     */
    private static void doCommitPageMonitor(String appId, Page page, String url, String templateId, LaunchMonitorData launchMonitorData) {
        // The flag is sent as a double, 1 or 0, and is computed before the null check on the data.
        double isFirstPage = TRiverUtils.isFirstPage(page) ? 1 : 0;
        if (launchMonitorData == null) {
            return;
        }

        // Classification is skipped when there is a snapshot hit or the page has loaded; otherwise
        // the page threshold is used for widgets and apps alike.
        if (launchMonitorData.containsKey("snapshotHit") || launchMonitorData.containsKey("pageLoaded")) {
            //snapshot hit or pageLoaded
        } else {

            String appType = page != null && TRiverUrlUtils.isShop(page.getApp()) ? "Shop" : "MiniApp";
            String whiteScreenName = "";
            // With a page threshold of 3000, an elapsed 4000 adds whiteScreen and an elapsed 1500
            // adds userCancel; an elapsed -1 adds nothing.
            if (getPageStartTime(launchMonitorData) > TROrangeController.pageWhiteScreenTime()) {
                launchMonitorData.addPoint("whiteScreen");
                whiteScreenName = "PageWhiteScreen";
            } else if (getPageStartTime(launchMonitorData) > 0) {
                launchMonitorData.addPoint("userCancel");
                whiteScreenName = "PageUserCancel";
            }

            // Only a page white screen raises RV_PAGE_ABNORMAL, and unlike the app path it
            // attaches just the trace log, not the data string.
            if (page != null && TextUtils.equals("PageWhiteScreen", whiteScreenName) &&
                    getPageStartTime(launchMonitorData) > 0) {
                final Map<String, String> traceLogPointParams = new HashMap<>();

                RemoteLogPoint tracePoint = ExtensionPoint.as(RemoteLogPoint.class).node(page.getApp()).create();
                traceLogPointParams.put("traceLog", tracePoint.getLog());
                RVProxy.get(RVMonitor.class).error(page, "RV_PAGE_ABNORMAL", appType + "-" + whiteScreenName, "PageWhiteScreen", new HashMap<String, Object>(), traceLogPointParams);
            }
        }

        String monitorStr = launchMonitorData.toString();
        String performanceMarks = launchMonitorData.performanceMarksToString();

        RVLogger.d(TAG, "commoitPageMonitor:" + url + "  " + monitorStr);

        //get plugin ID
        String pluginId = null;
        String pluginVersion = null;
        // The plugin version is looked up only when the URL yields a plugin id; on error both stay
        // null and the commit still goes ahead.
        try {
            pluginId = CommonUtils.getPluginIdFromPageUrl(url);
            if (!TextUtils.isEmpty(pluginId)) {
                pluginVersion = CommonUtils.getPluginVersion(pluginId, page);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getPluginIdFromPage error", e);
        }
        TriverLaunchPointer pointer;
        // Mirrors the app-level branching, but adds the first-page flag, page name and plugin
        // extras, and carries no start params or memory info.
        if (launchMonitorData.getData().containsKey("userCancel")) {
            pointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setApp(page == null ? null : page.getApp())
                    .setTemplateId(templateId)
                    .setErrorCode("userCancel")
                    .setStage("pageStage")
                    .setErrorMsg("userCancel")
                    .setNewStage(monitorStr)
                    .setPerformanceMarks(performanceMarks)
                    .setStatus(0)
                    .setIsFirstPage(isFirstPage)
                    .putExtra("pageName", url)
                    .putExtra("pluginId", pluginId)
                    .putExtra("pluginVersion", pluginVersion)
                    .create();
        } else {
            int status = 0;
            if (TextUtils.isEmpty(launchMonitorData.getErrorCode()) && TextUtils.isEmpty(launchMonitorData.getErrorMessage())) {
                status = 1;
            }

            pointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setApp(page == null ? null : page.getApp())
                    .setTemplateId(templateId)
                    .setStage("pageStage")
                    .setErrorCode(launchMonitorData.getErrorCode())
                    .setErrorMsg(launchMonitorData.getErrorMessage())
                    .setNewStage(monitorStr)
                    .setPerformanceMarks(performanceMarks)
                    .setStatus(status)
                    .setIsFirstPage(isFirstPage)
                    .putExtra("pageName", url)
                    .putExtra("pluginId", pluginId)
                    .putExtra("pluginVersion", pluginVersion)
                    .create();
        }

        if (null != RVProxy.get(ITriverAppMonitorProxy.class)) {
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverPageLaunch(pointer);
        }

        //debug
        long totalTime = -1;
        // totalTime is uc_t2_time minus pageStart when both are positive, for example 3200 - 1000
        // = 2200; otherwise it stays -1. Parse errors and send failures are logged only.
        try {
            if (!TextUtils.isEmpty(launchMonitorData.get("pageStart")) &&
                    !TextUtils.isEmpty(launchMonitorData.get("uc_t2_time"))) {
                long pageStart = Long.parseLong(launchMonitorData.get("pageStart"));
                long t2 = Long.parseLong(launchMonitorData.get("uc_t2_time"));
                if (pageStart > 0 && t2 > 0) {
                    totalTime = t2 - pageStart;
                }
            }
            IDEPanelUtils.sendPageMonitorData(monitorStr, url, totalTime);
        } catch (Throwable e) {
            RVLogger.e(TAG, "perfDebug send page data error", e);
        }
    }
}
