package com.alibaba.ariver.permission.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthAppInfo {
    public AuthAppInfo() {
    }
    public AuthAppInfo(java.lang.String p0) {
    }
    public java.lang.String getAppId() { return null; }
}
