/*
 * Pairs an intercepted resource response with a flag that records whether producing it raised an
 * exception. Only the constructor sets either value; the class exposes getters and no setters.
 */
package org.chromium.android_webview;

import org.chromium.components.embedder_support.util.WebResourceResponseInfo;

public class AwWebResourceInterceptResponse {
    private boolean raisedException;
    private WebResourceResponseInfo response;

    public AwWebResourceInterceptResponse(WebResourceResponseInfo response, boolean raisedException) {
        this.response = response;
        this.raisedException = raisedException;
    }

    public WebResourceResponseInfo getResponse() {
        return this.response;
    }

    public boolean getRaisedException() {
        return this.raisedException;
    }
}
