package com.alibaba.ariver.kernel.common.network.download;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVDownloadRequest {
    public java.lang.String getDownloadUrl() { return null; }
    public java.lang.String getDownloadFileName() { return null; }
    public java.lang.String getDownloadDir() { return null; }
    public com.alibaba.fastjson.JSONObject getHeaders() { return null; }
    public boolean isUrgentResource() { return false; }
    public void setDownloadUrl(java.lang.String p0) { }
    public void setDownloadDir(java.lang.String p0) { }
}
