package com.alibaba.ariver.resource.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PackageQueryPoint {
    default void onInitialized() { }
    default com.alibaba.ariver.resource.api.content.ResourcePackage getMainPackage(com.alibaba.ariver.resource.api.ResourceContext p0) { return null; }
    default com.alibaba.ariver.resource.api.content.ResourcePackage createPluginPackage(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1, com.alibaba.ariver.resource.api.ResourceContext p2) { return null; }
    default java.util.Set<com.alibaba.ariver.resource.api.content.ResourcePackage> getResourcePackages(com.alibaba.ariver.resource.api.ResourceContext p0) { return null; }
    default void onFinalized() { }
}
