package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ResourcePackagePool {
    public static com.alibaba.ariver.resource.content.ResourcePackagePool getInstance() { return null; }
    public void attach(com.alibaba.ariver.resource.api.content.ResourcePackage p0) { }
    public com.alibaba.ariver.resource.api.content.ResourcePackage getPackage(java.lang.String p0) { return null; }
}
