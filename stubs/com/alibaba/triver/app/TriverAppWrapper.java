package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs; the app's id, start params, global events, the pages it opens, back and exit are handed on to the wrapped app. */
public class TriverAppWrapper implements com.alibaba.triver.kit.api.TinyApp {
    public TriverAppWrapper() {
    }
    private com.alibaba.ariver.app.api.App app;
    public TriverAppWrapper(com.alibaba.ariver.app.api.App app) {
        this.app = app;
    }
    public java.lang.String getAppId() { return app == null ? null : app.getAppId(); }
    public android.os.Bundle getStartParams() { return app == null ? null : app.getStartParams(); }
    public void sendGlobalEvent(java.lang.String name, com.alibaba.fastjson.JSONObject data) { if (app != null) app.sendGlobalEvent(name, data); }
    public java.lang.String getStartUrl() { return null; }
    public java.lang.String getAppName() { return null; }
    public java.lang.String getAppLogo() { return null; }
    public java.lang.String getAppDesc() { return null; }
    public java.lang.String getAppFrameType() { return null; }
    public java.lang.String getAppType() { return null; }
    public void popToHome() { }
    public void openPage(java.lang.String p0, java.lang.Object p1) { if (app != null) app.openPage(p0, p1); }
    public void backPressed() { if (app != null) app.backPressed(); }
    public void exit() { if (app != null) app.exit(); }
}
