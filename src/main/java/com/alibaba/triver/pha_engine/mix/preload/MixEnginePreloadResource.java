/*
 * Carries the result of a mixed-engine preload: the WebView and the page URL it was loaded with,
 * set together from the UI-thread runnable.
 */
package com.alibaba.triver.pha_engine.mix.preload;

import android.taobao.windvane.extra.uc.WVUCWebView;

public class MixEnginePreloadResource {

    private WVUCWebView mWebView;
    private String mUrl;

    public void setWebView(WVUCWebView webView) {
        mWebView = webView;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public WVUCWebView getWebView() {
        return mWebView;
    }

    public String getUrl() {
        return mUrl;
    }
}
