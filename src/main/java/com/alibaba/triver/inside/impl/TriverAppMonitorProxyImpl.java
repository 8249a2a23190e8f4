/*
 * Turns mini-app launch, page, JSAPI, resource-cache, component, shop and preload events into
 * AppMonitor stat and alarm records. Most commit methods build a dimension map with one of four
 * builders and a measure map, then hand both to the four-argument trackStat. That trackStat passes
 * the dimensions through appendDimensionValues, registers one dimension and one measure per key,
 * and commits. Live context comes from two sources: the App found through AppLifecycleExtension by
 * session id, and the static Triver.currentAppxModel. Every public method catches failures and
 * logs them, so a broken event is dropped without disturbing the caller.
 */
package com.alibaba.triver.inside.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.jsapi.logging.TRVMonitor;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.permission.AppPermissionUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.Triver;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kernel.EngineType;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.utils.CommonUtils;

/**
 * Holds no state besides the log tag. It serves both the Triver proxy interface and the TRVMonitor
 * interface with the same AppMonitor-backed methods.
 */
public class TriverAppMonitorProxyImpl implements ITriverAppMonitorProxy, TRVMonitor {
    private static final String TAG = "TriverAppMonitorProxy";

    /**
     * The costTime argument is only a fallback, because a "timeCost" entry in pointer.extra takes
     * precedence. For example, an argument of 120 with extra timeCost "35.5" puts 35.5 under both
     * "costTime" and "timeCost". If that entry does not parse, 0 is put. Memory figures from extra
     * are then copied in.
     */
    private JSONObject getLaunchMeasureValues(TriverLaunchPointer pointer, double costTime) {
        JSONObject measureValues = new JSONObject();
        measureValues.put("status", pointer.status);

        // The extra value is read through toString, so a Number and a numeric String both parse to
        // the same double.
        if (pointer.extra != null && pointer.extra.get("timeCost") != null) {
            try {
                costTime = Double.parseDouble(pointer.extra.get("timeCost").toString());
            } catch (Exception e) {
                costTime = 0;
            }
        }
        measureValues.put("status", pointer.status);
        // The same derived value is written under two measure keys.
        measureValues.put("costTime", costTime);
        measureValues.put("timeCost", costTime);
        addMemoryMeasureValues(pointer, measureValues);
        return measureValues;
    }

    /**
     * Copies "startMemory" and "highMemory" only when extra contains them, leaving their values
     * unconverted. trackStat later reads every measure with getDoubleValue, which turns a null
     * into 0.
     */
    private void addMemoryMeasureValues(TriverLaunchPointer pointer, JSONObject measureValues) {
        if (measureValues == null) {
            return;
        }
        if (pointer.extra != null) {
            if (pointer.extra.containsKey("startMemory")) {
                measureValues.put("startMemory", pointer.extra.get("startMemory"));
            }
            if (pointer.extra.containsKey("highMemory")) {
                measureValues.put("highMemory", pointer.extra.get("highMemory"));
            }
        }

    }


