package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppInfoQuery {
    public AppInfoQuery() {
    }
    public AppInfoQuery(java.lang.String p0) {
    }
    public com.alibaba.ariver.resource.api.models.AppInfoScene getScene() { return null; }
    public boolean isDisableCache() { return false; }
    public boolean isPreloadMode() { return false; }
    public java.lang.String getAppId() { return null; }
    public java.lang.String getVersion() { return null; }
    public static java.lang.Object make(java.lang.String p0) { return null; }
    public boolean isOnlineScene() { return false; }
}
