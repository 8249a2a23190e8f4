/*
 * Shows or hides the calling web view's loading view. With no web view, or for an unknown action,
 * it returns false and sends no callback; otherwise it answers success at once.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;

/**
 * "Loading": show / hide the web view's loading view.
 */
public class LoadingPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        IWVWebView webView = getWebView(callback);
        if (webView == null) {
            return false;
        }
        if ("show".equals(action)) {
            webView.showLoadingView();
        } else if ("hide".equals(action)) {
            webView.hideLoadingView();
        } else {
            return false;
        }
        callback.success();
        return true;
    }
}
