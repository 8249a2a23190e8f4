package com.alibaba.triver.support.ui.auth.settings;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class StatusGetter {
    public static java.util.List<com.alibaba.triver.support.ui.auth.settings.StatusItemEntity> get(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.DynamicPluginInfo p1, boolean p2) { return new java.util.ArrayList<>(); }
    public static java.util.List<com.alibaba.triver.support.ui.auth.settings.AuthStatusEntity> getAuthStatus(java.lang.Object p0) { return null; }
    public static java.lang.String buildPermissionKey(java.lang.Object p0, java.lang.String p1) { return null; }
    public static java.util.List<com.alibaba.triver.support.ui.auth.settings.StatusItemEntity> requestAuthCheck(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.DynamicPluginInfo p1, boolean p2) { return null; }
}
