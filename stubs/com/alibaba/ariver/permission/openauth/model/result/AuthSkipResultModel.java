package com.alibaba.ariver.permission.openauth.model.result;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthSkipResultModel {
    public void setSceneCode(java.lang.String p0) { }
    public void setAuthExecuteResult(com.alibaba.ariver.permission.openauth.model.result.AuthExecuteResultModel p0) { }
    public com.alibaba.ariver.permission.openauth.model.result.AuthExecuteResultModel getAuthExecuteResult() { return null; }
    public void setSuccess(boolean p0) { }
    public void setCanSkipAuth(boolean p0) { }
    public java.lang.String getSceneCode() { return null; }
    public void setShareScene(boolean p0) { }
    public void setAuthContentResult(com.alibaba.ariver.permission.openauth.model.result.AuthContentResultModel p0) { }
    public com.alibaba.ariver.permission.openauth.model.result.AuthContentResultModel getAuthContentResult() { return null; }
    public void setAlreadyAuthedScopeNicks(java.util.List p0) { }
    public void setRequestScopeNicks(java.util.List p0) { }
    public void setScopeTypeMap(java.util.Map p0) { }
    public void setErrorCode(java.lang.String p0) { }
    public void setErrorMsg(java.lang.String p0) { }
}
