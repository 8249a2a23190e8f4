/*
 * Fetches app and plugin metadata and reports the outcome through the caller's callbacks.
 * updateApp turns the caller's parameters into an AppRequestParams: the main package, template,
 * cache flag, query scene and a filtered set of launch-URL or extras parameters. It hands that to
 * AppInfoCenter, caches and returns the models on success, and on failure tries a stored model for
 * offline-type errors, then a simple fallback request, before reporting an error. updatePlugin
 * asks PluginInfoCenter for a plugin model, saves it, and on listed error codes falls back to a
 * cached or config-supplied model. The two static list getters re-read whitelist config on every
 * call and merge it with built-in defaults.
 */
package com.alibaba.triver.appinfo;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.appinfo.channel.AppInfoSimpleRequestClient;
import com.alibaba.triver.appinfo.channel.IAppInfoRequestClient;
import com.alibaba.triver.appinfo.channel.TriverAppModel;
import com.alibaba.triver.appinfo.core.AppInfoCallBack;
import com.alibaba.triver.appinfo.core.AppInfoCenter;
import com.alibaba.triver.appinfo.core.AppRequestParams;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.appinfo.utils.AppInfoConfigUtils;
import com.alibaba.triver.appinfo.utils.AppInfoMonitorUtils;
import com.alibaba.triver.kit.api.network.CommonResponse;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so every call works only on its arguments, the proxies obtained through RVProxy
 * and the static helpers it calls.
 */
public class TriverAppInfoUpdater implements IAppUpdater {
    private static final String TAG = "AppInfoCenter";

