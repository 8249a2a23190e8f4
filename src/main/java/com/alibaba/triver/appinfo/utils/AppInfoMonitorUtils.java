/*
 * Builds monitoring records for app-info requests, plugin lookups, plugin signature checks,
 * preloads and push updates, and sends them through the app monitor proxy. Launch-stage results go
 * out as TriverLaunchPointer objects, through commitTriverLaunch or trackStat. The other results
 * become a JSONObject of string fields sent through trackAlarm under the "Triver" module with a
 * per-feature point name. Each method is stateless and builds its record from its arguments alone,
 * apart from the shared log tag.
 */
package com.alibaba.triver.appinfo.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppInfoStrategy;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.HashMap;

public class AppInfoMonitorUtils {

    private static final String TAG = "AppInfoCenter";

    /**
     * Time cost is the caller's endTime minus startTime. The record is stage "appInfo" with status
     * 1.0. Any exception while building or sending it is only logged, so reporting never fails the
     * caller.
     */
    public static void commitAppInfoSuccess(String appId, String appVersion, String channel, long startTime, long endTime, Bundle startParams) {
        long timeCost = endTime - startTime;
        try {
            TriverLaunchPointer launchPointerPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setVersion(appVersion)
                    .setStage("appInfo")
                    .setStatus(1.0)
                    .setStartParams(startParams)
                    .putExtra("channelName", channel)
                    .putExtra("timeCost", timeCost)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchPointerPointer);
            RVLogger.d(TAG, appId + " channel " + channel +  " request success cost " + timeCost + "ms.");
        } catch (Exception e) {
            RVLogger.w(TAG, e.toString());
        }
    }


    /**
     * Failure twin of commitAppInfoSuccess: same stage and extras, status 0.0, plus the error code
     * and message. Exceptions are logged at error level rather than warning.
     */
    public static void commitAppInfoError(String appId, String appVersion, String channel, long startTime, long endTime,
                                          String errorCode, String errorMsg, Bundle startParams) {
        long timeCost = endTime - startTime;
        try {
            TriverLaunchPointer launchPointerPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setVersion(appVersion)
                    .setStage("appInfo")
                    .setErrorCode(errorCode)
                    .setErrorMsg(errorMsg)
                    .setStatus(0.0)
                    .setStartParams(startParams)
                    .putExtra("channelName", channel)
                    .putExtra("timeCost", timeCost)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchPointerPointer);
            RVLogger.d(TAG, appId + " channel " + channel + " request error cost " + timeCost + "ms.");
        } catch (Exception e) {
            RVLogger.e(TAG, e.toString());
        }
    }

    /**
     * Sends up to two alarms. A "DynamicPluginInfo" alarm goes out only when timeCost is positive:
     * it succeeds when pluginModel is non-null, and otherwise reads errorCode and errorMsg from
     * errorDetail. A "DynamicPluginInfoCache" alarm follows, based on appInfoStrategy alone.
     */
    public static void monitorPluginModelRequest(String pluginId, String requiredVersion, App app,
                                                 HashMap<String, String> errorDetail, PluginModel pluginModel,
                                                 long timeCost, AppInfoStrategy appInfoStrategy) {

        JSONObject monitorData = new JSONObject();
        monitorData.put("pluginId", pluginId);
        monitorData.put("pluginVersion", requiredVersion);
        // Adds the basic app fields from CommonUtils to the record; the same record is reused by
        // both alarms.
        monitorData.putAll(CommonUtils.getBasicAppMonitorData(app));

        if (timeCost > 0L) {
            monitorData.put("timeCost", timeCost);
            if (pluginModel == null) {
                RVProxy.get(ITriverAppMonitorProxy.class).
                        trackAlarm(false, "Triver", "DynamicPluginInfo", errorDetail.get("errorCode"),
                                errorDetail.get("errorMsg"), monitorData.toString());
            } else {
                RVProxy.get(ITriverAppMonitorProxy.class).
                        trackAlarm(true, "Triver", "DynamicPluginInfo", null, null,
                                monitorData.toString());
            }
        }

        // NONE counts as a cache success and SYNC_LOAD as a cache failure. Any other strategy
        // sends no cache alarm.
        if (appInfoStrategy == AppInfoStrategy.NONE) {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(true, "Triver", "DynamicPluginInfoCache", null, null, monitorData.toString());
        } else if (appInfoStrategy == AppInfoStrategy.SYNC_LOAD) {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(false, "Triver", "DynamicPluginInfoCache", null, null, monitorData.toString());
        }
    }


    /**
     * Reports a plugin backup attempt; errorCode and errorMsg are passed on only when success is
     * false.
     */
    public static void monitorPluginModelBackUp(boolean success, String pluginId, String version,
                                          String mainAppId, String errorCode, String errorMsg) {
        JSONObject monitorData = new JSONObject();
        monitorData.put("pluginId", pluginId);
        monitorData.put("pluginVersion", version);
        monitorData.put("mainAppId", mainAppId);
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(true, "Triver", "DynamicPluginInfoBackUp",
                            null, null, monitorData.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(false, "Triver", "DynamicPluginInfoBackUp",
                            errorCode, errorMsg, monitorData.toString());
        }
    }

    /**
     * Measures cost from startTime to the current clock at call time, so the caller must pass a
     * System.currentTimeMillis value. The record goes through trackStat under "DynamicPlugin", not
     * commitTriverLaunch, and exceptions are only logged.
     */
    public static void commitPluginSignCheckSuccess(String appId, String pluginId, long startTime) {
        try {
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - startTime;
            TriverLaunchPointer launchPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setStage("pluginSignCheck")
                    .setStatus(1.0)
                    .putExtra("timeCost", timeCost)
                    .putExtra("pluginId", pluginId)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).trackStat("DynamicPlugin", launchPointer);

            RVLogger.d(TAG, appId + " require plugin " + pluginId + " sign check success. cost " + timeCost + "ms.");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Failure twin of commitPluginSignCheckSuccess, with status 0.0 and the error code and message
     * added.
     */
    public static void commitPluginSignCheckError(String appId, String pluginId, long startTime, String errorCode, String errorMsg) {
        try {
            long endTime = System.currentTimeMillis();
            long timeCost = endTime - startTime;
            TriverLaunchPointer launchPointer = TriverLaunchPointer.build()
                    .setAppId(appId)
                    .setStage("pluginSignCheck")
                    .setErrorCode(errorCode)
                    .setErrorMsg(errorMsg)
                    .setStatus(0.0)
                    .putExtra("timeCost", timeCost)
                    .putExtra("pluginId", pluginId)
                    .create();
            RVProxy.get(ITriverAppMonitorProxy.class).trackStat("DynamicPlugin", launchPointer);

            RVLogger.d(TAG, appId + " require plugin " + pluginId + " sign check error. cost " + timeCost + "ms.");
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * appInfoStrategy is recorded as the given string, and error details are attached only on
     * failure.
     */
    public static void monitorPreloadAppInfo(boolean success, String appId, String errorCode, String errorMsg, String appInfoStrategy) {
        JSONObject monitorData = new JSONObject();
        monitorData.put("miniAppId", appId);
        monitorData.put("appInfoStrategy", appInfoStrategy);
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(true, "Triver", "AppInfoPreload",
                            null, null, monitorData.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(false, "Triver", "AppInfoPreload",
                            errorCode, errorMsg, monitorData.toString());
        }
    }

    /**
     * templateId is added only when non-empty; the app id and url are always set, even when null.
     */
    public static void monitorSimpleAppInfo(Boolean success, String appId, String url, String templateId,
                                          String errorCode, String errorMsg){
        JSONObject monitorData = new JSONObject();
        monitorData.put("miniAppId", appId);
        monitorData.put("miniAppUrl", url);
        if (!TextUtils.isEmpty(templateId)) {
            monitorData.put("templateId", templateId);
        }
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(true, "Triver", "SimpleAppInfo", null, null,
                            monitorData.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(false, "Triver", "SimpleAppInfo", errorCode, errorMsg,
                            monitorData.toString());
        }
    }


    /**
     * The id goes under a key chosen by pushType: 0 uses the mini app id key, 3 the template id
     * key, 5 the plugin id key. Any other type records no id at all, only the type number and the
     * version and time pairs. No error code or message is sent on either outcome.
     */
    public static void monitorAppInfoPushUpdate(Boolean success, String id, int pushType,
                                          String configVersion, String cacheVersion, String configTime, String cacheTime) {

        JSONObject monitorData = new JSONObject();
        switch (pushType) {
            case 0:
                monitorData.put("miniAppId", id);
                break;
            case 3:
                monitorData.put("templateId", id);
                break;
            case 5:
                monitorData.put("pluginId", id);
                break;
        }
        monitorData.put("pushType", pushType);
        monitorData.put("cacheVersion", cacheVersion);
        monitorData.put("configVersion", configVersion);
        monitorData.put("cacheTime", cacheTime);
        monitorData.put("configTime", configTime);
        if (success) {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(true, "Triver", "AppInfoPushUpdate", null, null,
                            monitorData.toString());
        } else {
            RVProxy.get(ITriverAppMonitorProxy.class).
                    trackAlarm(false, "Triver", "AppInfoPushUpdate", null, null,
                            monitorData.toString());
        }
    }

}
