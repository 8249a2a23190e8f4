package com.alibaba.triver.appinfo.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PluginInfoCenter {
    public static com.alibaba.ariver.resource.api.models.PluginModel getPluginInfo(java.lang.String p0, java.lang.String p1) { return null; }
    public static void clearAllCache() { }
    public static com.alibaba.ariver.resource.api.models.PluginModel updatePluginInfo(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, java.lang.Object p4, java.util.Map<java.lang.String, java.lang.String> p5) { return null; }
    public static void savePluginInfo(com.alibaba.ariver.resource.api.models.PluginModel p0) { }
    public static java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> updatePluginInfo(com.alibaba.ariver.resource.api.models.AppModel p0, android.os.Bundle p1, com.alibaba.fastjson.JSONArray p2, com.alibaba.fastjson.JSONObject p3) { return null; }
}
