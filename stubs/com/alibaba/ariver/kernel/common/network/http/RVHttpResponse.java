package com.alibaba.ariver.kernel.common.network.http;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class RVHttpResponse {
    public int getStatusCode() { return 0; }
    public java.io.InputStream getResStream() { return null; }
    public java.util.Map<java.lang.String,java.lang.String> getHeaders() { return null; }
    public void setResStream(java.io.ByteArrayInputStream p0) { }
    public void setStatusCode(int p0) { }
    public void setHeaders(java.util.Map p0) { }
    public void setResStream(java.io.InputStream p0) { }
}
