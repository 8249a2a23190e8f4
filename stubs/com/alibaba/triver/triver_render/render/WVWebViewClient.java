package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

/**
 * HAND-WRITTEN stand-in for the Triver web render's page client (mini-app host internals, not
 * fetched): a WindVane client for one page; it serves no package resources itself.
 */
public class WVWebViewClient extends WVUCWebViewClient {
    private final Page mPage;
    private final Render mRender;

    public WVWebViewClient(Context context, Page page, Render render) {
        super(context);
        mPage = page;
        mRender = render;
    }

    public Page getPage() {
        return mPage;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }
}
