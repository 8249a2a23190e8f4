package com.alibaba.ariver.resource.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVPluginResourceManager {
    default void savePluginModelList(java.util.List p0) { }
    default void savePluginModelList(java.lang.Object p0) { }
    default com.alibaba.ariver.resource.api.models.PluginModel getRequiredPlugin(java.lang.String p0, java.lang.String p1) { return null; }
    default boolean isAvailable(com.alibaba.ariver.resource.api.models.AppModel p0, java.lang.Object p1) { return false; }
    default java.lang.String getInstallPath(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1) { return null; }
    default boolean isAvailable(com.alibaba.ariver.resource.api.models.AppModel p0, java.util.List p1) { return false; }
    default void installPlugins(com.alibaba.ariver.resource.api.models.AppModel p0, java.lang.Object p1, java.lang.Object p2) { }
    default void downloadPlugins(com.alibaba.ariver.resource.api.models.AppModel p0, java.lang.Object p1, java.lang.Object p2) { }
}
