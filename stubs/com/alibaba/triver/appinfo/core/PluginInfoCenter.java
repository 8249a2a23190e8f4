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
    public static com.alibaba.ariver.resource.api.models.PluginModel getPluginInfo(java.lang.String p0, java.lang.String p1) {
        PluginInfoDao dao = PluginInfoStorage.getInstance().selectInfoById(p0, p1);
        return dao == null ? null : dao.pluginInfo;
    }
    public static void clearAllCache() {
        PluginInfoStorage.getInstance().clearAll();
    }
    public static com.alibaba.ariver.resource.api.models.PluginModel updatePluginInfo(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, java.lang.Object p4, java.util.Map<java.lang.String, java.lang.String> p5) {
        PluginModel plugin = getPluginInfo(p1, p2);
        if (plugin == null) {
            p5.put("errorCode", "PLUGIN_NOT_FOUND");
            p5.put("errorMsg", p1 + "@" + p2 + " is no plugin of " + p0);
        }
        return plugin;
    }
    public static void savePluginInfo(com.alibaba.ariver.resource.api.models.PluginModel p0) {
        PluginInfoDao dao = new PluginInfoDao();
        dao.pluginId = p0.getAppId();
        dao.pluginInfo = p0;
        dao.version = p0.getVersion();
        dao.lastRequestTimeStamp = System.currentTimeMillis();
        dao.lastUsedTimeStamp = dao.lastRequestTimeStamp;
        PluginInfoStorage.getInstance().insertOrUpdateInfo(dao);
    }
    public static java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> updatePluginInfo(com.alibaba.ariver.resource.api.models.AppModel p0, android.os.Bundle p1, com.alibaba.fastjson.JSONArray p2, com.alibaba.fastjson.JSONObject p3) { return null; }
}
