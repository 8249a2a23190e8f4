/*
 * When an app finishes loading, the extension signals app start, then adds host, version, custom
 * launch, canvas, snapshot, device and input settings to the app's start-parameter Bundle, while
 * collecting app metadata into a log map. Helper methods send version and grey-package values to
 * the performance monitor; one of them reads the installed Manifest.xml on the IO executor. The
 * log map is shared: addAppInfoPerfToLaunchModel writes the strategy fields that saveInfoForTools
 * later reads, so it must run first. The map is then sent as a flow log and a remote event log,
 * and a business info model built from charge configuration is stored on the app.
 */
package com.alibaba.triver.extensions;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.snapshot.RVSnapshotUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.idePanel.IDEPanelUtils;
import com.alibaba.triver.kit.api.model.BusinessInfoModel;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.ResUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.point.TriverLifecyclePoint;
import com.alibaba.triver.resource.AppPrepareChecker;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.utils.CommonUtils;
import com.ut.device.UTDevice;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the app load-result extension point; all real work happens in onLoadResult, and the
 * init and finalize hooks are empty.
 */
public class TriverOnLoadResultExtension implements AppOnLoadResultPoint {

    /**
     * Tag passed to every RVLogger call in the class.
     */
    private final static String TAG = "TriverOnLoadResultExten";

    @Override
    public void onLoadResult(App app, AppLoadResult appLoadResult) {
        Bundle launchParams = null;

        // The lifecycle start point is notified before any start parameters are added, so its
        // listeners see the Bundle without the keys written below.
        if (app != null) {
            ExtensionPoint.as(TriverLifecyclePoint.class)
                    .node(app)
                    .create().onAppStart(app);
        }

        if (app != null) {
            // Every later write to this Bundle is guarded by a null check, so a null Bundle skips
            // those writes without failing.
            launchParams = app.getStartParams();
        }
        // Collects app metadata; the helpers add to it, and it is sent at the end both as a flow
        // log and as a remote event log.
        Map<String, Object> logData = new HashMap<>();
        AppModel appModel = app.getData(AppModel.class);

        // 输入参数，添加宿主基本信息字段，appName字段
        IEnvProxy envProxy = RVProxy.get(IEnvProxy.class);
        String hostAppName = envProxy.getEnvValue("appName");
        if (null != launchParams) {
            launchParams.putString("hostAppName", hostAppName);
        }

        if (appModel != null) {
            // The engine type enum name is stored on the load result as the app type, but only
            // when app data is present.
            appLoadResult.appType = EngineType.getEngineType(app).name();
            if (launchParams != null && appModel.getAppInfoModel() != null) {
                launchParams.putString("developerVersion", appModel.getAppInfoModel().getDeveloperVersion());
            }
            if (appModel.getExtendInfos() != null) {
                // The custom launch parameters are converted to a Bundle and merged with putAll,
                // so a same-named key replaces a value set earlier; for example, a custom
                // "hostAppName" entry overrides the host value written above.
                JSONObject customLaunchParams = appModel.getExtendInfos().getJSONObject("customLaunchParams");
                if (null != customLaunchParams) {
                    Bundle customBundle = JSONUtils.toBundle(customLaunchParams);
                    if (launchParams != null && customBundle != null) {
                        launchParams.putAll(customBundle);
                    }
                }
            }
        }

        if (appModel != null) {
            logData.put("appId", appModel.getAppId());
            logData.put("appVersion", appModel.getAppVersion());
            if (appModel.getAppInfoModel() != null) {
                logData.put("developVersion", appModel.getAppInfoModel().getDeveloperVersion());
                logData.put("appKey", appModel.getAppInfoModel().getAppKey());
            }
            // The template id is recorded only when a template config exists; its presence in the
            // map is checked again below before it is reported.
            if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                logData.put("templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
            }
        }
        // Must run before saveInfoForTools, which reads the appInfoStrategy and appxStrategy
        // entries this call adds to logData.
        addAppInfoPerfToLaunchModel(app, logData);
        // The monitor writes inside are skipped when appModel is null, but the Manifest task is
        // still queued on the IO executor.
        addAppVersionToLaunchModel(app, appModel);
        addAppxVersionToLaunchModel(app);
        if (logData.containsKey("templateId")) {
            // 资源模板数据监控打点
            String templateId = (String) logData.get("templateId");
            // The map accepts a null value under "templateId", so containsKey alone does not prove
            // there is a value to report.
            if (templateId != null) {
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "templateId", templateId);
            }
        }

