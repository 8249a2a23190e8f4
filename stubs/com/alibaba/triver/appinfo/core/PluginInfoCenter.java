package com.alibaba.triver.appinfo.core;

import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.triver.appinfo.storage.PluginInfoDao;
import com.alibaba.triver.appinfo.storage.PluginInfoStorage;

/**
 * Stand-in for the Triver mini-app host's plugin info centre (outside host program, not fetched): keeps plugin infos
 * in the app's plugin info storage (the plugins an opened app's info lists are kept) and answers a plugin an app asks
 * for from what it keeps; a plugin it does not keep is an error. Dynamic plugins are not requested.
 */
public class PluginInfoCenter {
    public static com.alibaba.ariver.resource.api.models.PluginModel getPluginInfo(java.lang.String pluginId, java.lang.String version) {
        PluginInfoDao dao = PluginInfoStorage.getInstance().selectInfoById(pluginId, version);
        return dao == null ? null : dao.pluginInfo;
    }
    public static void clearAllCache() {
        PluginInfoStorage.getInstance().clearAll();
    }
    public static com.alibaba.ariver.resource.api.models.PluginModel updatePluginInfo(java.lang.String hostAppId, java.lang.String pluginId, java.lang.String pluginVersion, com.alibaba.ariver.app.api.App app, java.lang.Object apiContext, java.util.Map<java.lang.String, java.lang.String> errorMap) {
        PluginModel plugin = getPluginInfo(pluginId, pluginVersion);
        if (plugin == null) {
            errorMap.put("errorCode", "PLUGIN_NOT_FOUND");
            errorMap.put("errorMsg", pluginId + "@" + pluginVersion + " is no plugin of " + hostAppId);
        }
        return plugin;
    }
    public static void savePluginInfo(com.alibaba.ariver.resource.api.models.PluginModel plugin) {
        PluginInfoDao dao = new PluginInfoDao();
        dao.pluginId = plugin.getAppId();
        dao.pluginInfo = plugin;
        dao.version = plugin.getVersion();
        dao.lastRequestTimeStamp = System.currentTimeMillis();
        dao.lastUsedTimeStamp = dao.lastRequestTimeStamp;
        PluginInfoStorage.getInstance().insertOrUpdateInfo(dao);
    }
    public static java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> updatePluginInfo(com.alibaba.ariver.resource.api.models.AppModel appModel, android.os.Bundle startParams, com.alibaba.fastjson.JSONArray dynamicPlugins, com.alibaba.fastjson.JSONObject dynamicPluginRequestExtInfo) { return null; }
}
