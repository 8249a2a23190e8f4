package com.alibaba.ariver.permission.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PermissionSettingPoint {
    default void setNode(java.lang.ref.WeakReference<com.alibaba.ariver.app.api.App> p0) { }
    public static final java.lang.Object api = null;
    public static final java.lang.Object v = null;
    public static final java.lang.Object needLogin = null;
    default void onInitialized() { }
    default void onFinalized() { }
    default com.alibaba.fastjson.JSONObject getSetting(java.lang.String p0) { return null; }
    default java.lang.Class<com.alibaba.ariver.app.api.App> getNodeType() { return null; }
}
