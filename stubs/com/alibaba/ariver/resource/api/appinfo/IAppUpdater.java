package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IAppUpdater {
    default void updateApp(com.alibaba.ariver.resource.api.appinfo.UpdateAppParam p0, com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback p1) { }
    default void updatePlugin(com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam p0, com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback p1) { }
    default java.lang.Object updateApp(com.alibaba.ariver.resource.api.appinfo.UpdateAppParam p0, java.lang.Object p1) { return null; }
    default java.lang.Object updatePlugin(com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam p0, java.lang.Object p1) { return null; }
}
