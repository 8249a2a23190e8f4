package com.alibaba.ariver.engine.api.embedview;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IEmbedView {
    default android.graphics.Bitmap getSnapshot() { return null; }
    default void onAttachedToWebView() { }
    default void onDetachedToWebView() { }
    default void onDestroy() { }
    default void onParamChanged(String[] p0, String[] p1) { }
    default void onEmbedViewVisibilityChanged(int p0) { }
    default android.view.View getView(int p0, int p1, java.lang.String p2, java.lang.String p3, java.util.Map<java.lang.String, java.lang.String> p4) { return null; }
    default java.lang.Object getType() { return null; }
    default android.view.View getView(int p0, int p1, java.lang.String p2, java.lang.Object p3, java.lang.Object p4) { return null; }
    default void onWebViewResume() { }
    default void onWebViewPause() { }
    default android.view.View getView(int p0, int p1, java.lang.String p2, java.lang.String p3, java.lang.Object p4) { return null; }
}
