package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): a plugin's info as the app-info server sends it (id, key, version, package URL) and the version an app requires. */
public class PluginModel implements java.io.Serializable {
    private java.lang.String appId;
    private java.lang.String appKey;
    private java.lang.String version;
    private java.lang.String developerVersion;
    private java.lang.String packageUrl;
    private java.lang.String requireVersion;
    private com.alibaba.fastjson.JSONObject extendInfo;
    public java.lang.Object getRequireVersion() { return requireVersion; }
    public java.lang.String getAppId() { return appId; }
    public java.lang.String getDeveloperVersion() { return developerVersion; }
    public com.alibaba.fastjson.JSONObject getExtendInfo() { return extendInfo; }
    public com.alibaba.fastjson.JSONObject getPermission() { return null; }
    public java.lang.String getNewPackageUrl() { return null; }
    public java.lang.String getPackageUrl() { return packageUrl; }
    public void setExtendInfo(com.alibaba.fastjson.JSONObject extendInfo) { this.extendInfo = extendInfo; }
    public java.lang.String getVersion() { return version; }
    public void setRequireVersion(java.lang.String requireVersion) { this.requireVersion = requireVersion; }
    public java.lang.String getAppKey() { return appKey; }
}
