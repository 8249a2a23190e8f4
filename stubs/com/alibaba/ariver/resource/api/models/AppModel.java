package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): an app's info and extend infos as the app-info server sends them; id and version are its info's. */
public class AppModel implements java.io.Serializable, android.os.Parcelable {
    private com.alibaba.ariver.resource.api.models.AppInfoModel appInfoModel;
    private com.alibaba.fastjson.JSONObject extendInfos;
    public int describeContents() { return 0; }
    public void writeToParcel(android.os.Parcel dest, int flags) { }
    public java.lang.String getAppId() { return appInfoModel == null ? null : appInfoModel.getAppId(); }
    public java.lang.String getAppVersion() { return appInfoModel == null ? null : appInfoModel.getVersion(); }
    public com.alibaba.ariver.resource.api.models.AppInfoModel getAppInfoModel() { return appInfoModel; }
    public void setAppInfoModel(com.alibaba.ariver.resource.api.models.AppInfoModel appInfoModel) { this.appInfoModel = appInfoModel; }
    public com.alibaba.fastjson.JSONObject getExtendInfos() { return extendInfos; }
    public void setExtendInfos(com.alibaba.fastjson.JSONObject extendInfos) { this.extendInfos = extendInfos; }
    public com.alibaba.ariver.resource.api.models.PermissionModel getPermissionModel() { return null; }
    public com.alibaba.ariver.resource.api.models.ContainerModel getContainerInfo() { return null; }
}
