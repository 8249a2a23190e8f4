package com.alibaba.ariver.resource.api.models;

/** Stand-in for the Ariver kernel's app info query (outside host program, not fetched): which app, which version, from which scene. */
public class AppInfoQuery {
    private String mAppId;
    private String mVersion;
    private AppInfoScene mScene;
    private boolean mDisableCache;
    private boolean mPreloadMode;

    public AppInfoQuery() {
    }

    public AppInfoQuery(String appId) {
        mAppId = appId;
    }

    public static AppInfoQuery make(String appId) { return new AppInfoQuery(appId); }
    public AppInfoQuery version(String version) { mVersion = version; return this; }
    public AppInfoScene getScene() { return mScene; }
    public boolean isDisableCache() { return mDisableCache; }
    public boolean isPreloadMode() { return mPreloadMode; }
    public String getAppId() { return mAppId; }
    public String getVersion() { return mVersion; }
    public boolean isOnlineScene() { return mScene == null || mScene == AppInfoScene.ONLINE; }
}
