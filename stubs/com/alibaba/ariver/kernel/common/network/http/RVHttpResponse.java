package com.alibaba.ariver.kernel.common.network.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** Stand-in for the Ariver kernel's HTTP response model (outside host program, not fetched): status, headers and body stream. */
public class RVHttpResponse {
    private int mStatusCode;
    private InputStream mResStream;
    private Map<String, List<String>> mHeaders;

    public int getStatusCode() { return mStatusCode; }
    public InputStream getResStream() { return mResStream; }
    public Map<String, List<String>> getHeaders() { return mHeaders; }
    public void setResStream(InputStream stream) { mResStream = stream; }
    public void setStatusCode(int code) { mStatusCode = code; }
    public void setHeaders(Map<String, List<String>> headers) { mHeaders = headers; }
}
