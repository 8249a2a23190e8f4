package com.alibaba.ariver.kernel.common.network;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVTransportService {
    public static final java.lang.Object subtype = null;
    default com.alibaba.ariver.kernel.common.network.http.RVHttpResponse httpRequest(com.alibaba.ariver.kernel.common.network.http.RVHttpRequest p0) throws java.lang.InterruptedException, java.util.concurrent.ExecutionException, java.io.IOException { return null; }
    default void addDownload(com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest p0, com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback p1) { }
    default java.lang.Object addDownload(com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest p0, java.lang.Object p1) { return null; }
}
