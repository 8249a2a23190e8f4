/*
 * Reads feature switches and fallback data from the remote config proxy, mostly the
 * "triver_common_config" and "triver_white_list_config" groups, and turns each raw string value
 * into a boolean, list or model with a fixed default when the key is absent or unparseable. The
 * switches return plain booleans. The list and model readers merge a configured JSON value with
 * built-in defaults, or look an id up in a configured JSON map. A separate path decides whether a
 * cached app or plugin is stale: isAppHasNewPublish reads the publish config through
 * getTopPublishConfig and hands the matching entry to hasNewVersionByConfig, which also reports
 * each decision through AppInfoMonitorUtils.
 */
package com.alibaba.triver.appinfo.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AppInfoConfigUtils {

    /**
     * Built-in error codes that are always accepted; isErrorCodeMatch and isPluginInfoErrorCode
     * merge configured codes onto these, and fall back to them alone when no usable config exists.
     */
    private static final List<String> TEMPLATE_ERROR_CODE = new ArrayList<>();
    private static final List<String> PLUGININFO_ERROR_CODE = new ArrayList<>();

    static {
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_NO_NETWORK");
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_NETWORK_ERROR");
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT");
        TEMPLATE_ERROR_CODE.add("ANDROID_SYS_JSONDATA_PARSE_ERROR");
        TEMPLATE_ERROR_CODE.add("101");

        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_NO_NETWORK");
        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_NETWORK_ERROR");
        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_MTOP_APICALL_ASYNC_TIMEOUT");
        PLUGININFO_ERROR_CODE.add("ANDROID_SYS_JSONDATA_PARSE_ERROR");
    }

    /**
     * Defaults to true. Only a configured value of "true", in any letter case, keeps it true; any
     * other non-empty value gives false.
     */
    public static boolean useDeveloperVersionForDB() {

        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");

        if (configs != null){
            String useDeveloperVersionForDB = configs.get("useDeveloperVersionForDB");
            if (!TextUtils.isEmpty(useDeveloperVersionForDB)) {
                try {
                    return Boolean.parseBoolean(useDeveloperVersionForDB);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "useDeveloperVersionForDB error", e);
                }
            }
        }

        return true;
    }

    /**
     * Unlike useDeveloperVersionForDB, the match is case-sensitive: only the exact string "true"
     * enables it, so "TRUE" leaves it off.
     */
    public static boolean closeAppInfoManagerDeepClone() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");

        if (configs != null) {
            return "true".equals(configs.get("closeAppInfoManagerDeepClone"));
        }
        return false;
    }

    /**
     * Changes appInfoModel in place, with no return value. The vhost is overwritten only if render
     * preload is enabled for this app and template id (null template config passes a null id) and
     * the common config has not set "closeChangeVHost" to "true".
     */
    public static void changeAppInfoVHost(AppInfoModel appInfoModel) {
        if (appInfoModel == null) {
            return;
        }
        if (!TROrangeController.enableRenderPreload(appInfoModel.getAppId(),
                appInfoModel.getTemplateConfig() != null ? appInfoModel.getTemplateConfig().getTemplateId() : null)) {
            return;
        }
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configs != null && "true".equals(configs.get("closeChangeVHost"))) {
            return;
        }
        appInfoModel.setVhost("https://hybrid.miniapp.taobao.com");

    }

    /**
     * 秒开是否关闭离线包
     */
    public static boolean closeOfflineOpen() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");

        if (configs != null) {
            return "true".equals(configs.get("closeOfflineOpen"));
        }
        return false;
    }

    /**
     * 是否关闭appInfoModel组装
     */
    public static boolean closeAssembleAppInfo() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

        if (configs != null) {
            String close =  configs.get("closeAssembleAppInfo");
            if (!TextUtils.isEmpty(close)) {
                return "true".equals(close);
            }
        }
        return false;
    }

    /**
     * Reads "templateInfo" as a JSON object keyed by template id and rebuilds the entry for
     * templateId as an AppModel by serialising it back to a string. Returns null when the key or
     * id is absent, and null with an error log on any parse failure.
     */
    public static AppModel getTemplateInfo(String templateId) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configs != null) {
                String templateInfoJson =  configs.get("templateInfo");
                if (!TextUtils.isEmpty(templateInfoJson)) {
                    JSONObject jsonObject = JSON.parseObject(templateInfoJson);
                    if (jsonObject != null && jsonObject.containsKey(templateId)) {
                        return JSONObject.parseObject(JSONObject.toJSONString(jsonObject.get(templateId)), AppModel.class);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get templateInfo error", e);
        }
        return null;
    }

    /**
     * The configured "templateErrorCodes" JSON array is parsed into a fresh list and extended with
     * the built-ins, so either source can match. Example: config ["E1"] with errorCode "101" gives
     * true through the built-in list. If the config is missing or fails to parse, only the
     * built-ins are checked.
     */
    public static boolean isErrorCodeMatch(String errorCode) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configs != null) {
                String errorCodeJsonArray = configs.get("templateErrorCodes");
                if (!TextUtils.isEmpty(errorCodeJsonArray)) {
                    List<String> errorCodes = JSON.parseObject(errorCodeJsonArray, new TypeReference<List<String>>(){});
                    if (errorCodes != null) {
                        errorCodes.addAll(TEMPLATE_ERROR_CODE);
                        return errorCodes.contains(errorCode);
                    }
                }
            }
        } catch (Exception e){
            RVLogger.e("AriverTriver", "get ErrorCodes failed", e);
        }
        return TEMPLATE_ERROR_CODE.contains(errorCode);
    }

    /**
     * Returns true by default when no list is configured or parsing fails, so nothing is blocked
     * in that case. Once a list is present it is strict: a configured "[]" rejects every template
     * id.
     */
    public static boolean isTemplateIdInWhiteList(String templateId) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configs != null) {
                String templateWhiteListJson =  configs.get("templateIdWhiteList");
                if (!TextUtils.isEmpty(templateWhiteListJson)) {
                    JSONArray jsonArray = JSON.parseArray(templateWhiteListJson);
                    if (jsonArray != null) {
                        return jsonArray.contains(templateId);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get templateIdWhiteList error", e);
        }
        return true;
    }


    /**
     * "templateId" is always required. A configured "necessaryParam" array is returned with
     * "templateId" appended at its end, e.g. ["appId"] becomes ["appId", "templateId"]; without
     * usable config the single-entry default list is returned.
     */
    public static List<String> necessaryParamArray() {
        List<String> necessaryParam = Arrays.asList("templateId");
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configs != null) {
                String configNecessaryParam = configs.get("necessaryParam");
                if (!TextUtils.isEmpty(configNecessaryParam)) {
                    List<String> errorCodes = JSON.parseObject(configNecessaryParam, new TypeReference<List<String>>(){});
                    if (errorCodes != null) {
                        errorCodes.addAll(necessaryParam);
                        return errorCodes;
                    }
                }
            }
        } catch (Exception e){
            RVLogger.e("AriverTriver", "get necessaryParam failed", e);
        }
        return necessaryParam;
    }

    /**
     * Looks pluginId up in the "pluginInfo" JSON map. A null or empty pluginVersion becomes "*",
     * which accepts the entry whatever its required version; any other value must equal
     * getRequireVersion exactly, or null is returned.
     */
    public static PluginModel getPluginInfo(String pluginId, String pluginVersion) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configs != null) {
                String pluginInfoJson = configs.get("pluginInfo");
                if (!TextUtils.isEmpty(pluginInfoJson)) {
                    Map<String, PluginModel> pluginInfoModel = JSON.parseObject(pluginInfoJson,
                            new TypeReference<Map<String, PluginModel>>(){});
                    if (pluginInfoModel != null) {
                        PluginModel pluginModel = pluginInfoModel.get(pluginId);
                        if (pluginModel != null) {
                            if (TextUtils.isEmpty(pluginVersion)) {
                                // Rewriting to "*" also keeps the equals call below from running
                                // on a null version.
                                pluginVersion = "*";
                            }
                            // Example: pluginVersion "1.2.0" against an entry requiring "1.2.0"
                            // returns the model; against "1.3.0" it returns null.
                            boolean matchSuccess = "*".equals(pluginVersion) ||
                                    pluginVersion.equals(pluginModel.getRequireVersion());
                            return matchSuccess ? pluginModel : null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "get pluginInfo error", e);
        }
        return null;
    }

    /**
     * Same merge-with-defaults logic as isErrorCodeMatch, but with the "pluginInfoErrorCodes" key
     * and the plugin built-ins, which do not include "101".
     */
    public static boolean isPluginInfoErrorCode(String errorCode) {
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configs != null) {
                String errorCodeJsonArray = configs.get("pluginInfoErrorCodes");
                if (!TextUtils.isEmpty(errorCodeJsonArray)) {
                    List<String> errorCodes = JSON.parseObject(errorCodeJsonArray, new TypeReference<List<String>>(){});
                    if (errorCodes != null) {
                        errorCodes.addAll(PLUGININFO_ERROR_CODE);
                        return errorCodes.contains(errorCode);
                    }
                }
            }
        } catch (Exception e){
            RVLogger.e("AriverTriver", "get PluginInfo ErrorCodes failed", e);
        }
        return PLUGININFO_ERROR_CODE.contains(errorCode);
    }

    /**
     * True only when the white-list group sets "closePluginInfoBackUp" to exactly "true";
     * otherwise false.
     */
    public static boolean closePluginInfoBackUp() {

        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

        if (configs != null) {
            String closePluginInfoBackUp =  configs.get("closePluginInfoBackUp");
            if (!TextUtils.isEmpty(closePluginInfoBackUp)) {
                return "true".equals(closePluginInfoBackUp);
            }
        }
        return false;
    }

    /**
     * Reads from the separate "ariver_common_config" group; true only for the exact value "true".
     */
    public static boolean downgradePluginRelationCheck() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");

        if (configs != null) {
            String downgradePluginRelationCheck =  configs.get("downgradePluginRelationCheck");
            if (!TextUtils.isEmpty(downgradePluginRelationCheck)) {
                return "true".equals(downgradePluginRelationCheck);
            }
        }
        return false;
    }

    /**
     * 通用手动查版本接口。
     * @param configJson 简单的版本配置
     * @param id app的id或者plugin的id
     * @param versionInfo 本地的版本
     * @param cacheTimeStamp 请求的时间戳
     */
    public static boolean hasNewVersionByConfig(JSONObject configJson, String id, String versionInfo,
                                                long cacheTimeStamp) {
        // Only the first "appList" entry whose "id" equals id decides the result; later duplicates
        // are ignored. If no entry matches, false is returned and nothing is reported. A
        // non-numeric timestamp or type throws, is logged below, and also gives false.
        try {
            if (configJson != null && !configJson.isEmpty()) {
                JSONArray jsonArray = configJson.getJSONArray("appList");
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    for(int i = 0; i < jsonArray.size(); ++i) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        if (jsonObj != null && TextUtils.equals(jsonObj.getString("id"), id)) {
                            String timeStamp = jsonObj.getString("timestamp");
                            // A missing timestamp becomes -1, so any non-negative cacheTimeStamp
                            // is later than it and no update is reported.
                            long configTimeStamp = TextUtils.isEmpty(timeStamp)? -1L : Long.parseLong(timeStamp);
                            String typeStr = jsonObj.getString("type");
                            // A missing type defaults to 0, which AppInfoMonitorUtils reports
                            // under the mini app id key.
                            int type = !TextUtils.isEmpty(typeStr)?Integer.parseInt(typeStr):0;
                            // An update needs both a cache that is no newer than the config and a
                            // differing version. Example: cache 1000, config 1500, local "1.0",
                            // config "2.0" gives true; with cache 2000, or with equal versions, it
                            // gives false.
                            if (cacheTimeStamp <= configTimeStamp && !TextUtils.equals(versionInfo,
                                    jsonObj.getString("v"))) {
                                AppInfoMonitorUtils.monitorAppInfoPushUpdate(true, id, type, jsonObj.getString("v"),
                                        versionInfo, String.valueOf(configTimeStamp), String.valueOf(cacheTimeStamp));
                                return true;
                            } else {
                                AppInfoMonitorUtils.monitorAppInfoPushUpdate(false, id, type, jsonObj.getString("v"),
                                        versionInfo, String.valueOf(configTimeStamp), String.valueOf(cacheTimeStamp));
                                return false;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "getNewVersionByConfig error", e);
        }
        return false;
    }

    /**
     * Returns null when the switch in CommonUtils disables this lookup, when the custom group
     * string is empty, or when it is not valid JSON.
     */
    public static JSONObject getTopPublishConfig() {
        if (CommonUtils.closeGetTopPublishConfig()) {
            return null;
        }
        String config = RVProxy.get(IConfigProxy.class).getCustomConfigsByGroup("miniapp_top_publish_config");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return JSON.parseObject(config);
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "getPublishConfig error", e);
        }
        return null;
    }

    /**
     * Requires at least one of appModel and pluginModel; when both are given the app path is used.
     * A cache at or after the config's top-level "timestamp" is treated as current and returns
     * false at once. A missing or unparseable top-level timestamp is only logged, and the
     * per-entry check still runs.
     */
    public static boolean isAppHasNewPublish(AppModel appModel, PluginModel pluginModel, long cacheTime) {
        if (appModel != null || pluginModel != null) {
            JSONObject offline = getTopPublishConfig();
            if (offline == null || offline.isEmpty()) {
                return false;
            } else {
                String timeTmp = offline.getString("timestamp");
                try {
                    long finalTime = Long.parseLong(timeTmp);
                    if (cacheTime >= finalTime) {
                        return false;
                    }
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "time parse error", e);
                }
                // 插件模型
                if (appModel == null) {
                    // Only pluginModel is non-null here, so its app id and developer version are
                    // matched against the entry list.
                    return hasNewVersionByConfig(offline, pluginModel.getAppId(), pluginModel.getDeveloperVersion(),
                            cacheTime);
                }
                // 小程序模型
                String appId = appModel.getAppId();

                // With no AppInfoModel the app cannot be compared and the method falls through to
                // false.
                if (appModel.getAppInfoModel() != null) {
                    TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
                    // 有模板并且是可用模板则判断是否是最新模板，如果不是则不判断版本更新
                    if (templateConfigModel != null && templateConfigModel.isTemplateValid() &&
                            (appModel.getExtendInfos() != null && !appModel.getExtendInfos().getBooleanValue(
                                    "extendLatestTemplate"))) {
                        return false;
                    }
                    return hasNewVersionByConfig(offline, appId, appModel.getAppInfoModel().getDeveloperVersion(),
                            cacheTime);
                }
            }
        }
        return false;
    }
}
