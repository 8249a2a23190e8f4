package com.alibaba.ariver.kernel.api.security;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the answer of a permission check; only a denial fails it. */
public enum ApiPermissionCheckResult {
    ALLOW, IGNORE, DENY;
    public boolean isSuccess() { return this != DENY; }
}
