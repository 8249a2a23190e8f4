package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PluginModel {
    public java.lang.Object getRequireVersion() { return null; }
    public java.lang.String getAppId() { return null; }
    public java.lang.String getDeveloperVersion() { return null; }
    public com.alibaba.fastjson.JSONObject getExtendInfo() { return null; }
    public com.alibaba.fastjson.JSONObject getPermission() { return null; }
    public java.lang.String getNewPackageUrl() { return null; }
    public java.lang.String getPackageUrl() { return null; }
    public void setExtendInfo(com.alibaba.fastjson.JSONObject p0) { }
    public java.lang.String getVersion() { return null; }
    public void setRequireVersion(java.lang.String p0) { }
    public java.lang.String getAppKey() { return null; }
}