    /**
     * Builds the dimension set for launch-style events. It starts from the pointer's fields and
     * from defaults for keys missing in extra. It then overlays values from the live App matched
     * by the pointer's session id, and fills empty version and template fields from that App's
     * "appInfo" AppModel. Because the trailing puts write the tabKey-independent renderType and
     * url arguments last, a null argument leaves those keys present with null values.
     */
    private JSONObject getLaunchDimensionValues(TriverLaunchPointer pointer, String tabKey, String renderType, String url) {
        JSONObject dimValues = new JSONObject();

        dimValues.put("miniAppId", pointer.appId);
        dimValues.put("sessionId", pointer.sessionId);
        dimValues.put("miniAppPage", pointer.page);
        dimValues.put("errorCode", pointer.errorCode);
        dimValues.put("errorMsg", pointer.errorMsg);
        dimValues.put("isFirstPage", pointer.isFirstPage);
        // These keys are put with null so they exist even when no App is found. trackStat turns
        // every key into a dimension, so the key set stays the same whether or not the App lookup
        // succeeds.
        dimValues.put("bizType", null);
        dimValues.put("subBizType", null);
        dimValues.put("isGrey", null);
        dimValues.put("engineType", null);
        // When a live App is found, this argument is replaced by the tab key derived from the App
        // itself.
        dimValues.put("tabKey", tabKey);
        dimValues.put("deviceLevel", TRiverUtils.getDeviceLevel());

        if (pointer.extra != null && pointer.extra.containsKey("abTestTag")) {
            dimValues.put("abTestTag", pointer.extra.get("abTestTag"));
        }

        // When extra has no "processModel", the default label is recorded instead of leaving the
        // key out.
        if (pointer.extra != null && pointer.extra.containsKey("processModel")) {
            dimValues.put("processModel", pointer.extra.get("processModel").toString());
        } else {
            dimValues.put("processModel", "subProcessPreloadMiss");
        }

        if (!TextUtils.isEmpty(url) && TRiverUrlUtils.isShop(url)) {
            if (TextUtils.isEmpty(pointer.templateId)) {
                // This writes into the caller's pointer itself, not a local, so the templateId
                // read below picks up the default and the AppModel template fallback is skipped.
                pointer.templateId = "3000000002110464";
            }

            if (url.indexOf("pages/index_v2/index_v2") > 0) {
                dimValues.put("shopVersion", "4.0");
            } else {
                dimValues.put("shopVersion", "3.0");
            }
        }

        if (pointer.extra != null && pointer.extra.containsKey("openModel")) {
            dimValues.put("openModel", pointer.extra.get("openModel").toString());
        } else {
            dimValues.put("openModel", "normal_link");
        }

        // appxVersion comes from the process-wide Triver.currentAppxModel, not from the App behind
        // this session.
        if (Triver.currentAppxModel != null && Triver.currentAppxModel.getAppInfoModel() != null) {
            dimValues.put("appxVersion", Triver.currentAppxModel.getAppInfoModel().getDeveloperVersion());
        } else {
            dimValues.put("appxVersion", null);
        }

        dimValues.put("miniSdkVersion", "1.0.16.15");

        // A missing "monitorTime" is recorded as 0.0 rather than null, so the dimension always
        // carries a number.
        if (pointer.extra != null && pointer.extra.containsKey("monitorTime")) {
            dimValues.put("monitorTime", pointer.extra.get("monitorTime"));
        } else {
            dimValues.put("monitorTime", 0.0);
        }

        if (pointer.extra != null && pointer.extra.containsKey("currentStage")) {
            dimValues.put("currentStage", pointer.extra.get("currentStage"));
        } else {
            dimValues.put("currentStage", null);
        }

        if (pointer.extra != null && pointer.extra.containsKey("channelName")) {
            dimValues.put("channelName", pointer.extra.get("channelName"));
        } else {
            dimValues.put("channelName", null);
        }

        dimValues.put("newStage", pointer.newStage);
        dimValues.put("performanceMarks", pointer.performanceMarks);

        // Called first with a null model so that "needPermission" is present even when no App is
        // found. It is recomputed with the real model further down when the App's scene params
        // hold one.
        addNeedPermissionKey(dimValues, null);

        // These locals start from the pointer. Each is replaced from the AppModel only while it is
        // still empty, so values carried by the pointer win.
        String deployVersion = pointer.version;
        String developVersion = pointer.developerVersion;
        String templateId = pointer.templateId;
        String templateVersion = pointer.templateVersion;

        App app = null;

        // An empty session id skips the lookup, leaving only pointer-derived dimensions.
        if (!TextUtils.isEmpty(pointer.sessionId)) {
            app = AppLifecycleExtension.getAppBySessionId(pointer.sessionId);
        }

        Page page = null;

        if (app != null) {
            page = app.getActivePage();
        }

        if (app != null) {
            EngineType engineType = EngineType.getEngineType(app);
            if (engineType != null) {
                dimValues.put("engineType", engineType.name().toLowerCase());
            }

            if (app != null) {
                // This discards the tabKey argument. commitTriverLaunch with a tab key and
                // commitTriverShopPerf put their own value again after this method returns.
                dimValues.put("tabKey", TRiverUrlUtils.getShopTabKey(app));
            }

            if (app != null && app.getSceneParams() != null) {
                // The "appInfo" scene param is cast straight to AppModel. A value of another type
                // throws here, which the calling commit method catches, so the event is dropped.
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                if (appModel != null && appModel.getExtendInfos() != null) {
                    // Both keys must be present before either is written. Each is read with
                    // getInteger and stored as its decimal string, so 3 becomes "3".
                    if (appModel.getExtendInfos().containsKey("bizType") && appModel.getExtendInfos().containsKey("subBizType")) {
                        dimValues.put("bizType", appModel.getExtendInfos().getInteger("bizType").toString());
                        dimValues.put("subBizType", appModel.getExtendInfos().getInteger("subBizType").toString());
                    }
                    // isGrey is 1 only when "grey" renders as the string "true". getString uses
                    // toString, so a Boolean true also counts.
                    dimValues.put("isGrey", "true".equals(appModel.getExtendInfos().getString("grey")) ? 1 : 0);
                }

                Bundle params = app.getStartParams();
                boolean hasSkia = false;
                // Only the presence of the "enableSkia" key matters. A value of false still
                // records "1".
                if (params != null && params.containsKey("enableSkia")) {
                    hasSkia = true;
                }
                if (hasSkia) {
                    dimValues.put("enableSkia", "1");
                }else {
                    dimValues.put("enableSkia", "0");
                }

                // Overwrites the earlier needPermission with the answer for this App's actual
                // model.
                addNeedPermissionKey(dimValues, appModel);

                if (appModel != null && TextUtils.isEmpty(deployVersion)) {
                    deployVersion = appModel.getAppVersion();
                }

                if (appModel != null && TextUtils.isEmpty(developVersion) && appModel.getAppInfoModel() != null) {
                    developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                }

                if (appModel != null && TextUtils.isEmpty(templateId) && appModel.getAppInfoModel() != null
                        && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }

                if (appModel != null && TextUtils.isEmpty(templateVersion) && appModel.getAppInfoModel() != null
                        && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                }
            }
            // Widget-specific dimensions are added only for widget engines.
            if (engineType == EngineType.WIDGET) {
                addWidgetParams(dimValues, app);
            }

            // The renderType set here from the start params is replaced by the renderType argument
            // near the end of this method.
            addRenderType(dimValues, app.getStartParams());
        }

        // Only the hash part of the active page's URI is recorded, and only when that URI is
        // non-empty.
        if (page != null && !TextUtils.isEmpty(page.getPageURI())) {
            dimValues.put("pagePath", UrlUtils.getHash(page.getPageURI()));
        }

        if (app != null) {
            // Unlike getDimensionValues, this builder omits appxNG when there is no App.
            // appendDimensionValues in trackStat then adds it as null.
            dimValues.put("appxNG", TRiverUtils.isAppx2(app) ? 1 : 0);
        }

        dimValues.put("deployVersion", deployVersion);
        dimValues.put("developVersion", developVersion);
        dimValues.put("templateId", templateId);
        dimValues.put("templateVersion", templateVersion);
        dimValues.put("stage", pointer.stage);
        // This overwrites any App-derived renderType, even with null. Later, trackStat's
        // enrichment derives renderType again from the App's start params whenever the App is
        // found.
        dimValues.put("renderType", renderType);
        dimValues.put("url", url);

        return dimValues;
    }

