package com.alibaba.triver.appinfo.channel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverAppModel extends com.alibaba.ariver.resource.api.models.AppModel {
    public boolean success;
    public java.lang.String errorCode;
    public java.lang.String errorMsg;
    public java.lang.Object extInfo;
    public java.lang.String errorInfo;
    public java.lang.CharSequence buttonText;
    public java.lang.String buttonUrl;
    public java.lang.CharSequence errorLogo;
    public java.lang.Object errorSubInfo;
    public java.lang.Object downgradeUrl;
    public java.lang.Object guideTip;
    public java.lang.Object guideTipUrl;
    public java.lang.Object buttonType;
    public com.alibaba.ariver.resource.api.models.AppInfoModel getAppInfoModel() { return null; }
    public com.alibaba.fastjson.JSONObject getExtendInfos() { return null; }
    public void setAppInfoModel(com.alibaba.ariver.resource.api.models.AppInfoModel p0) { }
    public java.lang.String getAppId() { return null; }
    public void setExtendInfos(com.alibaba.fastjson.JSONObject p0) { }
    public java.lang.String getAppVersion() { return null; }
}
