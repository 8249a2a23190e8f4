package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface OnPreloadPoint {
    default void createActivityPreload(java.util.Map<String, Object> p0) { }
    default void createAppContext(com.alibaba.ariver.app.api.App p0) { }
    default void closeAppPointPreload(java.lang.Object p0) { }
    default void processCreatedPointPreload() { }
    default void resourcePointPreload() { }
    default void onInitialized() { }
    default void widgetStart() { }
    default void closeAppPointPreload(com.alibaba.ariver.app.api.App p0) { }
    default void openPagePointPreload(com.alibaba.ariver.app.api.Page p0) { }
    default void processDiedPreload() { }
    default void prepareResources(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1, java.lang.String p2) { }
    default void afterParsePackages(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.resource.api.models.PluginModel p1, java.lang.String p2) { }
    default void appInfoPointPreload(java.lang.String p0, long p1, com.alibaba.ariver.resource.api.models.AppModel p2, android.os.Bundle p3) { }
    default void dataPrefetch(com.alibaba.ariver.app.AppNode p0, java.lang.String p1, long p2, com.alibaba.ariver.resource.api.models.AppModel p3, android.os.Bundle p4) { }
    default void onFinalized() { }
}
