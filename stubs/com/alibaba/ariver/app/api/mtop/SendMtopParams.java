package com.alibaba.ariver.app.api.mtop;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SendMtopParams {
    public java.lang.String api;
    public boolean needLogin;
    public java.lang.String v;
    public java.lang.String accountSite;
    public java.lang.CharSequence ttid;
    public java.lang.Object forceLogin;
    public java.lang.CharSequence pluginId;
    public boolean useCache;
    public java.lang.String mpHost;
    public java.lang.CharSequence dataType;
    public int timer;
    public java.lang.Object sessionOption;
    public int wuaFlag;
    public java.lang.CharSequence method;
    public java.lang.String userAgent;
    public boolean needAuth;
    public boolean ignoreAuth;
    public boolean isAddISVHeader;
    public java.lang.Object pageUrl;
    public SendMtopParams() {
    }
    public SendMtopParams(java.lang.String p0, java.lang.Object p1) {
    }
    public void addData(java.lang.String p0, java.lang.String p1) { }
    public void setHeaders(java.util.Map p0) { }
    public java.util.Map<java.lang.String,java.lang.String> getDataMap() { return null; }
    public java.lang.Object getExtraDataMap() { return null; }
    public java.util.Map<java.lang.String,java.lang.String> getHeaders() { return null; }
    public android.os.Bundle getStartParams() { return null; }
    public java.lang.Object getParameterMap() { return null; }
    public java.lang.String getAppId() { return null; }
    public void addHeader(java.lang.String p0, java.lang.String p1) { }
    public void addParameterMap(java.lang.String p0, java.lang.String p1) { }
    public void addExtraDara(java.lang.String p0, java.lang.Object p1) { }
}
