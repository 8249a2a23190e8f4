/*
 * Adapts the provider for callers: each getSettings call returns a new WebSettingsWrapper around
 * the provider's settings, and setClient wraps the client in a ResponseConverter before handing it
 * over.
 */
package com.uc.webkit.impl;

import com.uc.sdk_glue.webkit.GlueWebViewClient;

public
final class WebViewProviderWrapper {
    private org.chromium.android_webview.a5 provider;

    public
    WebViewProviderWrapper(org.chromium.android_webview.a5 provider) {
        this.provider = provider;
    }

    public WebSettingsWrapper getSettings() {
        return new WebSettingsWrapper(provider.a());
    }

    public void setClient(GlueWebViewClient webViewClient) {
        provider.a(new ResponseConverter(webViewClient));
    }
}