    /**
     * A lighter builder used for JSAPI and component events. It shares the pointer fields, appx
     * version and version fallbacks with the launch builder. It leaves out tab key, device level,
     * process and open model, shop handling, skia, page path, url and stage. It reads "channel"
     * from extra where the launch builder reads "channelName".
     */
    private JSONObject getDimensionValues(TriverLaunchPointer pointer) {
        JSONObject dimValues = new JSONObject();

        dimValues.put("miniAppId", pointer.appId);
        dimValues.put("sessionId", pointer.sessionId);
        dimValues.put("miniAppPage", pointer.page);
        dimValues.put("errorCode", pointer.errorCode);
        dimValues.put("errorMsg", pointer.errorMsg);
        dimValues.put("isFirstPage", pointer.isFirstPage);
        dimValues.put("bizType", null);
        dimValues.put("subBizType", null);
        dimValues.put("isGrey", null);
        dimValues.put("engineType", null);

        if (Triver.currentAppxModel != null && Triver.currentAppxModel.getAppInfoModel() != null) {
            dimValues.put("appxVersion", Triver.currentAppxModel.getAppInfoModel().getDeveloperVersion());
        } else {
            dimValues.put("appxVersion", null);
        }

        dimValues.put("miniSdkVersion", "1.0.16.15");

        if (pointer.extra != null && pointer.extra.containsKey("monitorTime")) {
            dimValues.put("monitorTime", pointer.extra.get("monitorTime"));
        } else {
            dimValues.put("monitorTime", 0.0);
        }

        if (pointer.extra != null && pointer.extra.containsKey("currentStage")) {
            dimValues.put("currentStage", pointer.extra.get("currentStage"));
        } else {
            dimValues.put("currentStage", null);
        }

        if (pointer.extra != null && pointer.extra.containsKey("channel")) {
            dimValues.put("channel", pointer.extra.get("channel"));
        } else {
            dimValues.put("channel", null);
        }

        dimValues.put("newStage", pointer.newStage);
        dimValues.put("performanceMarks", pointer.performanceMarks);

        addNeedPermissionKey(dimValues, null);

        String deployVersion = pointer.version;
        String developVersion = pointer.developerVersion;
        String templateId = pointer.templateId;
        String templateVersion = pointer.templateVersion;

        App app = null;

        if (!TextUtils.isEmpty(pointer.sessionId)) {
            app = AppLifecycleExtension.getAppBySessionId(pointer.sessionId);
        }

        if (app != null) {
            EngineType engineType = EngineType.getEngineType(app);
            if (engineType != null) {
                dimValues.put("engineType", engineType.name().toLowerCase());
            }

            if (app != null && app.getSceneParams() != null) {
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                if (appModel != null && appModel.getExtendInfos() != null) {
                    String bizType;
                    String subBizType;
                    // Read with getString, so values of any type become their string form. Each
                    // key is written on its own, only when non-null, so a missing subBizType does
                    // not block bizType.
                    bizType = appModel.getExtendInfos().getString("bizType");
                    subBizType = appModel.getExtendInfos().getString("subBizType");
                    if (bizType != null) {
                        dimValues.put("bizType", bizType);
                    }
                    if (subBizType != null) {
                        dimValues.put("subBizType", subBizType);
                    }

                    dimValues.put("isGrey", "true".equals(appModel.getExtendInfos().getString("grey")) ? 1 : 0);
                }
                addNeedPermissionKey(dimValues, appModel);

                if (appModel != null && TextUtils.isEmpty(deployVersion)) {
                    deployVersion = appModel.getAppVersion();
                }

                if (appModel != null && TextUtils.isEmpty(developVersion) && appModel.getAppInfoModel() != null) {
                    developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                }

                if (appModel != null && TextUtils.isEmpty(templateId) && appModel.getAppInfoModel() != null
                        && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }

                if (appModel != null && TextUtils.isEmpty(templateVersion) && appModel.getAppInfoModel() != null
                        && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateVersion = appModel.getAppInfoModel().getTemplateConfig().getTemplateVersion();
                }
            }

            if (engineType == EngineType.WIDGET) {
                addWidgetParams(dimValues, app);
            }

            addRenderType(dimValues, app.getStartParams());
        }

        // appxNG is set explicitly to null when no App was found, keeping the key present.
        if (app != null) {
            dimValues.put("appxNG", TRiverUtils.isAppx2(app) ? 1 : 0);
        } else {
            dimValues.put("appxNG", null);
        }

        dimValues.put("deployVersion", deployVersion);
        dimValues.put("developVersion", developVersion);
        dimValues.put("templateId", templateId);
        dimValues.put("templateVersion", templateVersion);

        return dimValues;
    }

