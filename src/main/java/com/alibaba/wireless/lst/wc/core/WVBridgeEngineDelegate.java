/*
 * Takes bridge requests on the page's script thread, parses each into a WVMethodContext, records
 * it under its token and posts the WindVane plugin call to the web view. The recorded context
 * stays until popRequest removes it by token or onDestroy drops them all. While it is held, the
 * page URL and start time of a call can be read back when its result comes in.
 */
package com.alibaba.wireless.lst.wc.core;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.webkit.JavascriptInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "__windvane__" script object: pages hand it bridge requests
 * ("hybrid://Object:token/method?params"), which are kept by token and run on the registered
 * WindVane plugin.
 */
public class WVBridgeEngineDelegate {
    private IWVWebView mWebView;
    /**
     * A concurrent map because call writes into it from the JavaScript interface thread, not the
     * view's thread.
     */
    private final Map<String, WVMethodContext> mRequests = new ConcurrentHashMap<>();

    public WVBridgeEngineDelegate(IWVWebView webView) {
        mWebView = webView;
    }

    @JavascriptInterface
    public void call(final String request) {
        // Read once into a local, so an onDestroy between the null check and the posted run still
        // leaves this call its web view.
        final IWVWebView webView = mWebView;
        if (webView == null) {
            return;
        }
        final WVMethodContext context = WVMethodContext.parse(request);
        if (context == null) {
            return;
        }
        // The URL is taken when the request arrives, before the plugin call is posted.
        context.url = webView.getUrl();
        mRequests.put(context.token, context);
        webView._post(new Runnable() {
            @Override
            public void run() {
                WVPluginManager.call(webView.getContext(), webView, context.objectName, context.methodName,
                                     context.params, new WVCallBackContext(webView, context.token));
            }
        });
    }

    public WVMethodContext popRequest(String token) {
        // A null token gets null without touching the map; a token never recorded, or already
        // popped, also gets null.
        return token == null ? null : mRequests.remove(token);
    }

    public void onDestroy() {
        mRequests.clear();
        mWebView = null;
    }
}
