/*
 * Keeps the outer app, outer page and view id in public fields set directly by callers, and the
 * two getters return those fields. Every lifecycle, render and message hook is empty, and getView,
 * getSnapshot and getType give null.
 */
package com.alibaba.ariver.integration.embedview;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): an embedded native view of a page (its app, page and view id); the other members are plain defaults. */
public class BaseEmbedView implements com.alibaba.ariver.engine.api.embedview.IEmbedView {
    public android.view.View getView(int p0, int p1, String p2, String p3, java.util.Map<String, String> p4) { return null; }
    public void onCreate(java.util.Map<String, String> p0) { }
    public com.alibaba.ariver.app.api.App mOuterApp;
    public com.alibaba.ariver.app.api.Page mOuterPage;
    public java.lang.String mViewId;
    public com.alibaba.ariver.app.api.Page getOuterPage() { return mOuterPage; }
    public java.lang.String getViewId() { return mViewId; }
    public void onWebViewResume() { }
    public void onWebViewPause() { }
    public void onEmbedViewSizeChanged(int p0, int p1) { }
    public void onDestroy() { }
    public void onReceivedRender(com.alibaba.fastjson.JSONObject p0, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p1) { }
    public void onReceivedMessage(java.lang.String p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p2) { }
    public android.graphics.Bitmap getSnapshot() { return null; }
    public void onAttachedToWebView() { }
    public void onDetachedToWebView() { }
    public void onParamChanged(java.lang.String[] p0, java.lang.String[] p1) { }
    public void onRequestPermissionResult(int p0, java.lang.String[] p1, int[] p2) { }
    public void onEmbedViewVisibilityChanged(int p0) { }
    public java.lang.String getType() { return null; }
    public void onInitialized() { }
    public void onFinalized() { }
    public void onAppStart(com.alibaba.ariver.app.api.App p0) { }
    public void onAppDestroy(com.alibaba.ariver.app.api.App p0) { }
    public void sendEvent(java.lang.String p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.engine.api.embedview.IEmbedCallback p2) { }
}
