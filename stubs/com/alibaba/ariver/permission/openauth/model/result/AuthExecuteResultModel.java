package com.alibaba.ariver.permission.openauth.model.result;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthExecuteResultModel {
    public void setErrorScopes(java.util.Map p0) { }
    public java.util.Map<java.lang.String, java.lang.String> getExtInfo() { return null; }
    public void setExtInfo(java.util.Map p0) { }
    public void setSuccessScopes(java.util.List p0) { }
}
