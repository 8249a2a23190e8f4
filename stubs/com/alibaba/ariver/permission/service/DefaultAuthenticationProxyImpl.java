package com.alibaba.ariver.permission.service;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultAuthenticationProxyImpl {
    public com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult interceptUrlForTiny(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2, boolean p3) { return null; }
}
