package com.alibaba.ariver.resource.prepare.controller;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BasePrepareController {
    public java.lang.Object context;
    public com.alibaba.ariver.resource.api.prepare.PrepareStep currentExecutingStep;
    public boolean callback;
    public void onGetAppInfo(com.alibaba.ariver.resource.api.models.AppModel p0) { }
    public void moveToError(com.alibaba.ariver.resource.api.prepare.PrepareException p0) { }
}
