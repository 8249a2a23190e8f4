package com.alibaba.ariver.kernel.common.network.http;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Ariver kernel's HTTP request model (outside host program, not fetched): url, method, headers, body, timeout and extra params. */
public class RVHttpRequest {
    private String mUrl;
    private String mMethod = "GET";
    private Map<String, String> mHeaders = new HashMap<>();
    private byte[] mRequestData;
    private long mTimeout;
    private final Map<String, String> mExtParams = new HashMap<>();

    public static Builder newBuilder() { return new Builder(); }

    public String getExtParams(String key) { return mExtParams.get(key); }
    public Map<String, String> getHeaders() { return mHeaders; }
    public String getUrl() { return mUrl; }
    public String getMethod() { return mMethod; }
    public byte[] getRequestData() { return mRequestData; }
    public int getTimeout() { return (int) mTimeout; }

    public static class Builder {
        private final RVHttpRequest mRequest = new RVHttpRequest();

        public Builder url(String url) { mRequest.mUrl = url; return this; }
        public Builder method(String method) { mRequest.mMethod = method; return this; }
        public Builder headers(Map<String, String> headers) { mRequest.mHeaders = headers; return this; }
        public Builder requestData(byte[] data) { mRequest.mRequestData = data; return this; }
        public Builder timeout(long timeout) { mRequest.mTimeout = timeout; return this; }
        public Builder extParams(String key, String value) { mRequest.mExtParams.put(key, value); return this; }
        public RVHttpRequest build() { return mRequest; }
    }
}
