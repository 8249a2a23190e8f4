// Stand-in for Weex's default HTTP adapter (outside engine, not fetched): sends the request with
// HttpURLConnection on a background thread.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DefaultWXHttpAdapter implements IWXHttpAdapter {
    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXResponse response = new WXResponse();
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
                    c.setConnectTimeout(request.timeoutMs);
                    c.setReadTimeout(request.timeoutMs);
                    c.setRequestMethod(request.method == null ? "GET" : request.method);
                    if (request.paramMap != null) {
                        for (Map.Entry<String, String> e : request.paramMap.entrySet()) {
                            c.setRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    if (request.body != null) {
                        c.setDoOutput(true);
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(request.body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = c.getResponseCode();
                    response.statusCode = String.valueOf(code);
                    if (listener != null) {
                        listener.onHeadersReceived(code, c.getHeaderFields());
                    }
                    // Any status below 400 reads the body into originalData, and an error status
                    // reads the error stream into originalData too. Weex's own adapter reads a
                    // body only for 200 to 299, puts an error body in errorMsg, and reports
                    // progress while reading.
                    try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[8192];
                        for (int n; in != null && (n = in.read(b)) > 0; ) {
                            buf.write(b, 0, n);
                        }
                        response.originalData = buf.toByteArray();
                    }
                } catch (Exception e) {
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = String.valueOf(e.getMessage());
                }
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        }, "wx-http").start();
    }
}
