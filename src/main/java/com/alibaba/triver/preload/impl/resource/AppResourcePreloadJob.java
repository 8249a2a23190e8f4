/*
 * A preload job that refreshes app info and packages ahead of launch for a configured list of app
 * IDs merged with the apps returned by GetTopAppPoint. It acts only on the PRELOAD_RESOURCE and
 * CLOSE_APP points and is rate-limited by a timestamp stored through SPUtils. For each app, a
 * stored record that is recent and has no new publish is used directly: the main and plugin
 * packages are checked and dynamic plugins are updated. All other apps are batched into one forced
 * asynchronous update request, and its success callback runs the same checks on the returned
 * models. preLoad always returns null, so the job yields no result.
 */
package com.alibaba.triver.preload.impl.resource;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.prepare.UpdateMode;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.appinfo.storage.AppInfoDao;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.appinfo.utils.AppInfoMonitorUtils;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.point.GetTopAppPoint;
import com.alibaba.triver.preload.IDynamicPluginParam;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 小程序资源预加载的核心
 */
public class AppResourcePreloadJob implements IPreloadJob<Object> {

    private static final String TAG = "AppResourcePreloadJob";

    @ThreadType(ExecutorType.NORMAL)
    @Override
    public Object preLoad(Map<String, Object> bizParams, PreloadScheduler.PointType pointType) {
        try {
            // A global switch turns the whole job off before anything is read.
            if (CommonUtils.closeAppInfoPreload()) {
                return null;
            }
            if (PreloadScheduler.PointType.PRELOAD_RESOURCE.equals(pointType)
                    || PreloadScheduler.PointType.CLOSE_APP.equals(pointType)) {
                JSONObject resourceData = getResourceData();
                // isResourceNeedPreload is evaluated last because it writes the current time when
                // it returns true. Moving it first would record a preload even when the configured
                // list is empty. Top apps are therefore fetched only when the configured list is
                // non-empty.
                if (null != resourceData && !resourceData.isEmpty() && isResourceNeedPreload()) {
                    resourcePreload(resourceData);
                    RVLogger.e("AppResourcePreloadJob", "Do preload: " + resourceData.toJSONString());
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and swallowed, so the scheduler always gets null back.
            RVLogger.e("AriverTriver", "preload resource: ", e);
        }
        return null;
    }

    @Override
    public Class<Object> getResultClazz() {
        return null;
    }

    @Override
    public String getJobName() {
        return "app-resource-preload";
    }

    /**
     * Splits the comma-separated config into keys that each map to an empty array. For example,
     * "a,b" gives {"a":[],"b":[]}. Entries are not trimmed, so "a, b" gives the key " b", and
     * duplicates collapse into one key.
     */
    private static JSONObject getResourceData() {
        String op2mPreloadAppString = CommonUtils.appInfoPreload();
        JSONObject appIdAndVersionMap = new JSONObject();
        if (!TextUtils.isEmpty(op2mPreloadAppString)) {
            String[] ops2mPreloadAppArray = op2mPreloadAppString.split(",");
            for (String appId : ops2mPreloadAppArray) {
                appIdAndVersionMap.put(appId, new JSONArray());
            }
        }
        return appIdAndVersionMap;
    }

    /**
     * 提前下载资源
     */
    private void resourcePreload(Map<String, Object> appIdAndVersionMap) {
        GetTopAppPoint point = ExtensionPoint.as(GetTopAppPoint.class).create();
        Set<String> top2MPreloadApp = point.getTopApp();
        // A null top-app set is replaced by an empty one so the merge loop below can run without a
        // check.
        if (top2MPreloadApp == null || top2MPreloadApp.isEmpty()) {
            top2MPreloadApp = new HashSet<>();
        }
        if (appIdAndVersionMap == null) {
            appIdAndVersionMap = new HashMap<>();
        }

        //合并常用的appId
        for (String appId : top2MPreloadApp) {
            // Top apps also get an empty array and overwrite configured entries with the same ID.
            // Every entry built in this class therefore makes checkDynamicPlugins return at once;
            // only direct callers of doPreloadResource that pass plugin arrays get dynamic plugin
            // updates.
            appIdAndVersionMap.put(appId, new JSONArray());
        }

        if (appIdAndVersionMap.size() > 0) {
            doPreloadResource(appIdAndVersionMap);
        }

    }

    /**
     * Public entry point: it computes the freshness cutoff once for all apps and then partitions
     * them into local and network handling.
     */
    public static void doPreloadResource(final Map<String, Object> appIdAndVersionMap) {
        final AppRequestParams requestParams = new AppRequestParams();
        requestParams.extRequest = new HashMap<String, String>();
        final long maxSyncTimeStamp = getMaxSyncTimeStamp();

        multiResourcePreload(appIdAndVersionMap, maxSyncTimeStamp, requestParams);
    }

    private static void multiResourcePreload(final Map<String, Object> appIdAndVersionMap,
                                             final long maxSyncTimeStamp, final AppRequestParams requestParams) {
        // The values of appIdAndVersionMap are expected to be JSONArray or null, because they are
        // cast to JSONArray below.
        Set<String> appIds = appIdAndVersionMap.keySet();
        requestParams.extRequest = new HashMap<String, String>();
        for (String appId : appIds) {
            AppInfoDao appInfo = AppInfoStorage.getInstance().selectInfoById(appId, "*");
            // Network is skipped only when a stored record exists, it shows no new publish since
            // its last request, and that request is newer than the cutoff. With the default of one
            // day, a record fetched 2 hours ago is reused and one fetched 30 hours ago is
            // requested again.
            if (appInfo != null && !AppInfoConfigUtils.isAppHasNewPublish(appInfo.appInfo, null, appInfo.lastRequestTimeStamp) && appInfo.lastRequestTimeStamp > maxSyncTimeStamp) {
                //无更新，跳过请求
                AppInfoMonitorUtils.monitorPreloadAppInfo(true, appId, null,
                        null, "local");

                // The local path runs the package and plugin checks right away, on the calling
                // thread.
                checkPackage(appInfo.appInfo);
                checkDynamicPlugins(appInfo.appInfo, requestParams.startParams, (JSONArray) appIdAndVersionMap.get(appId));
            } else {
                if (requestParams.mainRequest == null) {
                    // The first app that needs the network becomes the main request, and every
                    // later one goes into extRequest, so a single update call covers all of them.
                    // The key-set iteration order decides which app is the main one.
                    requestParams.mainRequest = new Pair(appId, "*");
                } else {
                    //放到extRequest里去
                    requestParams.extRequest.put(appId, "*");
                }

            }
        }

        if (requestParams.mainRequest != null) {
            UpdateAppParam updateAppParam = new UpdateAppParam(requestParams.mainRequest.first, requestParams.mainRequest.second);
            // Forcing the update and running it asynchronously makes the request go to the network
            // without blocking this job.
            updateAppParam.setForce(true);
            updateAppParam.setUpdateMode(UpdateMode.ASYNC);
            updateAppParam.setRequestApps(requestParams.extRequest);
            Bundle extras = new Bundle();
            extras.putBoolean("mtopDefault", true);
            extras.putString("request_scene", "preload");
            updateAppParam.setExtras(extras);

            // The updater is chosen by the main app's ID. If none is returned, no request is made
            // and no failure is reported.
            IAppUpdater updater = AppUpdaterFactory.createUpdater(requestParams.mainRequest.first, new Bundle());
            if (updater != null) {
                updater.updateApp(updateAppParam, new UpdateAppCallback() {
                    @Override
                    public void onSuccess(List<AppModel> updatedAppInfosForPreload) {
                        // Each returned app is checked independently. A failure in checkPackage
                        // does not skip checkDynamicPlugins, and neither stops the remaining apps
                        // or the success report.
                        if (null != updatedAppInfosForPreload) {
                            for (AppModel appInfo : updatedAppInfosForPreload) {
                                try {
                                    checkPackage(appInfo);
                                } catch (Exception e) {
                                    RVLogger.e("AriverTriver", "checkPackage: ", e);
                                }
                                try {
                                    checkDynamicPlugins(appInfo, requestParams.startParams, (JSONArray) appIdAndVersionMap.get(appInfo.getAppId()));
                                } catch (Exception e) {
                                    RVLogger.e("AriverTriver", "checkDynamicPlugins: ", e);
                                }
                                AppInfoMonitorUtils.monitorPreloadAppInfo(true,
                                        appInfo == null ? "" : appInfo.getAppId(),
                                        null, null, "network"); // 来源于网络
                            }
                        }
                    }

                    @Override
                    public void onError(UpdateAppException e) {
                        // One failure of the batch is reported for the main app and for every
                        // extRequest app, all with the same code and message.
                        if (requestParams.mainRequest != null) {
                            AppInfoMonitorUtils.monitorPreloadAppInfo(
                                    false,
                                    requestParams.mainRequest.first,
                                    e.getCode(),
                                    e.getMessage(),
                                    "network"); // 来源于网络
                        }
                        if (requestParams.extRequest != null) {
                            for (String appId : requestParams.extRequest.keySet()) {
                                AppInfoMonitorUtils.monitorPreloadAppInfo(
                                        false,
                                        appId,
                                        e.getCode(),
                                        e.getMessage(),
                                        "network"); // 来源于网络
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps only requested plugins that are neither bundled with the main package nor already
     * stored for the required version, then hands them to updateDynamicPlugin.
     */
    private static void checkDynamicPlugins(AppModel appModel, Bundle startParams, JSONArray requestDynamicPlugins) {
        if (requestDynamicPlugins == null || requestDynamicPlugins.size() == 0) {
            return;
        }

        Set<String> mainPackageIds = new HashSet<>();
        if (appModel.getAppInfoModel().getPlugins() != null) {
            for (PluginModel pluginModel : appModel.getAppInfoModel().getPlugins()) {
                mainPackageIds.add(pluginModel.getAppId());
            }
        }

        JSONArray needUpdatePkgs = new JSONArray();
        // 过滤主包中已存在插件
        int size = requestDynamicPlugins.size();
        for (int x = 0; x < size; x ++) {
            JSONObject pluginObj = requestDynamicPlugins.getJSONObject(x);

            // A plugin counts as known when PluginInfoCenter has info for the pair of pluginId and
            // requireVersion.
            if (!mainPackageIds.contains(pluginObj.getString("pluginId"))
                    && PluginInfoCenter.getPluginInfo(pluginObj.getString("pluginId"), pluginObj.getString("requireVersion")) == null) {
                needUpdatePkgs.add(pluginObj);
            }
        }

        JSONObject dynamicPluginRequestExtInfo = RVProxy.get(IDynamicPluginParam.class).addParam();
        // Called even when every requested plugin was filtered out, so needUpdatePkgs may be
        // empty.
        updateDynamicPlugin(appModel, startParams, needUpdatePkgs, dynamicPluginRequestExtInfo);
    }

    public static void updateDynamicPlugin(AppModel appModel, Bundle startParams,
                                           JSONArray dynamicPlugins, JSONObject dynamicPluginRequestExtInfo) {
        // Fetched plugin info is saved first, and then a download starts only when the resource
        // manager reports the plugins as unavailable. The download outcome is ignored.
        List<PluginModel> plugins = PluginInfoCenter.updatePluginInfo(appModel, startParams, dynamicPlugins, dynamicPluginRequestExtInfo);
        if (plugins != null) {
            for (PluginModel pluginModel : plugins) {
                PluginInfoCenter.savePluginInfo(pluginModel);
            }

            RVPluginResourceManager resMgr = RVProxy.get(RVPluginResourceManager.class);
            if (!resMgr.isAvailable(appModel, plugins)) {
                resMgr.downloadPlugins(appModel, plugins, new PluginDownloadCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSingleFailed(PluginModel failedPlugin, int code, String msg) {

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * 检查包更新
     */
    private static void checkPackage(AppModel appModel) {
        // Updates the main package first and then each plugin package of the app.
        RVProxy.get(IZCacheProxy.class).updatePackRemoteDiscOnly(appModel);
        List<PluginModel> pluginModels = appModel.getAppInfoModel().getPlugins();
        if (pluginModels != null && !pluginModels.isEmpty()) {
            for (PluginModel pluginModel : pluginModels) {
                RVProxy.get(IZCacheProxy.class).updatePackRemoteDiscOnly(appModel, pluginModel);
            }
        }
    }

    /**
     * Returns the freshness cutoff as now minus maxSyncSeconds (from the triver_common_config
     * group), in milliseconds. A parse error, a missing value or a value of zero or less falls
     * back to 86400 seconds. For example, "3600" gives now minus 3,600,000 ms.
     */
    private static long getMaxSyncTimeStamp() {
        long maxSyncSeconds = 86400l; //默认一天，单位：秒
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null && !configs.isEmpty()) {
            try {
                String maxSyncSecondsStr = configs.get("maxSyncSeconds");
                if (!TextUtils.isEmpty(maxSyncSecondsStr)) {
                    maxSyncSeconds = Long.parseLong(maxSyncSecondsStr);
                }
            } catch (Exception e) {
                RVLogger.e("AriverTriver:AppInfoCenter", "updateLoadSeconds error", e);
            }
        }
        if (maxSyncSeconds <= 0) {
            maxSyncSeconds = 86400l;
        }
        long maxSyncTimeStamp = System.currentTimeMillis() - maxSyncSeconds * 1000l;

        return maxSyncTimeStamp;
    }

    /**
     * 检查资源预加载是否已经到期
     * @return 是否需要预加载
     */
    private static Boolean isResourceNeedPreload() {
        // A stored value of -1 means no preload has happened yet. The interval is multiplied by
        // 1000, so it is treated as seconds: with 600, a preload 5 minutes ago returns false,
        // while one 15 minutes ago stores the current time and returns true.
        final long lastResourcePreloadTimeStamp = SPUtils.readLong("lastResourcePreloadTimeStamp", -1l);
        final long resourcePreloadIntervalSeconds = CommonUtils.getAppInfoPreloadCheckTime();
        if (lastResourcePreloadTimeStamp != -1 && lastResourcePreloadTimeStamp >=
                (System.currentTimeMillis() - resourcePreloadIntervalSeconds * 1000)) {
            return false;
        } else {
            SPUtils.writeLong("lastResourcePreloadTimeStamp", System.currentTimeMillis());
            return true;
        }
    }
}
