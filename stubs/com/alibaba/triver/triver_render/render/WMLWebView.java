package com.alibaba.triver.triver_render.render;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface WMLWebView {
    default android.view.View _getRootView() { return null; }
    default void setWebViewClient(android.taobao.windvane.extra.uc.WVUCWebViewClient p0) { }
    default void setWebChromeClient(com.alibaba.triver.triver_render.render.WVChromeClientImpl p0) { }
    default void evaluateJavascript(java.lang.String p0) { }
    default boolean isAttached() { return false; }
    default void render(java.lang.String p0) { }
    default java.lang.String getUserAgentString() { return null; }
    default void destroyWebView() { }
    default void _onResume() { }
    default void _onPause() { }
    default void setScrollListener(com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback p0) { }
    default java.lang.String getAppId() { return null; }
    default void setAppId(java.lang.String p0) { }
    default void setOuterCtx(android.content.Context p0) { }
    default java.lang.String getUrl() { return null; }
    default void setPreInitState(boolean preInit) { }
}
