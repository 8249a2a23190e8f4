package com.alibaba.ariver.resource.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourceContext {
    public android.os.Bundle getStartParams() { return null; }
    public com.alibaba.ariver.app.api.App getApp() { return null; }
    public android.os.Bundle getSceneParams() { return null; }
    public java.lang.String getAppId() { return null; }
    public com.alibaba.ariver.resource.api.content.ResourceProvider getContentProvider() { return null; }
    public void attachResourcePackage(java.lang.String p0) { }
}
