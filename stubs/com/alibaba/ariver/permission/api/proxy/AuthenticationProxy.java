package com.alibaba.ariver.permission.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AuthenticationProxy {
    default java.util.Map<java.lang.String, java.lang.Boolean> getAllPermissions(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.resource.api.models.AppModel p2, com.alibaba.ariver.app.api.App p3, com.alibaba.ariver.app.api.Page p4) { return new java.util.HashMap<>(); }
    default com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult interceptUrlForTiny(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2, boolean p3) { return null; }
    default java.lang.Object setPermissionState(java.lang.String p0, java.lang.Object p1, com.alibaba.ariver.app.api.App p2, java.lang.Object p3, java.lang.Object p4, boolean p5) { return null; }
    default void setPermissionState(java.lang.String p0, java.lang.Object p1, java.lang.Object p2, java.lang.Object p3, java.lang.Object p4, boolean p5) { }
}
