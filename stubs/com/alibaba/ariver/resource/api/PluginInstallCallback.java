package com.alibaba.ariver.resource.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PluginInstallCallback {
    public void onFailed(int p0, java.lang.String p1) { }
    public void onSuccess(java.util.List<android.util.Pair<com.alibaba.ariver.resource.api.models.PluginModel, java.lang.String>> p0) { }
    public void onSingleFailed(com.alibaba.ariver.resource.api.models.PluginModel p0, int p1, java.lang.String p2) { }
}
