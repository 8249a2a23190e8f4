/*
 * Copies the fields of a resource request from either web core into one immutable value, so a
 * single client method can handle both cores. The package-private converters wrap those stored
 * fields back into either core's request interface. A request received from one core can therefore
 * be passed on as the other core's type.
 */
package com.alibaba.wireless.lst.wc.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A resource request from either core, so one client method serves both.
 */
public class LstWebResourceRequest {
    private final Uri url;
    private final boolean forMainFrame;
    private final boolean gesture;
    private final String method;
    private final Map<String, String> headers;

    public LstWebResourceRequest(android.webkit.WebResourceRequest request) {
        // The fields are read once, here; later changes on the core's request are not seen.
        this(request.getUrl(), request.isForMainFrame(), request.hasGesture(), request.getMethod(),
             request.getRequestHeaders());
    }

    public LstWebResourceRequest(com.uc.webview.export.WebResourceRequest request) {
        this(request.getUrl(), request.isForMainFrame(), request.hasGesture(), request.getMethod(),
             request.getRequestHeaders());
    }

    private LstWebResourceRequest(Uri url, boolean forMainFrame, boolean gesture, String method,
                                  Map<String, String> headers) {
        this.url = url;
        this.forMainFrame = forMainFrame;
        this.gesture = gesture;
        this.method = method;
        // A null header map becomes an empty one, so getRequestHeaders never returns null; a
        // non-null map is kept as the same object, not copied.
        this.headers = headers == null ? new HashMap<String, String>() : headers;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public boolean hasGesture() {
        return gesture;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getRequestHeaders() {
        return headers;
    }

    /**
     * Returns a new view over the stored fields each call; every view shares the same header map.
     */
    android.webkit.WebResourceRequest toWebResourceRequest() {
        return new android.webkit.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return forMainFrame;
            }

            @Override
            public boolean isRedirect() {
                // The redirect flag is not captured from either source request, so it is always
                // reported as false.
                return false;
            }

            @Override
            public boolean hasGesture() {
                return gesture;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    /**
     * The UC request interface implemented here has no redirect accessor, so only the five stored
     * fields are exposed.
     */
    com.uc.webview.export.WebResourceRequest toUcWebResourceRequest() {
        return new com.uc.webview.export.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                return forMainFrame;
            }

            @Override
            public boolean hasGesture() {
                return gesture;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }
}
