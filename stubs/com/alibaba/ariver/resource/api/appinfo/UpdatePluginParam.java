package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): what a plugin updater is asked for: the host app, the plugin and the version it requires. */
public class UpdatePluginParam {
    private java.lang.String mHostAppId;
    private java.lang.String mPluginId;
    private java.lang.String mRequiredVersion;
    private com.alibaba.ariver.app.api.App mApp;
    private java.lang.Object mApiContext;
    public UpdatePluginParam() {
    }
    public UpdatePluginParam(java.lang.Object hostAppId, java.lang.String pluginId) {
        mHostAppId = hostAppId == null ? null : hostAppId.toString();
        mPluginId = pluginId;
    }
    public java.lang.String getHostAppId() { return mHostAppId; }
    public java.lang.String getPluginId() { return mPluginId; }
    public java.lang.String getRequiredVersion() { return mRequiredVersion; }
    public com.alibaba.ariver.app.api.App getApp() { return mApp; }
    public java.lang.Object getApiContext() { return mApiContext; }
    public void setApp(com.alibaba.ariver.app.api.App app) { mApp = app; }
    public void setRequiredVersion(java.lang.String requiredVersion) { mRequiredVersion = requiredVersion; }
    public void setApiContext(com.alibaba.ariver.engine.api.bridge.model.ApiContext apiContext) { mApiContext = apiContext; }
}
