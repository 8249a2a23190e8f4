// Stand-in for the network channel library (outside SDK, not fetched): an HTTP request to send through DegradableNetwork.
package anetwork.channel;

import anet.channel.request.BodyEntry;

import java.util.Map;

public interface Request {
    String getUrlString();

    void addHeader(String key, String value);

    Map<String, String> getHeaders();

    void setMethod(String method);

    String getMethod();

    void setCharset(String charset);

    void setBodyEntry(BodyEntry entry);

    BodyEntry getBodyEntry();

    void setRetryTime(int retryTime);

    int getRetryTime();

    void setReadTimeout(int timeout);

    int getReadTimeout();

    void setConnectTimeout(int timeout);

    int getConnectTimeout();

    void setBizId(String bizId);

    void setExtProperty(String key, String value);

    String getExtProperty(String key);
}
