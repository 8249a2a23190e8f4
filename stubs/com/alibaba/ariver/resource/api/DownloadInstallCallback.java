package com.alibaba.ariver.resource.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DownloadInstallCallback {
    public DownloadInstallCallback() {
    }
    public DownloadInstallCallback(com.alibaba.ariver.resource.api.models.AppModel p0, boolean p1, boolean p2, java.lang.Object p3) {
    }
    public void onResult(boolean p0, java.lang.String p1) { }
}
