// Stand-in for WindVane's HTTP request (outside SDK, not fetched): URL, method, headers, body.
package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private final String url;
    private String method = "GET";
    private Map<String, String> headers = new HashMap<>();
    private byte[] postData;
    private int connectTimeout;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public byte[] getPostData() {
        return postData;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData;
    }
}
