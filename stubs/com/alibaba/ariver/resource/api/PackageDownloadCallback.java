package com.alibaba.ariver.resource.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PackageDownloadCallback {
    default void onFailed(java.lang.String p0, int p1, java.lang.String p2) { }
    default void onFinish(java.lang.String p0) { }
}
