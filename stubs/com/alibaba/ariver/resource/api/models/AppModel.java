package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppModel implements java.io.Serializable, android.os.Parcelable {
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) { }
    public java.lang.String getAppId() { return null; }
    public java.lang.String getAppVersion() { return null; }
    public com.alibaba.ariver.resource.api.models.AppInfoModel getAppInfoModel() { return null; }
    public void setAppInfoModel(com.alibaba.ariver.resource.api.models.AppInfoModel p0) { }
    public com.alibaba.fastjson.JSONObject getExtendInfos() { return null; }
    public void setExtendInfos(com.alibaba.fastjson.JSONObject p0) { }
    public com.alibaba.ariver.resource.api.models.PermissionModel getPermissionModel() { return null; }
    public com.alibaba.ariver.resource.api.models.ContainerModel getContainerInfo() { return null; }
}
