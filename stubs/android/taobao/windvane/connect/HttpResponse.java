// Stand-in for WindVane's HTTP response (outside SDK, not fetched).
package android.taobao.windvane.connect;

import java.util.Map;

public class HttpResponse {
    private int httpCode;
    private byte[] data;
    private Map<String, String> headers;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isSuccess() {
        return httpCode >= 200 && httpCode < 300;
    }
}