        // Shop apps get a JSON feature object, stored as a Serializable, that turns on new
        // content.
        if (TRiverUrlUtils.isShop(app)) {
            JSONObject tbShopFeatures = new JSONObject();
            tbShopFeatures.put("newContentEnable", true);

            if (launchParams != null) {
                launchParams.putSerializable("tbShopFeatures", tbShopFeatures);
            }
        }

        // 默认支部使用系统接口获取系统信息
        if (launchParams != null) {
            // The flag is a "YES" string, not a boolean, matching the other string flags in this
            // Bundle.
            launchParams.putString("enableClientSystemInfoCache", "YES");
        }

        // Canvas flags are written only when configuration enables GPU acceleration for these
        // parameters.
        if (launchParams != null && app != null && TROrangeController.hasGpuAccelerate(launchParams)) {
            // A non-legacy canvas gets the native canvas flags and compact protocol; whether
            // commands are buffered depends on the batch-mode setting.
            if (!isLegacyGCanvas(app)) {
                launchParams.putString("hasNativeCanvas", "hasNative");
                launchParams.putString("nativeCanvasCompactProtocol", "true");
                // 根据配置决定是否使用批量命令模式
                if (TROrangeController.isUseBatchMode(app)) {
                    launchParams.putString("nativeCanvasUseCommandBuffer", "true");
                } else {
                    launchParams.putString("nativeCanvasUseCommandBuffer", "false");
                }

            } else if (launchParams != null) {
                // The legacy canvas path enables Skia rather than the native canvas flags.
                launchParams.putString("enableSkia", "true");
            }
        }

        if (launchParams != null) {
            // 快照能力开关
            if (RVSnapshotUtils.isSnapshotEnabled(app)) {
                launchParams.putBoolean("isSnapshotEnabled", true);
            } else {
                launchParams.putBoolean("isSnapshotEnabled", false);
            }
            launchParams.putBoolean("isAutoSnapshot", false);
            // Any failure while reading the device id is caught and printed, so the remaining
            // parameters are still set.
            try {
                String utdid = UTDevice.getUtdid(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                launchParams.putString("appxUtdid", utdid);
            } catch (Throwable e) {
                e.printStackTrace();
            }


            if (TROrangeController.useNativeInput(app)) {
                launchParams.putString("enableNativeInput", "YES");
            }

            // 设置同层渲染支持的类型
            launchParams.putString("inPageRenderType", "map|video|canvas|ALL");
        }

        // The full model dump is added to logData only while the tools are open, so only then does
        // the flow log below include it.
        if (appModel != null && RVProxy.get(ITriverToolsProxy.class).isToolsOpen()) {
            logData.put("allInfo", appModel.toString());
            saveInfoForTools(app, logData, appModel);
        }

        ExtensionPoint.as(OnPreloadPoint.class).create().createAppContext(app);

        // Sends the collected metadata under the APP_INFO_DESC action, keyed by the app id.
        RVProxy.get(RVMonitor.class).flowLog("APP_INFO_DESC", null, "AppInfo", app.getAppId(), null, logData);

        // The map is copied into a fastjson object, because the remote log point takes a
        // JSONObject rather than a Map.
        JSONObject remoteLogData = new JSONObject();
        remoteLogData.putAll(logData);
        ExtensionPoint.as(RemoteLogPoint.class)
                .node(app)
                .create()
                .eventLog("Triver/Launch/AppInfo", "APP_INFO_DESC",
                        AppManagerUtils.getSessionId(app),
                        app, remoteLogData);

        setBusinessInfoModel(app);

        // 性能调试工具上报系统信息
        if (!TROrangeController.closePerfDebugTool() && IDEPanelUtils.isAppPerfDebugEnabled(app.getAppId()) && appModel != null && appModel.getAppInfoModel() != null) {
            // The reported name is the alias when it is non-empty and the app name otherwise; for
            // example, alias "" with name "Demo" sends "Demo". The appx developer version is null
            // when no appx model is loaded.
            IDEPanelUtils.sendSystemInfo(!TextUtils.isEmpty(appModel.getAppInfoModel().getAlias()) ? appModel.getAppInfoModel().getAlias() : appModel.getAppInfoModel().getName(), Triver.currentAppxModel != null && Triver.currentAppxModel.getAppInfoModel() != null ? Triver.currentAppxModel.getAppInfoModel().getDeveloperVersion() : null);
        }
    }