    @Override
    public void updateApp(UpdateAppParam param, final UpdateAppCallback updateAppCallback) {
        // A null param still gets a callback, with a null exception, so callers waiting on the
        // callback are not left hanging.
        if (param == null) {
            if (updateAppCallback != null) {
                updateAppCallback.onError(null);
            }
            return;
        }

        final long startTime = System.currentTimeMillis();
        final AppRequestParams params = new AppRequestParams();
        String mainAppId = null;
        String mainAppVersion = null;
        if (param.getRequestMainPackage() != null) {
            // Copies the pair into the request; the id and version are kept in locals so the
            // success and error callbacks can log and monitor them.
            params.mainRequest = new Pair<>(param.getRequestMainPackage().first, param.getRequestMainPackage().second);
            mainAppId = params.mainRequest.first;
            mainAppVersion = params.mainRequest.second;
        }
        String templateId = param.getExtra("templateId");
        if (!TextUtils.isEmpty(templateId)) {
            params.templateId = templateId;
        }
        String disableAppInfoCache = param.getExtra("disableAppInfoCache");
        // Only the exact string "true" turns caching off; any other value, or none, leaves
        // needCache as AppRequestParams set it.
        if ("true".equals(disableAppInfoCache)) {
            params.needCache = false;
        }
        params.extRequest = param.getRequestApps();
        // these two app ids do not collect request params from the launch url or extras
        if (!TextUtils.equals("66666692", mainAppId)
                && !TextUtils.equals("68687209", mainAppId)
                && param.getExtras() != null) {
            String oriUrl = param.getExtras().getString("ori_url");
            params.oriUrl = oriUrl;

            JSONObject extras = new JSONObject();
            // A null list means no filtering: every non-null parameter is forwarded. Otherwise
            // only whitelisted keys are kept. For example, with the default list, an ori_url
            // ending in "?query=a&foo=b" yields extras {query: a, url: ...}, and foo is dropped.
            List<String> requestParamsList = getRequestParamsList();
            // Parameters come from the launch URL when one is present; the extras Bundle is read
            // only when ori_url is empty, so the two sources are never merged.
            if (!TextUtils.isEmpty(oriUrl)) {
                Uri uri = Uri.parse(oriUrl);
                for (String key : uri.getQueryParameterNames()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String value = uri.getQueryParameter(key);
                    if (value != null && (requestParamsList == null || requestParamsList.contains(key))) {
                        extras.put(key, value);
                    }
                }
                // Query values were already collected from the unmodified uri above, so stripping
                // s_share_url here changes only the URL sent as "url" and stored in oriUrl.
                if (!"nothing".equals(CommonUtils.removeShareUrl())) {
                    Uri sharelessUri = CommonUtils.removeUrlParameter(uri, "s_share_url");
                    if (sharelessUri != null) {
                        params.oriUrl = sharelessUri.toString();
                    }
                }
            } else {
                for (String key : param.getExtras().keySet()) {
                    Object value = param.getExtras().get(key);
                    if (value != null && (requestParamsList == null || requestParamsList.contains(key))) {
                        // Bundle values of any type are forwarded as their toString() form.
                        extras.put(key, value.toString());
                    }
                }
            }
            // In the extras branch oriUrl is null or empty, so "url" carries that value rather
            // than a real address.
            extras.put("url", params.oriUrl);
            params.params = extras;
        }
        // This is the same Bundle object as the caller's extras, so later writes to startParams
        // also reach param.getExtras().
        params.startParams = param.getExtras();
        if (param.getQueryScene() != null) {
            params.mainRequestType = param.getQueryScene().name();
        }
        // Any non-online scene marks the request as not online, and caching then depends only on
        // the scene. For example, TRIAL with disableAppInfoCache "true" ends with needCache true,
        // because this line overrides the earlier false.
        if (param.getQueryScene() != null && param.getQueryScene() != AppInfoScene.ONLINE) {
            params.notOnline = true;
            params.needCache = param.getQueryScene() == AppInfoScene.TRIAL;
        }
        final String logInfo = "get appInfo from net. request appId:" + mainAppId + " version:" + mainAppVersion;
        final String appId = mainAppId;
        final String version = mainAppVersion;
        AppInfoCenter.updateAppInfo(params, new AppInfoCallBack() {
            @Override
            public void onSuccess(String traceId, List<AppModel> appModels) {
                RVProxy.get(RVMonitor.class).flowLog("APP_INFO_SUCCESS", logInfo, "AppInfo", appId, null, null);
                long endTime = System.currentTimeMillis();
                try {
                    // A failed save is only logged, so a storage problem never turns a successful
                    // fetch into an error for the caller.
                    if (params.needCache) {
                        RVProxy.get(RVAppInfoManager.class).saveAppModelList(appModels);
                    }
                } catch (Exception exception) {
                    RVLogger.e(TAG, "saveAppModelList error", exception);
                }
                // The vhost rewrite and update-time refresh happen only when a callback exists, so
                // without one the models are saved but not adjusted.
                if (updateAppCallback != null) {
                    for (AppModel appModel : appModels) {
                        if (appModel != null) {
                            AppInfoConfigUtils.changeAppInfoVHost(appModel.getAppInfoModel());
                            RVProxy.get(RVAppInfoManager.class).refreshUpdateTime(appModel.getAppId(), System.currentTimeMillis());
                        }
                    }
                    updateAppCallback.onSuccess(appModels);
                }

                AppInfoMonitorUtils.commitAppInfoSuccess(appId, version, traceId, startTime, endTime, param.getExtras());
            }

            @Override
            public void onError(String traceId, String errorCode, String errorMsg, JSONObject extras) {
                long endTime = System.currentTimeMillis();
                Map<String, Object> errorInfo = new HashMap<>();
                errorInfo.put("errorCode", errorCode);
                errorInfo.put("errorMsg", errorMsg);
                RVProxy.get(RVMonitor.class).errorLog("APP_INFO_FAIL", logInfo, "AppInfo", appId, null, errorInfo);
                AppInfoMonitorUtils.commitAppInfoError(appId, version, traceId, startTime, endTime, errorCode, errorMsg, param.getExtras());
                if (updateAppCallback != null) {
                    // The stored model is looked up by appId alone, so it may be an older version
                    // than the requested one.
                    if (!AppInfoConfigUtils.closeOfflineOpen() && getOfflineErrorCodes().contains(errorCode) && !TextUtils.isEmpty(appId)) {
                        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(new AppInfoQuery(appId));
                        if (appModel != null) {
                            updateAppCallback.onSuccess(Collections.singletonList(appModel));
                            return;
                        }
                    }
                    // The simple request runs on the calling thread and its result is read
                    // straight from the returned response.
                    if (!AppInfoConfigUtils.closeAssembleAppInfo()
                            && AppInfoConfigUtils.isErrorCodeMatch(errorCode)
                            && !TextUtils.isEmpty(appId)) {
                        IAppInfoRequestClient requestClient = new AppInfoSimpleRequestClient();
                        String url = params.oriUrl;
                        String templateId = "";
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            // templateId here is taken from the URL for monitoring only; an empty
                            // URL leaves it as "".
                            templateId = uri.getQueryParameter("templateId");
                        }
                        Bundle startParams = params.startParams;
                        if (startParams == null) {
                            startParams = new Bundle();
                        }
                        // The flag is written into the reused params, so the simple client
                        // receives the same request data plus this marker.
                        startParams.putBoolean("forceSimpleRequest", true);
                        params.startParams = startParams;
                        CommonResponse response = requestClient.requestAppInfo(params);
                        if (response != null && response.success) {
                            // successData is cast without a check; each TriverAppModel is then
                            // copied into a List of AppModel so it can be passed to onSuccess.
                            List<TriverAppModel> triverAppModels = (List<TriverAppModel>) response.successData;
                            if (triverAppModels != null && !triverAppModels.isEmpty()) {
                                List<AppModel> appModelList = new ArrayList<>();
                                for (TriverAppModel triverAppModel : triverAppModels) {
                                    appModelList.add(triverAppModel);
                                }
                                updateAppCallback.onSuccess(appModelList);
                                AppInfoMonitorUtils.monitorSimpleAppInfo(true, appId, url, templateId, null, null);
                                return;
                            }
                        }
                        // A failed or empty simple response is monitored with blank codes and
                        // messages replaced by defaults, then control falls through to the normal
                        // error report.
                        if (response != null) {
                            String errCode = TextUtils.isEmpty(response.errorCode) ? "UNKNOWN_ERROR" : response.errorCode;
                            String errMsg = TextUtils.isEmpty(response.errorMsg) ? "unknown error" : response.errorMsg;
                            AppInfoMonitorUtils.monitorSimpleAppInfo(false, appId, url, templateId, errCode, errMsg);
                        } else {
                            AppInfoMonitorUtils.monitorSimpleAppInfo(false, appId, url, templateId, "UNKNOWN_ERROR", "unknown error");
                        }
                    }
                    // Empty values are dropped from extras; map stays null when the callback got
                    // no extras.
                    Map<String, String> map = null;
                    if (extras != null) {
                        map = new HashMap<>();
                        for (String key : extras.keySet()) {
                            String value = extras.getString(key);
                            if (!TextUtils.isEmpty(value)) {
                                map.put(key, value);
                            }
                        }
                    }
                    // A blank code becomes ERR_UNKNOWN_ERROR, so callers always receive a
                    // non-empty error code; errorMsg is passed as it came.
                    if (TextUtils.isEmpty(errorCode)) {
                        errorCode = "ERR_UNKNOWN_ERROR";
                    }

                    UpdateAppException exception = new UpdateAppException(errorCode, errorMsg, map);
                    updateAppCallback.onError(exception);
                }
            }
        });
    }

    @Override
    public void updatePlugin(UpdatePluginParam updatePluginParam, final UpdatePluginCallback updatePluginCallback) {
        // The host id only needs to be non-null, while the plugin id must also be non-empty.
        if (updatePluginParam == null || updatePluginParam.getHostAppId() == null || TextUtils.isEmpty(updatePluginParam.getPluginId())) {
            if (updatePluginCallback != null) {
                updatePluginCallback.onError(new UpdateAppException("ERR_PARAMS_EMPTY", "缺少必要的参数"));
            }
            return;
        }
        String hostAppId = updatePluginParam.getHostAppId();
        String pluginId = updatePluginParam.getPluginId();
        String pluginVersion = updatePluginParam.getRequiredVersion();
        App app = updatePluginParam.getApp();
        HashMap<String, String> errorMap = new HashMap<>();
        final PluginModel pluginModel = PluginInfoCenter.updatePluginInfo(hostAppId, pluginId, pluginVersion, app, updatePluginParam.getApiContext(), errorMap);
        if (pluginModel == null) {
            if (updatePluginCallback != null) {
                String errorCode = "";
                String errorMsg = "";
                // Missing keys in a non-empty map give null, which the blank checks below replace
                // with ERR_UNKNOWN_ERROR.
                if (!errorMap.isEmpty()) {
                    errorCode = errorMap.get("errorCode");
                    errorMsg = errorMap.get("errorMsg");
                }
                if (TextUtils.isEmpty(errorCode)) {
                    errorCode = "ERR_UNKNOWN_ERROR";
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "ERR_UNKNOWN_ERROR";
                }
                UpdateAppException updateAppException = new UpdateAppException(errorCode, errorMsg);

                // Backup is tried only when it is switched on and the code is listed; if the
                // backup finds no model, the original exception is reported.
                if (!AppInfoConfigUtils.closePluginInfoBackUp() && AppInfoConfigUtils.isPluginInfoErrorCode(errorCode)) {
                    //回退处理，从orange 或 本地缓存获取 plugin model
                    PluginModel cachePluginModel = getPluginInfoBackUp(pluginId, pluginVersion, hostAppId);
                    if (cachePluginModel != null) {
                        updatePluginCallback.onSuccess(cachePluginModel);
                    } else {
                        updatePluginCallback.onError(updateAppException);
                    }
                } else {
                    RVLogger.d(TAG, "errorCode not match");
                    AppInfoMonitorUtils.monitorPluginModelBackUp(false, pluginId, pluginVersion, hostAppId, "INVALID_ERROR_CODE", "error code isn't in white list");
                    updatePluginCallback.onError(updateAppException);
                }
            }
        } else {
            // Saving before the callback lets later cache lookups find this model; a save failure
            // is only logged.
            try {
                RVProxy.get(RVPluginResourceManager.class)
                        .savePluginModelList(Collections.singletonList(pluginModel));
            } catch (Exception exception) {
                RVLogger.e(TAG, "savePluginModelList error", exception);
            }
            if (updatePluginCallback != null) {
                updatePluginCallback.onSuccess(pluginModel);
            }
        }
    }

    /**
     * Returns null when the optimization switch is off, which updateApp treats as forwarding every
     * parameter.
     */
    public static List<String> getRequestParamsList() {
        if (TROrangeController.closeAppInfoParamsOptimization()) {
            return null;
        }
        // Arrays.asList gives a fixed-size list, so this default list is only returned and read,
        // never added to.
        List<String> requestParamsList = Arrays.asList(
                "nbsn", "nbsource", "nbsv", "query");

        Map<String, String> whitelist = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
        if (whitelist != null) {
            String paramsListStr = whitelist.get("requestParamsList");
            if (!TextUtils.isEmpty(paramsListStr)) {
                try {
                    List<String> requestParams = JSON.parseObject(paramsListStr, new TypeReference<List<String>>() {
                    });
                    if (requestParams != null) {
                        // Config entries come first and the defaults are appended, so a key listed
                        // in both appears twice, which contains() tolerates. Unparseable config
                        // falls back to the defaults alone.
                        requestParams.addAll(requestParamsList);
                        return requestParams;
                    }
                } catch (Exception exception) {
                    RVLogger.e(TAG, "getRequestParamsList parse error", exception);
                }
            }
        }
        return requestParamsList;
    }

    /**
     * Codes for which updateApp serves a stored app model instead of failing.
     */
    public static List<String> getOfflineErrorCodes() {
        List<String> errorCodes = Arrays.asList(
                "ANDROID_SYS_NO_NETWORK",
                "ANDROID_SYS_NETWORK_ERROR",
                "ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT",
                "ANDROID_SYS_JSONDATA_PARSE_ERROR",
                "101"
        );

        Map<String, String> whitelist = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");
        if (whitelist != null) {
            String errorCodeString = whitelist.get("offlineErrorCodeList");
            if (!TextUtils.isEmpty(errorCodeString)) {
                try {
                    List<String> configList = JSON.parseObject(errorCodeString, new TypeReference<List<String>>() {
                    });
                    if (configList != null) {
                        // Same merge as getRequestParamsList: configured codes plus the built-in
                        // ones, or the built-ins alone when the config is missing, empty or
                        // unparseable.
                        configList.addAll(errorCodes);
                        return configList;
                    }
                } catch (Exception exception) {
                    RVLogger.e(TAG, "getOfflineErrorCode parse error", exception);
                }
            }
        }
        return errorCodes;
    }

    /**
     * Looks in the local plugin cache first and, only if that misses, in the config-supplied copy;
     * both outcomes are monitored.
     */
    private static PluginModel getPluginInfoBackUp(String pluginId, String version, String hostAppId) {
        //本地缓存中获取 plugin model
        PluginModel cachePluginModel = PluginInfoCenter.getPluginInfo(pluginId, version);
        // method records which source produced the model, for the debug log only.
        String method = "cache";
        if (cachePluginModel == null) {
            //兜底使用orange兜底
            method = "orange";
            cachePluginModel = AppInfoConfigUtils.getPluginInfo(pluginId, version);
        }
        if (cachePluginModel != null) {
            RVLogger.d(TAG, "request pluginModel from " + method);
            AppInfoMonitorUtils.monitorPluginModelBackUp(true, pluginId, version, hostAppId, null, null);
        } else {
            RVLogger.d(TAG, "request pluginModel from local failed");
            AppInfoMonitorUtils.monitorPluginModelBackUp(false, pluginId, version, hostAppId, "BACKUP_FAILED", "can't match local backup");
        }
        return cachePluginModel;
    }


}
