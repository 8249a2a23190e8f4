package com.alibaba.triver.kit.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TinyApp {
    public com.alibaba.ariver.resource.api.models.AppModel getData(java.lang.Class p0) { return null; }
    public java.lang.String getAppId() { return null; }
    public java.lang.String getStartUrl() { return null; }
    public java.lang.String getAppFrameType() { return null; }
    public void openPage(java.lang.String p0, java.lang.Object p1) { }
    public java.lang.String getAppLogo() { return null; }
    public java.lang.String getAppName() { return null; }
    public java.lang.String getAppVersion() { return null; }
    public boolean isWindmillApp() { return false; }
    public java.lang.String getTemplateId() { return null; }
    public java.lang.String getAppType() { return null; }
    public java.lang.String getAppSubType() { return null; }
    public void backPressed() { }
    public boolean isEmbedApp() { return false; }
    public boolean isEmbedView() { return false; }
    public void restart() { }
    public android.os.Bundle getStartParams() { return null; }
    public void sendGlobalEvent(java.lang.String p0, com.alibaba.fastjson.JSONObject p1) { }
}
