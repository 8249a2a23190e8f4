package com.alibaba.ariver.kernel.api.security;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ApiPermissionCheckResult {
    public static final com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult DENY = null;
    public static final com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult IGNORE = null;
    public boolean isSuccess() { return false; }
}
