package com.alibaba.ariver.kernel.common.network.download;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVDownloadCallback {
    public void onFailed(java.lang.String p0, int p1, java.lang.String p2) { }
    public void onFinish(java.lang.String p0) { }
    public void onPrepare(java.lang.String p0) { }
    public void onProgress(java.lang.String p0, int p1) { }
    public void onCancel(java.lang.String p0) { }
    public void onFailed(java.lang.Object p0, int p1, java.lang.String p2) { }
}