    /**
     * Records 1 or 0 from AppPermissionUtils.isThirdPartyApp for the given model. Calling it again
     * overwrites the previous answer.
     */
    private void addNeedPermissionKey(JSONObject dimValues, AppModel appModel) {
        if (AppPermissionUtils.isThirdPartyApp(appModel)) {
            dimValues.put("needPermission", 1);
        } else {
            dimValues.put("needPermission", 0);
        }
    }

    /**
     * Adds widget-only dimensions. The framework source is always written as the string "true" or
     * "false", and the framework version only when non-empty. The scene-derived values come from
     * start params and are each added only when non-empty. With no start params, the method
     * returns after the framework fields.
     */
    private void addWidgetParams(JSONObject dimValues, App app) {
        if (app == null) {
            return;
        }
        dimValues.put("widgetFrameworkSource", String.valueOf(app.getBooleanValue("widgetFrameworkNewSource")));
        String widgetFrameworkVersion = app.getStringValue("widgetFrameworkVersion");
        if (!TextUtils.isEmpty(widgetFrameworkVersion)) {
            dimValues.put("widgetFrameworkVersion", widgetFrameworkVersion);
        }
        Bundle params = app.getStartParams();
        if (params == null) {
            return;
        }
        String sceneId = TRiverUtils.getWidgetSceneParams(params, "sceneId");

        if (!TextUtils.isEmpty(sceneId)) {
            dimValues.put("widgetSceneId", sceneId);
        }

        String runtimeVersion = TRiverUtils.getWidgetSceneParams(params, "widgetRuntimeVersion");

        if (!TextUtils.isEmpty(runtimeVersion)) {
            dimValues.put("widgetVersion", runtimeVersion);
        }

        String sellerId = TRiverUtils.getWidgetSceneParams(params, "sellerId");
        if (!TextUtils.isEmpty(sellerId)) {
            dimValues.put("widgetSellerId", sellerId);
        }
        // Stored as a Boolean, not 1 or 0. It is true only when the "appInfoPreloadMode" start
        // param is exactly "true".
        dimValues.put("hitPreloadMetaInfo", "true".equals(params.getString("appInfoPreloadMode")));
    }

