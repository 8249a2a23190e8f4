package com.alibaba.triver.appinfo.channel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): one app of an app-info answer: the app model and whether the server found it, with its error. */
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
}