    /**
     * Calls the static IsLegacyGCanvas(App) method by reflection, so it works only when that
     * canvas class is on the classpath. Any exception, whether the class or method is missing, the
     * invoke fails or a null result fails to unbox, is printed and the method returns false. The
     * app then takes the native canvas path.
     */
    private boolean isLegacyGCanvas(App app) {
        boolean legacyGCanvas = false;
        try {
            Class<?> canvasClass = Class.forName("com.alibaba.triver.flutter.canvas.view.FEmbedCanvas");
            Method isLegacyGCanvas = canvasClass.getMethod("IsLegacyGCanvas", App.class);
            legacyGCanvas = (Boolean) isLegacyGCanvas.invoke(null, app);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return legacyGCanvas;
    }

    /**
     * Reads the AppPerformance parcelable stored under "appInfoPerformance" in the scene
     * parameters and copies its two strategy fields into logData. A missing Bundle or value adds
     * nothing; a value of another type fails the cast, and that exception is logged.
     */
    private void addAppInfoPerfToLaunchModel(App app, Map<String, Object> logData) {
        try {
            Bundle sceneParams = app.getSceneParams();
            if (null != sceneParams) {
                Parcelable parcelable = sceneParams.getParcelable("appInfoPerformance");
                if (null != parcelable) {
                    AppPrepareChecker.AppPerformance appPerformance = (AppPrepareChecker.AppPerformance) parcelable;
                    logData.put("appInfoStrategy", appPerformance.mainInfoStrategy);
                    logData.put("appxStrategy", appPerformance.appxStrategy);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "addAppInfoPerfToLaunchModel: ", e);
        }
    }

    /**
     * Reports the version data of the shared static appx model to the performance monitor. If that
     * model has no app info, the first call throws, the exception is logged, and the grey-package
     * value is skipped as well.
     */
    private void addAppxVersionToLaunchModel(App app) {
        try {
            AppModel appxModel = Triver.currentAppxModel;
            if (null != appxModel) {
                // String.valueOf turns a null version into the text "null" instead of failing.
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "appxDeveloperVersion", String.valueOf(appxModel.getAppInfoModel().getDeveloperVersion()));
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "appxVersion", String.valueOf(appxModel.getAppInfoModel().getVersion()));

                if (appxModel.getExtendInfos() != null && appxModel.getExtendInfos().containsKey("grey")) {
                    RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "appxGreyPackage", String.valueOf(appxModel.getExtendInfos().getString("grey")));
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "addAppxVersionToLaunchModel", e);
        }
    }

