package com.alibaba.triver.resource;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PluginResourceDelegate {
    default boolean isAvailable(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1) { return false; }
    default java.lang.String downloadApp(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1) { return null; }
    default java.lang.String downloadAppAsync(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1, com.alibaba.triver.resource.InnerPluginDownloadCallback p2) { return null; }
    default java.lang.String getInstallPath(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1) { return null; }
}
