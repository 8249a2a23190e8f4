package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NormalResourcePackage {
    public java.lang.Object mSetupLock;
    public NormalResourcePackage() {
    }
    public NormalResourcePackage(java.lang.String p0, com.alibaba.ariver.resource.api.ResourceContext p1) {
    }
    public boolean canHotUpdate(java.lang.String p0) { return false; }
    public void setup(boolean p0) { }
    public boolean needWaitForSetup() { return false; }
    public boolean needWaitSetupWhenGet() { return false; }
    public com.alibaba.ariver.engine.api.resources.Resource get(com.alibaba.ariver.resource.api.content.ResourceQuery p0) { return null; }
    public void parseContent(java.lang.String p0, java.lang.String p1) { }
}