    /**
     * A null or empty render type from the start params falls back to "appx".
     */
    private void addRenderType(JSONObject dimValues, Bundle params) {
        String renderType = TRiverUtils.getRenderType(params);
        if (!TextUtils.isEmpty(renderType)) {
            dimValues.put("renderType", renderType);
        } else {
            dimValues.put("renderType", "appx");
        }
    }

    /**
     * Identity dimensions for resource events. A null model gives an empty object, but the callers
     * then add zCache and source keys. Because of that, trackStat's at-least-one-dimension check
     * still passes and the event is sent without app identity.
     */
    private JSONObject getDimensionValuesByAppModel(AppModel appModel) {
        if (appModel == null) {
            return new JSONObject();
        }

        JSONObject dimValues = new JSONObject();
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        dimValues.put("miniAppId", appInfoModel.getAppId());
        dimValues.put("deployVersion", appInfoModel.getVersion());
        dimValues.put("developVersion", appInfoModel.getDeveloperVersion());

        // templateId is added only when the app info carries a template config. Otherwise the key
        // is absent.
        if (appInfoModel.getTemplateConfig() != null) {
            dimValues.put("templateId", appInfoModel.getTemplateConfig().getTemplateId());
        }

        addNeedPermissionKey(dimValues, appModel);

        return dimValues;
    }

    /**
     * The plugin counterpart carries only id and the two versions, with no templateId and no
     * needPermission.
     */
    private JSONObject getDimensionValuesByPluginModel(PluginModel pluginModel) {
        if (pluginModel == null) {
            return new JSONObject();
        }

        JSONObject dimValues = new JSONObject();
        dimValues.put("miniAppId", pluginModel.getAppId());
        dimValues.put("deployVersion", pluginModel.getVersion());
        dimValues.put("developVersion", pluginModel.getDeveloperVersion());

        return dimValues;
    }

    /**
     * Enrichment applied by trackAlarm, the four-argument trackStat and commitMajorAPIAlarm. A
     * non-null argument is modified in place and returned, so the caller's own object changes too.
     * The App is found only through a "sessionId" key in the map, so a map without one gets no
     * App-derived values.
     */
    private JSONObject appendDimensionValues(JSONObject dimValues) {
        if (dimValues == null) {
            dimValues = new JSONObject();
        }

        // Whatever the caller put under these four keys is replaced. With no App found,
        // engineType, isGrey and appxNG end up null, and appxVersion is null unless the global
        // appx model supplies it.
        dimValues.put("engineType", null);
        dimValues.put("isGrey", null);
        dimValues.put("appxVersion", null);
        dimValues.put("appxNG", null);
        App app = null;
        String sessionId = dimValues.getString("sessionId");
        if (!TextUtils.isEmpty(sessionId)) {
            app = AppLifecycleExtension.getAppBySessionId(sessionId);
        }
        if (app != null) {
            EngineType engineType = EngineType.getEngineType(app);
            if (engineType != null) {
                dimValues.put("engineType", engineType.name().toLowerCase());
            }
            dimValues.put("appxNG", TRiverUtils.isAppx2(app) ? 1 : 0);
            if (app != null && app.getSceneParams() != null) {
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                if (appModel != null && appModel.getExtendInfos() != null) {
                    dimValues.put("isGrey", "true".equals(appModel.getExtendInfos().getString("grey")) ? 1 : 0);
                }
            }

            // Widget params and render type are added here as well, so for a live App they
            // overwrite values the caller may have set for the same keys.
            if (engineType == EngineType.WIDGET) {
                addWidgetParams(dimValues, app);
            }

            addRenderType(dimValues, app.getStartParams());
        }

        if (Triver.currentAppxModel != null && Triver.currentAppxModel.getAppInfoModel() != null) {
            dimValues.put("appxVersion", Triver.currentAppxModel.getAppInfoModel().getDeveloperVersion());
        }

        return dimValues;
    }

