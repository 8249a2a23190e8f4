package com.alibaba.triver.resource;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class InnerPluginDownloadCallback {
    public void onFailed(com.alibaba.ariver.resource.api.models.PluginModel p0, int p1, java.lang.String p2) { }
    public void onSuccess(com.alibaba.ariver.resource.api.models.PluginModel p0) { }
}
