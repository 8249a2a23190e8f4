package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BaseStoragePackage {
    public java.lang.String getLogTag() { return null; }
    public java.lang.String appId() { return null; }
    public java.lang.String version() { return null; }
    public boolean needWaitForSetup() { return false; }
    public void reload() { }
    public void setup(boolean p0) { }
}
