package com.alibaba.ariver.permission.extension.auth;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ScopeEntity {
    public java.lang.String scope;
    public boolean isChanged;
    public java.lang.Boolean status;
    public boolean isStatus() { return false; }
    public void setScope(java.lang.String p0) { }
    public void setStatus(boolean p0) { }
    public java.lang.Object getScope() { return null; }
}
