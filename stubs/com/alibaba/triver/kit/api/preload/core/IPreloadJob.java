package com.alibaba.triver.kit.api.preload.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPreloadJob<T> {
    public static final java.lang.Object WIDGET_START = null;
    public static final java.lang.Object PROCESS_CREATE = null;
    public static final java.lang.Object CLOSE_APP = null;
    public static final java.lang.Object AFTER_PAGE_LOADED = null;
    default java.lang.Object preLoad(java.lang.Object p0) { return null; }
    default java.lang.Class<java.lang.Object> getResultClazz() { return null; }
    default java.lang.String getJobName() { return null; }
    default java.lang.Object preLoad(java.util.Map p0, PointType p1) { return null; }
    default void onSuccess(long p0, java.lang.String p1) { }
    default void onFailed(long p0, int p1, java.lang.String p2) { }
    default void onViewCreated(com.taobao.weex.WXSDKInstance p0, android.view.View p1) { }
    default void onRenderSuccess(com.taobao.weex.WXSDKInstance p0, int p1, int p2) { }
    default void onRefreshSuccess(com.taobao.weex.WXSDKInstance p0, int p1, int p2) { }
    default void onException(com.taobao.weex.WXSDKInstance p0, java.lang.String p1, java.lang.String p2) { }
    public static interface IWXRenderListener {
    }
    public static class PointType {
    }
    public static class WXSDKInstance {
    }
}
