package com.alibaba.ariver.resource.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PluginDownloadCallback {
    default void onFailed(int p0, java.lang.String p1) { }
    default void onSuccess() { }
    default void onSingleFailed(com.alibaba.ariver.resource.api.models.PluginModel p0, int p1, java.lang.String p2) { }
}
