/*
 * Each lookup prefers what the current call carries and falls back to the plugin's own WindVane
 * fields. The callback's web view wins over mWebView, and the Activity found for that web view
 * wins over mContext. An Activity that is its own handler wins over WebContainer's shared one.
 * getContext and getBaseHandler build on getHost, which builds on getWebView, so all of them agree
 * on which web view a call belongs to.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IBaseHandler;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * WindVane plugin base: finds the web view, host Activity and context of a call, and the
 * navigation handler (the host Activity if it is one, else the container's).
 */
public abstract class BaseWvPlugin extends WVApiPlugin {

    protected IWVWebView getWebView(WVCallBackContext callback) {
        IWVWebView webView = callback == null ? null : callback.getWebview();
        // A null callback, or one without a web view, falls back to mWebView, which may itself be
        // null.
        return webView == null ? mWebView : webView;
    }

    protected Activity getHost(WVCallBackContext callback) {
        Activity activity = WindvaneUtil.getHost(getWebView(callback));
        // mContext is used only when no Activity comes from the web view, and only if it is an
        // Activity.
        if (activity == null && mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        return activity;
    }

    protected Context getContext(WVCallBackContext callback) {
        Activity activity = getHost(callback);
        if (activity != null) {
            return activity;
        }
        IWVWebView webView = getWebView(callback);
        // The order is the host Activity, then the web view's own context, then mContext.
        return webView == null ? mContext : webView.getContext();
    }

    protected IBaseHandler getBaseHandler(WVCallBackContext callback) {
        Activity activity = getHost(callback);
        // An Activity that implements IBaseHandler takes navigation for its own pages instead of
        // the app-wide handler.
        if (activity instanceof IBaseHandler) {
            return (IBaseHandler) activity;
        }
        return WebContainer.get().getBaseHandler();
    }
}
