package com.alibaba.ariver.resource.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVPluginResourceManager {
    default void installPlugins(com.alibaba.ariver.resource.api.models.AppModel p0, java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> p1, com.alibaba.ariver.resource.api.PluginInstallCallback p2) { }
    default void downloadPlugins(com.alibaba.ariver.resource.api.models.AppModel p0, java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> p1, com.alibaba.ariver.resource.api.PluginDownloadCallback p2) { }
    default boolean isAvailable(com.alibaba.ariver.resource.api.models.AppModel p0, java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> p1) { return false; }
    default void savePluginModelList(java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> p0) { }
    default com.alibaba.ariver.resource.api.models.PluginModel getRequiredPlugin(java.lang.String p0, java.lang.String p1) { return null; }
    default java.lang.String getInstallPath(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1) { return null; }
}
