package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UpdateAppParam {
    public UpdateAppParam() {
    }
    public UpdateAppParam(java.lang.String p0, java.lang.String p1) {
    }
    public android.util.Pair<java.lang.String, java.lang.String> getRequestMainPackage() { return null; }
    public java.lang.String getExtra(java.lang.String p0) { return null; }
    public java.util.Map<java.lang.String,java.lang.String> getRequestApps() { return null; }
    public android.os.Bundle getExtras() { return null; }
    public com.alibaba.ariver.resource.api.models.AppInfoScene getQueryScene() { return null; }
    public void setRequestApps(java.util.Map p0) { }
    public void setForce(boolean p0) { }
    public void setExtras(android.os.Bundle p0) { }
    public void setUpdateMode(java.lang.Object p0) { }
    public void setQueryScene(com.alibaba.ariver.resource.api.models.AppInfoScene p0) { }
}
