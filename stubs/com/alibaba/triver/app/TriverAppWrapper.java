package com.alibaba.triver.app;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverAppWrapper implements com.alibaba.triver.kit.api.TinyApp {
    public TriverAppWrapper() {
    }
    public TriverAppWrapper(com.alibaba.ariver.app.api.App p0) {
    }
    public java.lang.String getStartUrl() { return null; }
    public java.lang.String getAppName() { return null; }
    public java.lang.String getAppLogo() { return null; }
    public java.lang.String getAppDesc() { return null; }
    public java.lang.String getAppFrameType() { return null; }
    public java.lang.String getAppType() { return null; }
    public void popToHome() { }
}
