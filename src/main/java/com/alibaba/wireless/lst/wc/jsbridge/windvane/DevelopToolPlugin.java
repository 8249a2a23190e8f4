/*
 * Clears the cache of the web view that made the call. A missing web view is treated like an
 * unknown action: it returns false and sends no callback.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

/**
 * "WVDevelopTool": clearWindVaneCache clears the web view's cache.
 */
public class DevelopToolPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IWVWebView webView = getWebView(callback);
        if (!"clearWindVaneCache".equals(action) || webView == null) {
            return false;
        }
        webView.clearCache();
        callback.success();
        return true;
    }
}
