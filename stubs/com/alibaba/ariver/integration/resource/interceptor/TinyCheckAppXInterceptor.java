package com.alibaba.ariver.integration.resource.interceptor;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TinyCheckAppXInterceptor implements com.alibaba.ariver.resource.api.prepare.StepInterceptor {
    public void init(com.alibaba.ariver.resource.api.prepare.PrepareContext p0, com.alibaba.ariver.resource.api.prepare.PrepareCallback p1) { }
    protected boolean notNeedCheckSdkVersion(com.alibaba.ariver.resource.api.prepare.PrepareContext p0) { return false; }
    protected boolean checkAppxMinVersion(com.alibaba.ariver.resource.api.prepare.PrepareContext p0) { return false; }
    public void onUpdateSuccess(boolean p0) { }
    public void onUpdateFail(boolean p0) { }
    public java.lang.String getAppxMinFrameworkVersionFromPackage(com.alibaba.ariver.resource.api.models.AppModel p0, boolean p1) { return null; }
}