    /**
     * The args string is parsed, enriched and serialized again. If parsing or enrichment throws,
     * the original string is sent unchanged, so an alarm is never lost because of bad args.
     */
    @Override
    public void trackAlarm(boolean success, String module,
                           final String monitorPoint, final String errorCode, final String errorMsg,
                           final String args) {
        String newArgs = args;
        try {
            newArgs = appendDimensionValues(JSONObject.parseObject(args)).toString();
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
        try {
            if (success) {
                // A success carries no error code or message. Only the failure path forwards them.
                AppMonitor.Alarm.commitSuccess(module, monitorPoint, newArgs);
            } else {
                AppMonitor.Alarm.commitFail(module, monitorPoint, newArgs, errorCode, errorMsg);
            }
            // The detailed trace is logged only in debuggable builds.
            if (CommonUtils.isApkDebug()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----module:" + module + ", success: " + success + ", monitorPoint:"
                        + monitorPoint + ", errorCode:" + errorCode + ",errorMsg:" + errorMsg + ",args:" + newArgs);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }

    /**
     * A counter is sent without enrichment. The args string goes through as is, and the int is
     * widened to double.
     */
    @Override
    public void trackCounter(String module,
                             final String monitorPoint, final int value, final String args) {
        try {
            AppMonitor.Counter.commit(module, monitorPoint, args, (double) value);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }

    }

    /**
     * Core stat path. An event with null measures or with no dimensions is skipped silently. Every
     * dimension key becomes a Dimension whose value is read with getString, so a null stays null.
     * Every measure key becomes a Measure read with getDoubleValue, so a null counts as 0. An
     * empty measure object is accepted and commits with no measures.
     */
    @Override
    public void trackStat(String module,
                          final String monitorPoint, final JSONObject dimValues, final JSONObject measureValues) {
        try {
            if (dimValues != null && dimValues.size() >= 1 && measureValues != null) {
                JSONObject newDimValues = dimValues;
                try {
                    // If enrichment throws partway through, the unenriched reference is kept.
                    // appendDimensionValues writes into that same object, so any keys it set
                    // before failing stay.
                    newDimValues = appendDimensionValues(dimValues);
                } catch (Throwable throwable) {
                    RVLogger.e(TAG, throwable);
                }
                DimensionSet dimensionSet = DimensionSet.create();
                DimensionValueSet dimensionValues = DimensionValueSet.create();
                for (String key : newDimValues.keySet()) {
                    dimensionSet.addDimension(new Dimension(key));
                    dimensionValues.setValue(key, newDimValues.getString(key));
                }
                MeasureSet measureSet = MeasureSet.create();
                MeasureValueSet statMeasureValues = MeasureValueSet.create();
                for (String key : measureValues.keySet()) {
                    measureSet.addMeasure(new Measure(key));
                    statMeasureValues.setValue(key, measureValues.getDoubleValue(key));
                }
                // The point is registered with the key sets built from this call and then
                // committed. The dimension and measure names therefore follow whatever keys this
                // event happens to carry.
                AppMonitor.register(module, monitorPoint, measureSet, dimensionSet, true);
                AppMonitor.Stat.commit(module, monitorPoint, dimensionValues, statMeasureValues);
                if (CommonUtils.isApkDebug()) {
                    RVLogger.d("TRMonitor", "AppMonitor.trackStat---- module:" + module + ", monitorPoint:" + monitorPoint
                            + ", dim:" + newDimValues.toString() + ",measure:" + measureValues.toString());
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }

    }


    /**
     * Sends an arbitrary launch-style point under module "Triver". A missing "pluginId" is
     * recorded as null, so the key is present either way. The cost fallback is 0, so only extra's
     * "timeCost" can set a duration.
     */
    @Override
    public void trackStat(String monitorPoint, TriverLaunchPointer pointer) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, null, null, null);

            if (pointer.extra != null && pointer.extra.containsKey("pluginId")) {
                dimensionValues.put("pluginId", pointer.extra.get("pluginId").toString());
            } else {
                dimensionValues.put("pluginId", null);
            }

            JSONObject measureValues = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver", monitorPoint, dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Reports the "Launch" point with no tab key, render type or URL. Duration comes only from
     * extra's "timeCost".
     */
    @Override
    public void commitTriverLaunch(TriverLaunchPointer pointer) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, null, null, null);
            JSONObject measureValues = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver", "Launch", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    @Override
    public void commitTriverLaunch(TriverLaunchPointer pointer, String tabKey) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, tabKey, null, null);
            // The final tab key is getShopTabKey applied to the argument. It replaces both the raw
            // argument and the value derived from the App.
            dimensionValues.put("tabKey", TRiverUrlUtils.getShopTabKey(tabKey));
            JSONObject measureValues = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver", "Launch", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Reports "PageLaunch". If extra is null, reading plugin fields throws inside the inner catch.
     * That error is logged, and the event is still sent without pluginId and pluginVersion.
     */
    @Override
    public void commitTriverPageLaunch(TriverLaunchPointer pointer) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, null, null, null);
            try {
                dimensionValues.put("pluginId", pointer.extra.get("pluginId"));
                dimensionValues.put("pluginVersion", pointer.extra.get("pluginVersion"));
            } catch (Exception e) {
                Log.e(TAG, "commitTriverJSAPI getPluginId error", e);
            }
            JSONObject measureValues = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver", "PageLaunch", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Uses the lighter dimension builder. The only measure is the pointer's status, and the plugin
     * fields are handled as in page launch.
     */
    @Override
    public void commitTriverJSAPI(TriverLaunchPointer pointer, String apiName, Double costTime, String errorMessage) {
        try {
            JSONObject dimensionValues = getDimensionValues(pointer);
            dimensionValues.put("apiName", apiName);
            dimensionValues.put("error", costTime);
            dimensionValues.put("errorMessage", errorMessage);
            try {
                dimensionValues.put("pluginId", pointer.extra.get("pluginId"));
                dimensionValues.put("pluginVersion", pointer.extra.get("pluginVersion"));
            } catch (Exception e) {
                Log.e(TAG, "commitTriverJSAPI getPluginId error", e);
            }
            JSONObject measureValues = new JSONObject();
            measureValues.put("status", pointer.status);
            trackStat("Triver", "API", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Behaves the same as commitTriverLaunch with a pointer only, also reporting the "Launch"
     * point.
     */
    @Override
    public void commitTriverPerf(TriverLaunchPointer pointer) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, null, null, null);
            JSONObject measureValues = getLaunchMeasureValues(pointer, 0);
            trackStat("Triver", "Launch", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Passes costTime as the fallback duration. A "timeCost" in extra still overrides it.
     */
    @Override
    public void commitTriverPerf(TriverLaunchPointer pointer,final double costTime) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, null, null, null);
            JSONObject measureValues = getLaunchMeasureValues(pointer, costTime);
            trackStat("Triver", "Launch", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * In each event exactly one of the two counts is 1. For example, three successes and one
     * failure sum to successCount 3 and failedCount 1.
     */
    @Override
    public void commitTriverResourceCache(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succ) {
        try {
            JSONObject dimensionValues = getDimensionValuesByAppModel(appModel);
            dimensionValues.put("zCacheKey", zCacheKey);
            dimensionValues.put("zCacheInfo", zCacheInfo);
            dimensionValues.put("isPlugin", isPlugin);
            if (fromZCache) {
                dimensionValues.put("source", "zCache");
            } else {
                dimensionValues.put("source", "http");
            }
            JSONObject measureValues = new JSONObject();
            if (succ) {
                measureValues.put("successCount", 1);
                measureValues.put("failedCount", 0);
            } else {
                measureValues.put("successCount", 0);
                measureValues.put("failedCount", 1);
            }
            trackStat("Triver", "ResourceCache", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Shares the "ResourceCache" point with the app variant, but its dimensions come from the
     * plugin model and lack templateId and needPermission.
     */
    @Override
    public void commitTriverPluginResourceCache(PluginModel pluginModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succ) {
        try {
            JSONObject dimensionValues = getDimensionValuesByPluginModel(pluginModel);
            dimensionValues.put("zCacheKey", zCacheKey);
            dimensionValues.put("zCacheInfo", zCacheInfo);
            dimensionValues.put("isPlugin", isPlugin);
            if (fromZCache) {
                dimensionValues.put("source", "zCache");
            } else {
                dimensionValues.put("source", "http");
            }
            JSONObject measureValues = new JSONObject();
            if (succ) {
                measureValues.put("successCount", 1);
                measureValues.put("failedCount", 0);
            } else {
                measureValues.put("successCount", 0);
                measureValues.put("failedCount", 1);
            }
            trackStat("Triver", "ResourceCache", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Same shape as the resource-cache event, reported under the "Resource" point instead.
     */
    @Override
    public void commitTriverDownLoadResource(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isPlugin, boolean fromZCache, boolean succ) {
        try {
            JSONObject dimensionValues = getDimensionValuesByAppModel(appModel);
            dimensionValues.put("zCacheKey", zCacheKey);
            dimensionValues.put("zCacheInfo", zCacheInfo);
            dimensionValues.put("isPlugin", isPlugin);
            if (fromZCache) {
                dimensionValues.put("source", "zCache");
            } else {
                dimensionValues.put("source", "http");
            }
            JSONObject measureValues = new JSONObject();
            if (succ) {
                measureValues.put("successCount", 1);
                measureValues.put("failedCount", 0);
            } else {
                measureValues.put("successCount", 0);
                measureValues.put("failedCount", 1);
            }
            trackStat("Triver", "Resource", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * Sends an empty but non-null measure object. trackStat accepts it and commits a record that
     * carries only dimensions.
     */
    @Override
    public void commitTriverComponent(TriverLaunchPointer pointer, String key, String value) {
        try {
            JSONObject dimensionValues = getDimensionValues(pointer);
            dimensionValues.put("componentName", key);
            dimensionValues.put("componentInfo", value);
            trackStat("Triver", "Component", dimensionValues, new JSONObject());
        } catch (Throwable throwable) {
            RVLogger.w(TAG, throwable.getMessage());
        }
    }

    /**
     * tabKey and renderType are written raw after the builder runs, overriding the App-derived tab
     * key. trackStat's enrichment still replaces renderType from the App's start params when the
     * App is found. The render cost goes into its own measure, while the duration fallback is 0.
     */
    @Override
    public void commitTriverShopPerf(TriverLaunchPointer pointer,
                                     String tabKey, String renderType, String url, double cost) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(pointer, tabKey, renderType, url);
            dimensionValues.put("tabKey", tabKey);
            dimensionValues.put("renderType", renderType);
            JSONObject measureValues = getLaunchMeasureValues(pointer, 0);
            measureValues.put("shopPageRenderTime", cost);
            trackStat("Triver", "ShopPerformance", dimensionValues, measureValues);
        } catch (Throwable e) {
            RVLogger.w(TAG, e.getMessage());
        }
    }

    /**
     * The appId parameter is stored as "preloadType", and the int errorCode replaces the
     * pointer's. ms serves as the duration fallback, so extra's "timeCost" still wins. This method
     * catches Exception rather than Throwable and prints the stack trace instead of using
     * RVLogger.
     */
    @Override
    public void commitTRiverPreloadPerf(TriverLaunchPointer point, String appId, boolean succ, long ms, int errorCode) {
        try {
            JSONObject dimensionValues = getLaunchDimensionValues(point, null, null, null);
            dimensionValues.put("preloadType", appId);
            dimensionValues.put("errorCode", errorCode);

            JSONObject measureValues = getLaunchMeasureValues(point, ms);
            measureValues.put("preloadResult", succ ? 1 : 0);
            trackStat("Triver", "PreloadResult", dimensionValues, measureValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an alarm payload directly from the App rather than from a pointer. Because no
     * "sessionId" key is written, the enrichment finds no App: engineType, isGrey and appxNG come
     * out null, and appxVersion reflects only the global appx model. Shop apps start with a
     * default templateId.
     */
    @Override
    public void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMsg, JSONObject reqRawData) {
        JSONObject newArgs = null;
        try {
            newArgs = new JSONObject();
            //默认商家化小程序模板
            if (TRiverUrlUtils.isShop(app)) {
                // If the App's info has a template config, that template id overwrites this
                // default further down.
                newArgs.put("templateId", "3000000002110464");
            }
            newArgs.put("apiName", apiName);
            // The timestamp is the wall-clock time in milliseconds at which the payload is built.
            newArgs.put("timeStep", System.currentTimeMillis());
            if (app != null) {
                newArgs.put("miniAppId", app.getAppId());
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null) {
                    AppInfoModel appInfoModel = appModel.getAppInfoModel();
                    if (appInfoModel != null) {
                        newArgs.put("miniAppKey", appInfoModel.getAppKey());
                        newArgs.put("deployVersion", appInfoModel.getVersion());
                        newArgs.put("developVersion", appInfoModel.getDeveloperVersion());
                        TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
                        if (templateConfigModel != null) {
                            newArgs.put("templateId", templateConfigModel.getTemplateId());
                        }
                    }
                }
            }
            // The request data is nested as a JSON object inside the serialized args, not
            // flattened into separate keys.
            newArgs.put("req_raw_data", reqRawData);
            // The return value is ignored because the enrichment writes into newArgs directly.
            appendDimensionValues(newArgs);
            if (success) {
                AppMonitor.Alarm.commitSuccess("Triver", "APIMajor", newArgs.toJSONString());
            } else {
                AppMonitor.Alarm.commitFail("Triver", "APIMajor", newArgs.toJSONString(), errorCode, errorMsg);
            }
            // The debug trace prints only the raw request data, not the full enriched payload that
            // was committed.
            if (CommonUtils.isApkDebug()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----module:Triver, monitorPoint:APIMajor, errorCode:"
                        + errorCode + ",errorMsg:" + errorMsg + ",args:" + reqRawData);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
    }
}
