package com.alibaba.ariver.permission.openauth.model.result;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthContentResultModel {
    public void setAppName(java.lang.String p0) { }
    public void setAppLogoLink(java.lang.String p0) { }
    public void setAgreements(java.util.ArrayList p0) { }
    public void setIsvAgent(boolean p0) { }
    public java.util.Map<java.lang.String, java.lang.String> getExtInfo() { return null; }
    public void setExtInfo(java.util.Map p0) { }
    public void setAuthText(java.util.List p0) { }
    public void setSuccess(boolean p0) { }
    private final java.util.List<com.alibaba.ariver.permission.openauth.model.result.AuthAgreementModel> mAgreements = new java.util.ArrayList<>();
    public java.util.List<com.alibaba.ariver.permission.openauth.model.result.AuthAgreementModel> getAgreements() { return mAgreements; }
}
