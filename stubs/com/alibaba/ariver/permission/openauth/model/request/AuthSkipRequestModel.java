package com.alibaba.ariver.permission.openauth.model.request;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthSkipRequestModel {
    public java.util.List<java.lang.String> getScopeNicks() { return null; }
    public java.lang.Object getIsvAppId() { return null; }
}
