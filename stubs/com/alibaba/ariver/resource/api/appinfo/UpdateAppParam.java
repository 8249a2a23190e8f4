package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): what an app updater is asked for: the main app and version, other apps, the scene, and the start params (extras). */
public class UpdateAppParam {
    private android.util.Pair<java.lang.String, java.lang.String> mMainPackage;
    private java.util.Map<java.lang.String, java.lang.String> mRequestApps;
    private android.os.Bundle mExtras;
    private com.alibaba.ariver.resource.api.models.AppInfoScene mQueryScene;
    public UpdateAppParam() {
    }
    public UpdateAppParam(java.lang.String appId, java.lang.String version) {
        mMainPackage = appId == null ? null : new android.util.Pair<>(appId, version);
    }
    public android.util.Pair<java.lang.String, java.lang.String> getRequestMainPackage() { return mMainPackage; }
    public java.lang.String getExtra(java.lang.String key) { return mExtras == null ? null : mExtras.getString(key); }
    public java.util.Map<java.lang.String,java.lang.String> getRequestApps() { return mRequestApps; }
    public android.os.Bundle getExtras() { return mExtras; }
    public com.alibaba.ariver.resource.api.models.AppInfoScene getQueryScene() { return mQueryScene; }
    public void setRequestApps(java.util.Map requestApps) { mRequestApps = requestApps; }
    public void setForce(boolean p0) { }
    public void setExtras(android.os.Bundle extras) { mExtras = extras; }
    public void setUpdateMode(java.lang.Object p0) { }
    public void setQueryScene(com.alibaba.ariver.resource.api.models.AppInfoScene queryScene) { mQueryScene = queryScene; }
}
