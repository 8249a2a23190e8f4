package com.alibaba.ariver.resource.prepare.controller;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BasePrepareController extends com.alibaba.ariver.resource.api.prepare.PrepareController {
    protected com.alibaba.ariver.resource.api.prepare.PrepareContext context;
    protected com.alibaba.ariver.resource.api.prepare.PrepareStep currentExecutingStep;
    protected com.alibaba.ariver.resource.api.prepare.PrepareCallback callback;
    public void onGetAppInfo(com.alibaba.ariver.resource.api.models.AppModel p0) { }
    public void moveToError(com.alibaba.ariver.resource.api.prepare.PrepareException p0) { }
    public void bindContext(com.alibaba.ariver.resource.api.prepare.PrepareContext p0, com.alibaba.ariver.resource.api.prepare.PrepareCallback p1) { }
    public void setInterceptors(java.util.List<com.alibaba.ariver.resource.api.prepare.StepInterceptor> p0) { }
}
