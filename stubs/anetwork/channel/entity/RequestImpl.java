// Stand-in for the network channel library (outside SDK, not fetched): the plain Request.
package anetwork.channel.entity;

import anet.channel.request.BodyEntry;
import anetwork.channel.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestImpl implements Request {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> extProperties = new HashMap<String, String>();
    private String method = "GET";
    private String charset = "UTF-8";
    private BodyEntry bodyEntry;
    private int retryTime;
    private int readTimeout = 15000;
    private int connectTimeout = 15000;
    private String bizId;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setBodyEntry(BodyEntry entry) {
        this.bodyEntry = entry;
    }

    @Override
    public BodyEntry getBodyEntry() {
        return bodyEntry;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public void setExtProperty(String key, String value) {
        extProperties.put(key, value);
    }

    @Override
    public String getExtProperty(String key) {
        return extProperties.get(key);
    }
}
