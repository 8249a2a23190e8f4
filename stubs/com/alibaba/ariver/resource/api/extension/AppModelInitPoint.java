package com.alibaba.ariver.resource.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AppModelInitPoint {
    default void setNode(java.lang.ref.WeakReference<com.alibaba.ariver.app.api.App> p0) { }
    default void onGetAppInfo(com.alibaba.ariver.resource.api.models.AppModel p0) { }
    default void onInitialized() { }
    default void onFinalized() { }
    default java.lang.Class<com.alibaba.ariver.app.api.App> getNodeType() { return null; }
}
