package com.alibaba.ariver.permission.openauth.model.result;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthAgreementModel {
    public void setLink(java.lang.String p0) { }
    public void setName(java.lang.String p0) { }
}
