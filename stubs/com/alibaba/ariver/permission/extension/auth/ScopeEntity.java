package com.alibaba.ariver.permission.extension.auth;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): one authorization scope as the authorization server lists it: its key, its name, whether it is granted, and whether the user switched it. */
public class ScopeEntity {
    public java.lang.String scope;
    public java.lang.String name;
    public boolean isChanged;
    public java.lang.Boolean status;
    public boolean isStatus() { return status != null && status; }
    public void setScope(java.lang.String scope) { this.scope = scope; }
    public void setStatus(boolean status) { this.status = status; }
    public java.lang.Object getScope() { return scope; }
}
