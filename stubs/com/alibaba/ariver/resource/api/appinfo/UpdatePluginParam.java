package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UpdatePluginParam {
    public UpdatePluginParam() {
    }
    public UpdatePluginParam(java.lang.Object p0, java.lang.String p1) {
    }
    public java.lang.String getHostAppId() { return null; }
    public java.lang.String getPluginId() { return null; }
    public java.lang.String getRequiredVersion() { return null; }
    public com.alibaba.ariver.app.api.App getApp() { return null; }
    public java.lang.Object getApiContext() { return null; }
    public void setApp(com.alibaba.ariver.app.api.App p0) { }
    public void setRequiredVersion(java.lang.String p0) { }
    public void setApiContext(com.alibaba.ariver.engine.api.bridge.model.ApiContext p0) { }
}
