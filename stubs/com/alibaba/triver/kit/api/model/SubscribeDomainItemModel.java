package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SubscribeDomainItemModel {
    public java.lang.String getAppLogo() { return null; }
    public java.lang.String getAppName() { return null; }
    public java.lang.Object getDomainName() { return null; }
    public java.util.List<com.alibaba.triver.kit.api.model.SubscribeResouceItemModel> getResourceItems() { return null; }
    public boolean isShowKeepSelection() { return false; }
    public boolean isKeepSelection() { return false; }
    public void setKeepSelection(boolean p0) { }
    public java.lang.CharSequence getAccessToken() { return null; }
    public java.lang.Object getValidTime() { return null; }
    public void setDomainKey(java.lang.String p0) { }
    public java.lang.Object getDomainKey() { return null; }
}