    /**
     * Sends the app's version and grey-package values to the monitor on the calling thread, then
     * reads the package version from the installed Manifest.xml on the IO executor. That value
     * therefore arrives later than the others.
     */
    private void addAppVersionToLaunchModel(final App app, final AppModel appModel) {
        if (null != appModel) {
            if (null != appModel.getAppInfoModel()) {
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "appVersion", String.valueOf(appModel.getAppInfoModel().getVersion()));
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "appDeveloperVersion", String.valueOf(appModel.getAppInfoModel().getDeveloperVersion()));
            }

            if (appModel.getExtendInfos() != null && appModel.getExtendInfos().containsKey("grey")) {
                RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "appGreyPackage", String.valueOf(appModel.getExtendInfos().getString("grey")));
            }
        }

        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String mainfestDataDirPath = RVProxy.get(RVResourceManager.class).getInstallPath(appModel);
                    String manifestContent = com.alibaba.ariver.kernel.common.utils.FileUtils.read(FileUtils.combinePath(mainfestDataDirPath, "Manifest.xml"));
                    if (null != manifestContent && manifestContent.contains("<appVersion>")) {
                        // The start index skips the 12 characters of "<appVersion>"; for example,
                        // "<appVersion>1.2.3</appVersion>" gives "1.2.3". A missing closing tag
                        // makes indexOf return -1, so substring throws and the error is logged.
                        String appVersion = manifestContent.substring(manifestContent.indexOf("<appVersion>") + 12, manifestContent.indexOf("</appVersion>"));
                        RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "packageDeveloperVersion", appVersion);
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "addAppVersionToLaunchModel: ", e);
                }
            }
        });
    }

    /**
     * Builds a string map describing the app for the analyzer tools and saves it on the IO
     * executor. The inner catch takes any Throwable, so a missing app info model or a non-string
     * strategy value ends the task with a warning. The outer catch covers only failures to
     * schedule the task.
     */
    private void saveInfoForTools(final App app, final Map<String, Object> logData, final AppModel appModel) {
        try {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> data = new HashMap<>();
                        data.put("appId", appModel.getAppId());
                        data.put("appName", appModel.getAppInfoModel().getName());
                        data.put("appDesc", appModel.getAppInfoModel().getDesc());
                        data.put("appVersion", appModel.getAppInfoModel().getVersion());
                        data.put("appDeveloperVersion", appModel.getAppInfoModel().getDeveloperVersion());
                        // These casts depend on addAppInfoPerfToLaunchModel having stored String
                        // values, or none, under these keys.
                        data.put("appInfoStrategy", (String) logData.get("appInfoStrategy"));
                        data.put("appxStrategy", (String) logData.get("appxStrategy"));

                        if (appModel.getAppInfoModel() != null
                                && appModel.getAppInfoModel().getTemplateConfig() != null) {
                            data.put("templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
                        }

                        if (appModel.getExtendInfos() != null && appModel.getExtendInfos().containsKey("bizType")) {
                            // If the key is present but holds null, toString throws, and the whole
                            // save is dropped by the catch below.
                            data.put("bizType", appModel.getExtendInfos().getInteger("bizType").toString());
                        }
                        if (appModel.getExtendInfos() != null && appModel.getExtendInfos().containsKey("subBizType")) {
                            data.put("subBizType", appModel.getExtendInfos().getInteger("subBizType").toString());
                        }
                        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Each plugin adds two lines, id and developer version, to one text
                            // block.
                            for (PluginModel pluginModel : appModel.getAppInfoModel().getPlugins()) {
                                stringBuilder.append("pluginId = ").append(pluginModel.getAppId()).append("\n");
                                stringBuilder.append("pluginVersion = ").append(pluginModel.getDeveloperVersion()).append("\n");
                            }
                            data.put("pluginInfo", stringBuilder.toString());
                        }

                        HashMap<String, JSONObject> zcacheHashMap = ResUtils.parsePackData(appModel);
                        if (0 != zcacheHashMap.size()) {
                            // Only the first key is used, and a HashMap has no defined order, so
                            // with several packages the chosen name is not fixed.
                            String zcachePackageName = zcacheHashMap.keySet().iterator().next();
                            data.put("zCachePackageName", zcachePackageName);
                        }

                        String mainfestDataDirPath = RVProxy.get(RVResourceManager.class).getInstallPath(appModel);
                        String manifestContent = com.alibaba.ariver.kernel.common.utils.FileUtils.read(FileUtils.combinePath(mainfestDataDirPath, "Manifest.xml"));
                        if (null != manifestContent && manifestContent.contains("<appVersion>")) {
                            String appVersion = manifestContent.substring(manifestContent.indexOf("<appVersion>") + 12, manifestContent.indexOf("</appVersion>"));
                            data.put("packageVersion", appVersion);
                        }

                        // The Android context comes from the app's context, so the app context
                        // must still exist when the IO task runs.
                        RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(app.getAppContext().getContext(), data);
                    } catch (Throwable e) {
                        RVLogger.w(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * 根据计费信息构建业务信息模型，用于线上事件监控
     */
    public void setBusinessInfoModel(App app) {
        // 未开启业务监控时不处理
        if (!CommonUtils.monitorBusinessEnabled()) {
            return;
        }
        if (app == null) {
            return;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null && appModel.getExtendInfos() != null) {
            try {
                JSONObject extendInfo = appModel.getExtendInfos();
                JSONObject chargeInfo = extendInfo.getJSONObject("chargeInfo");
                if (chargeInfo == null) {
                    RVLogger.d(TAG, "chargeInfo is null");
                    return;
                }
                JSONObject chargeConfig = chargeInfo.getJSONObject("chargeConfig");
                if (chargeConfig == null) {
                    RVLogger.d(TAG, "chargeConfig is null");
                    return;
                }
                JSONArray attributionDetails = chargeConfig.getJSONArray("attributionDetails");
                if (attributionDetails == null) {
                    RVLogger.d(TAG, "attributionDetails is null");
                    return;
                }
                List<String> nativeApiArray = new ArrayList<>();
                // Null array entries are skipped, but an entry without "nativeApi" still adds
                // null; for example, [{"nativeApi":"a"}, null, {}] gives ["a", null].
                for (int i = 0; i < attributionDetails.size(); i++) {
                    JSONObject obj = attributionDetails.getJSONObject(i);
                    if (obj != null) {
                        nativeApiArray.add(obj.getString("nativeApi"));
                    }
                }
                String chargeType = chargeInfo.getString("chargeType");
                String attributionSceneId = chargeConfig.getString("attributionSceneId");
                String catetoryCode = extendInfo.getString("categoryCode");
                String ownerId = extendInfo.getString("ownerId");
                String templateId = TRiverUtils.getAppTemplateId(app);
                String appId = app.getAppId();

                BusinessInfoModel businessInfoModel = new BusinessInfoModel();
                businessInfoModel.attributionDetails = attributionDetails;
                businessInfoModel.attributionSceneId = attributionSceneId;
                businessInfoModel.businessEvent = nativeApiArray;
                businessInfoModel.chargeType = chargeType;
                businessInfoModel.ownerId = ownerId;

                // The context uses org.json, whose put throws a checked JSONException; the catch
                // below handles it, and no model is stored then.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("appId", appId);
                jsonObject.put("categoryCode", catetoryCode);
                // The template id goes into the context only when it is non-empty.
                if (!TextUtils.isEmpty(templateId)) {
                    jsonObject.put("templateId", templateId);
                }

                businessInfoModel.context = jsonObject;
                // Stored on the app under the BusinessInfoModel class key, so a later call
                // replaces the earlier model.
                app.setData(BusinessInfoModel.class, businessInfoModel);
            } catch (Exception e) {
                RVLogger.e(TAG, "setBusinessEvent json error", e);
            }
        }
    }

    /**
     * The class keeps no instance state, so this hook has nothing to set up or release.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
