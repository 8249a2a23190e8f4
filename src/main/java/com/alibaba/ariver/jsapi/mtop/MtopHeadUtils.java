/*
 * Builds the business headers and authorization flags for mtop calls from an AppModel, the current
 * plugin id and the app's start parameters. genMtopHead works out which app key and invoker id to
 * report. It checks the template config, then the app's declared plugins, then dynamic plugins,
 * and each later match overrides earlier ones. needAuth and ignoreAuth look for permission
 * declarations among the app's plugins, then in a pooled plugin package, then on the app itself.
 * The remaining helpers pull whitelisted query parameters from the start parameter ori_url to
 * build the x-page-url header.
 */
package com.alibaba.ariver.jsapi.mtop;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.service.TinyAppInnerProxy;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.extension.auth.TRVOpenAuthHelper;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.storage.PluginStore;
import com.alibaba.ariver.resource.content.PluginResourcePackage;
import com.alibaba.ariver.resource.content.ResourcePackagePool;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtopHeadUtils {

    /**
     * Header and JSON key names; KEY_APP_ENV is used by the bridge and the rest by genMtopHead.
     * These are non-final statics, so assigning one changes the key for every later request.
     */
    public static String KEY_APP_ENV = "x-miniapp-env";
    public static String KEY_APP_ID = "appId";
    public static String KEY_APP_ID_TAOBAO = "x-miniapp-id-taobao";
    public static String KEY_APP_VERSION = "x-miniapp-version";
    public static String KEY_APP_KEY = "x-mini-appkey";
    public static String KEY_REQ_KEY = "x-req-appkey";
    /**
     * Start-parameter key from which getUrl reads the launch URL.
     */
    private static final String ORI_URL_KEY = "ori_url";
    public static String KEY_X_PAGE_URL = "x-page-url";
    public static String KEY_ACT = "x-act";

    public static String KEY_INVOKER_ID = "invokerAppId";

    public static String KEY_BIZ_DATA = "x-open-biz-data";

    /**
     * 应用侧支持从客户端获取mtop接口需要传给服务端的header
     */
    public static Map<String, String> genMtopHead(App app, AppModel appModel, ApiContext context) {
        // appKey and appId from the auth helper are reported as the app's own identity.
        // originAppKey and originAppId start from the model, may be replaced below, and end up in
        // x-req-appkey and invokerAppId. Without an AppModel the returned map is empty.
        String appKey = TRVOpenAuthHelper.getAuthAppkey(appModel);
        String appId = TRVOpenAuthHelper.getAuthAppId(appModel);
        Map<String, String> headers = new HashMap<String, String>();
        if (appModel != null) {
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            String originAppKey = appInfoModel.getAppKey();
            String originAppId = appModel.getAppId();
            // The same appId is sent under two header names.
            headers.put(KEY_APP_ID, appId);
            headers.put(KEY_APP_ID_TAOBAO, appId);
            headers.put(KEY_APP_KEY, appKey);
            headers.put(KEY_APP_VERSION, appInfoModel.getDeveloperVersion());
            headers.put(KEY_X_PAGE_URL, getXPageUrl(app));

            TemplateConfigModel configModel = appInfoModel.getTemplateConfig();
            JSONObject templateJson = null;
            // A valid template replaces the origin id and key where the template's values are
            // non-null. templateConfig is snapshotted here, so a later plugin match changes
            // x-req-appkey and invokerAppId but not templateAppId or appKey inside templateConfig.
            if (configModel != null && configModel.isTemplateValid()) {
                if (configModel.getTemplateId() != null) {
                    originAppId = configModel.getTemplateId();
                }
                if (configModel.getAppKey() != null) {
                    originAppKey = configModel.getAppKey();
                }
                templateJson = new JSONObject();
                templateJson.put("templateVersion", configModel.getTemplateVersion());
                templateJson.put("templateAppId", originAppId);
                templateJson.put("appKey", originAppKey);
            }

            // 如果是插件，需要带上插件对应的appkey和id
            if (context != null && !TextUtils.isEmpty(context.getPluginId())) {
                List<PluginModel> pluginModels = appInfoModel.getPlugins();
                if (pluginModels != null) {
                    // The first declared plugin whose id matches wins, and the loop stops there.
                    for (PluginModel pluginModel : pluginModels) {
                        if (pluginModel != null && TextUtils.equals(pluginModel.getAppId(), context.getPluginId())) {
                            originAppId = context.getPluginId();
                            originAppKey = pluginModel.getAppKey();
                            break;
                        }
                    }
                }

                // 如果是动态化的，需要带上appkey和id
                if (app != null) {
                    // The dynamic plugin map is checked after the declared list, so a dynamic
                    // match overrides a declared one.
                    PluginStore pluginStore = app.getData(PluginStore.class, true);
                    PluginModel pluginModel = pluginStore.getDynamicPluginModelMap().get(context.getPluginId());
                    if (pluginModel != null && TextUtils.equals(pluginModel.getAppId(), context.getPluginId())) {
                        originAppId = context.getPluginId();
                        originAppKey = pluginModel.getAppKey();
                    }
                }
            }
            // For a matched plugin call this is the plugin's key; otherwise it is the template key
            // or the app info key.
            headers.put(KEY_REQ_KEY, originAppKey);

            // Serialized into x-open-biz-data, for example
            // {"appId":…,"invokerAppId":originAppId,"viaFusionApp":true,"templateConfig":{…}},
            // where templateConfig appears only for a valid template.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_APP_ID, appId);
            jsonObject.put(KEY_INVOKER_ID, originAppId);
            jsonObject.put("viaFusionApp", true);
            if (templateJson != null) {
                jsonObject.put("templateConfig", templateJson);
            }
            headers.put(KEY_BIZ_DATA, jsonObject.toJSONString());
        }
        return headers;
    }

    /**
     * An inner app called without a plugin id never needs auth. With a plugin id, a declaring
     * plugin of that id in the app's list or in the pooled plugin package means true. If no plugin
     * declaration is found, or there is no plugin id, the app's own permission model decides. A
     * null appModel gives false.
     */
    public static boolean needAuth(App app, AppModel appModel, String pluginId) {
        if (appModel != null) {
            // 没有插件id且为内部应用时，不需要auth
            if (TextUtils.isEmpty(pluginId)) {
                TinyAppInnerProxy tinyAppInnerProxy = RVProxy.get(TinyAppInnerProxy.class);
                if (tinyAppInnerProxy.isInner(app)) {
                    return false;
                }
            }

            if (!TextUtils.isEmpty(pluginId)) {
                // 只要有一个同id的节点有权限声明，就需要auth
                List<PluginModel> pluginModelList = appModel.getAppInfoModel().getPlugins();
                if (pluginModelList != null) {
                    for (PluginModel pluginModel : pluginModelList) {
                        if (TextUtils.equals(pluginModel.getAppId(), pluginId) && pluginModel.getPermission() != null) {
                            return true;
                        }
                    }
                }

                // 动态化分包中的声明，从分包中验证
                ResourcePackage resourcePackage = ResourcePackagePool.getInstance().getPackage(pluginId);
                if (resourcePackage instanceof PluginResourcePackage) {
                    PluginModel pluginModel = ((PluginResourcePackage) resourcePackage).getPluginModel();
                    if (pluginModel != null && TextUtils.equals(pluginModel.getAppId(), pluginId)
                            && pluginModel.getPermission() != null) {
                        return true;
                    }
                }
            }
            // Reached with a plugin id only when no matching plugin declared a permission, which
            // includes plugins found without one, so the warning also fires in that case.
            if (!TextUtils.isEmpty(pluginId)) {
                RVLogger.w("cannnot find plugin with id: " + pluginId);
            }

            // Plugin calls fall back to the app's permission too, so an app with a permission
            // model makes every plugin call need auth.
            if (appModel.getPermissionModel() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether apiName is on an ignorePermissionCheckMtopApi whitelist. The first matching
     * plugin whose permission carries a whitelist decides outright, even when the answer is false.
     * Matches without a permission or whitelist fall through to the package and then to the app.
     * For example, a plugin whitelist of [a.b] with api a.c returns false without consulting the
     * app's list.
     */
    public static boolean ignoreAuth(AppModel appModel, String pluginId, String apiName) {
        if (appModel != null) {
            if (!TextUtils.isEmpty(pluginId)) {
                List<PluginModel> pluginModelList = appModel.getAppInfoModel().getPlugins();
                if (pluginModelList != null) {
                    for (PluginModel pluginModel : pluginModelList) {
                        if (TextUtils.equals(pluginModel.getAppId(), pluginId)) {
                            if (pluginModel.getPermission() != null && !TextUtils.isEmpty(apiName)) {
                                PermissionModel permissionModel = PermissionModel.generateFromJSON(pluginModel.getPermission());
                                if (permissionModel.getIgnorePermissionCheckMtopApi() != null) {
                                    return permissionModel.getIgnorePermissionCheckMtopApi().contains(apiName);
                                }
                            }
                        }
                    }
                }

                // 动态化分包中的声明，从分包中获取
                ResourcePackage resourcePackage = ResourcePackagePool.getInstance().getPackage(pluginId);
                if (resourcePackage instanceof PluginResourcePackage) {
                    PluginModel pluginModel = ((PluginResourcePackage) resourcePackage).getPluginModel();
                    if (pluginModel != null) {
                        if (TextUtils.equals(pluginModel.getAppId(), pluginId)) {
                            if (pluginModel.getPermission() != null && !TextUtils.isEmpty(apiName)) {
                                PermissionModel permissionModel = PermissionModel.generateFromJSON(pluginModel.getPermission());
                                if (permissionModel.getIgnorePermissionCheckMtopApi() != null) {
                                    return permissionModel.getIgnorePermissionCheckMtopApi().contains(apiName);
                                }
                            }
                        }
                    }
                }
            }

            if (appModel.getPermissionModel() != null && !TextUtils.isEmpty(apiName) && appModel.getPermissionModel().getIgnorePermissionCheckMtopApi() != null) {
                return appModel.getPermissionModel().getIgnorePermissionCheckMtopApi().contains(apiName);
            }
        }
        return false;
    }

    /**
     * Starts from a fixed base URL and appends each whitelisted key with its value taken from the
     * launch URL, in whitelist order. The launch URL is parsed again for each key. If the
     * whitelist is null, the base URL is returned with no parameters.
     */
    public static String getXPageUrl(App app) {
        String url = getUrl(app);

        Uri.Builder builder = Uri.parse("https://page.example").buildUpon();
        String[] paramKeys = getXPageUrlParamsWitheList();
        if (paramKeys != null) {
            for (String paramKey : paramKeys) {
                if (builder != null) {
                    builder.appendQueryParameter(paramKey, getUrlParamByKey(url, paramKey));
                }
            }
        }
        return builder.toString();
    }

    /**
     * The config value is split on commas without trimming, so "sellerId, shopId" yields the key "
     * shopId". Any failure while reading the config yields null.
     */
    private static String[] getXPageUrlParamsWitheList() {
        String[] split = null;
        try {
            RVConfigService rvConfigService = RVProxy.get(RVConfigService.class);
            String result = rvConfigService.getConfig("xpageUrlParamsWitheList", "sellerId,shopId,isShop,_ariver_appid");
            if (!TextUtils.isEmpty(result)) {
                split = result.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return split;
    }

    /**
     * Returns null when the app or its start params are missing.
     */
    public static String getUrl(App app) {
        String result = null;
        if (app != null && app.getStartParams() != null) {
            result = app.getStartParams().getString(ORI_URL_KEY);
        }
        return result;
    }

    public static String getUrlParamByKey(String url, String key) {
        if (key == null) {
            return null;
        }
        Map<String, String> allUrlParam = getAllUrlParam(url);
        if (allUrlParam == null) {
            return null;
        }
        return allUrlParam.get(key);
    }

    /**
     * An empty URL gives null here, whereas getUrlParams returns an empty map for it.
     */
    public static Map<String, String> getAllUrlParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return getUrlParams(url);
    }

    /**
     * Takes the text after the first "?", splits it on "&" and then on "=", and keeps only pairs
     * that have both a key and a value; a repeated key keeps its last value. For example,
     * a?x=1&y=&z=2=3 gives x=1 and z=2. Values are decoded only when isUrlDecode decodes the whole
     * URL before splitting.
     */
    public static Map<String, String> getUrlParams(String url, boolean isUrlDecode) {
        Map<String, String> resultMap = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return resultMap;
        }
        try {
            if (isUrlDecode) {
                url = URLDecoder.decode(url, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        try {
            String[] queryParams = url.split("\\?");
            if (queryParams.length < 2) {
                return resultMap;
            }
            String[] keyValuePairs = queryParams[1].split("&");
            for (String pair : keyValuePairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length >= 2) {
                    resultMap.put(keyValue[0], keyValue[1]);
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return resultMap;
    }

    /**
     * Parses without URL decoding.
     */
    public static Map<String, String> getUrlParams(String url) {
        return getUrlParams(url, false);
    }
}
