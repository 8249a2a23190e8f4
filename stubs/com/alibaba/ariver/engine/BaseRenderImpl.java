package com.alibaba.ariver.engine;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BaseRenderImpl {
    public Context mActivity;
    public java.lang.Object sRenderIdCounter;
    public BaseRenderImpl() {
    }
    public BaseRenderImpl(com.alibaba.ariver.engine.api.RVEngine p0, android.app.Activity p1, com.alibaba.ariver.kernel.api.node.DataNode p2, com.alibaba.ariver.engine.api.bridge.model.CreateParams p3) {
    }
    public void init() { }
    public android.view.View getView() { return null; }
    public java.lang.String getAppId() { return null; }
    public void goBack(com.alibaba.ariver.engine.api.bridge.model.GoBackCallback p0) { }
    public void runExit(com.alibaba.ariver.engine.api.bridge.model.ExitCallback p0) { }
    public void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams p0) { }
    public java.lang.String getUserAgent() { return null; }
    public void onDestroy() { }
    public void onResume() { }
    public void onPause() { }
    public void showErrorView(android.view.View p0) { }
    public void setScrollChangedCallback(com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback p0) { }
    public int getScrollY() { return 0; }
    public android.os.Bundle getStartParams() { return null; }
    public android.graphics.Bitmap getCapture(int p0) { return null; }
    public com.alibaba.ariver.engine.api.bridge.RenderBridge getRenderBridge() { return null; }
    public int getPageId() { return 0; }
    public void evaluateJavascript(java.lang.String p0) { }
    public void onViewCreated(com.taobao.weex.WXSDKInstance p0, android.view.View p1) { }
    public void onRenderSuccess(com.taobao.weex.WXSDKInstance p0, int p1, int p2) { }
    public void onRefreshSuccess(com.taobao.weex.WXSDKInstance p0, int p1, int p2) { }
    public void onException(com.taobao.weex.WXSDKInstance p0, java.lang.String p1, java.lang.String p2) { }
    public static class AliWXSDKInstance {
    }
    public static class Context {
    }
    public static interface IWXRenderListener {
    }
    public static class V8 {
    }
    public static class V8Context {
    }
    public static class WeexInstanceGroup {
    }
}
