/*
 * Holds the mime type, encoding and data stream of a resource response from either core. It can
 * rebuild a response for either core from those three values. This lets code that produces an
 * answer for one core serve the other as well.
 */
package com.alibaba.wireless.lst.wc.core;

import java.io.InputStream;

/**
 * A resource answer for either core. from(null) is null, so "let the core load it" passes
 * through.
 */
public class LstWebResourceResponse {
    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public LstWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        // The stream is stored, not copied; every response built from this object reads the same
        // stream, so only one of them can consume it.
        this.data = data;
    }

    public static LstWebResourceResponse from(android.webkit.WebResourceResponse response) {
        return response == null ? null
                : new LstWebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }

    public static LstWebResourceResponse from(com.uc.webview.export.WebResourceResponse response) {
        return response == null ? null
                : new LstWebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }

    /**
     * A new response object is built on every call, and each one shares this object's stream.
     */
    public android.webkit.WebResourceResponse toNativeWebResourceResponse() {
        return new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    public com.uc.webview.export.WebResourceResponse toUcWebResourceResponse() {
        return new com.uc.webview.export.WebResourceResponse(mimeType, encoding, data);
    }
}
