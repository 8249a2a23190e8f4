package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class GlobalPackagePool {
    public static com.alibaba.ariver.resource.content.GlobalPackagePool getInstance() { return null; }
    public com.alibaba.ariver.resource.api.content.ResourcePackage getPackage(java.lang.String p0) { return null; }
    public void add(com.alibaba.ariver.resource.api.content.ResourcePackage p0) { }
    public void add(com.alibaba.triver.miniapp.resource.TRWidgetFrameworkPluginPackage p0) { }
}
