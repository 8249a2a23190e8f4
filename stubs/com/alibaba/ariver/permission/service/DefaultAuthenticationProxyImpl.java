package com.alibaba.ariver.permission.service;


/**
 * Stand-in for the Ariver mini-app kernel's authentication proxy (outside host program, not fetched): it holds no
 * server list of an app's valid domains, so a page URL is not checked (IGNORE); the other members are plain.
 */
public class DefaultAuthenticationProxyImpl implements com.alibaba.ariver.permission.api.proxy.AuthenticationProxy {
    public com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult interceptUrlForTiny(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2, boolean p3) { return com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult.IGNORE; }
}
