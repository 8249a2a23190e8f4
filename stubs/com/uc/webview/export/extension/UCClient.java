// Stand-in for the UC web core's extra client (outside SDK, not fetched): web view events and
// embedded native views; defaults do nothing.
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

public class UCClient {
    public void onWebViewEvent(WebView webView, int eventId, Object param) {
    }

    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }
}
