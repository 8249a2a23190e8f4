package com.alibaba.ariver.kernel.common.network.http;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVHttpRequest {
    public java.lang.String getExtParams(java.lang.String p0) { return null; }
    public java.util.Map<java.lang.String,java.lang.String> getHeaders() { return null; }
    public java.lang.String getUrl() { return null; }
    public java.lang.String getMethod() { return null; }
    public byte[] getRequestData() { return null; }
    public int getTimeout() { return 0; }
    public static java.lang.Object newBuilder() { return null; }
}
