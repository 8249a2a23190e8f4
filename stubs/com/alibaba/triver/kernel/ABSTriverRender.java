package com.alibaba.triver.kernel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ABSTriverRender {
    public android.app.Activity mActivity;
    public ABSTriverRender() {
    }
    public ABSTriverRender(com.alibaba.ariver.engine.api.RVEngine p0, android.app.Activity p1, com.alibaba.ariver.kernel.api.node.DataNode p2, com.alibaba.ariver.engine.api.bridge.model.CreateParams p3) {
    }
    public void onDestroy() { }
    public void init() { }
    public void load(com.alibaba.ariver.engine.api.bridge.model.LoadParams p0) { }
    public android.view.View getView() { return null; }
    public int getPageId() { return 0; }
    public void setScrollChangedCallback(com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback p0) { }
    public com.alibaba.ariver.engine.api.bridge.RenderBridge getRenderBridge() { return null; }
    public android.graphics.Bitmap getCapture(int p0) { return null; }
    public int getScrollY() { return 0; }
    public com.alibaba.fastjson.JSONObject getShareInfo(java.lang.String p0) { return null; }
    public void setEventState(java.lang.String p0, boolean p1) { }
    public void fireEventCallback(java.lang.String p0, com.alibaba.fastjson.JSONObject p1) { }
    public void onEvent(com.taobao.pha.core.v2.EventTarget.Event p0) { }
}
