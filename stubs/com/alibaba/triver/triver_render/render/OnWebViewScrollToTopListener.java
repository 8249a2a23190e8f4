package com.alibaba.triver.triver_render.render;

/** Stand-in for the Triver host's scroll-to-top listener of a page web view (outside host program, not fetched). */
public interface OnWebViewScrollToTopListener {
    void onWebViewScrollToTop();

    boolean needAttachToWebView();

    void setTopHelp(WebViewTopDetectedHelper helper);

    interface WebViewTopDetectedHelper {
        boolean isWebViewOnTop();
    }
}
