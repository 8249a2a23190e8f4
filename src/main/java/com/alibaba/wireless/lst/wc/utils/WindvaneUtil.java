/*
 * Wraps plugin replies so callers pass a JSONObject, skipping a null callback and sending "{}" for
 * null data. getHost walks a web view's context wrappers down to its Activity.
 */
package com.alibaba.wireless.lst.wc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers a plugin call with a JSON object, and finds the Activity that shows a web view.
 */
public class WindvaneUtil {

    public static void successCallback(WVCallBackContext callback, JSONObject data) {
        if (callback != null) {
            callback.success(data == null ? "{}" : data.toJSONString());
        }
    }

    /**
     * Same behaviour as successCallback.
     */
    public static void success(WVCallBackContext callback, JSONObject data) {
        successCallback(callback, data);
    }

    public static void errorCallback(WVCallBackContext callback, JSONObject data) {
        if (callback != null) {
            callback.error(data == null ? "{}" : data.toJSONString());
        }
    }

    public static Activity getHost(IWVWebView webView) {
        if (webView == null) {
            return null;
        }
        Context context = webView.getContext();
        // A web view's context may wrap its Activity, so base contexts are unwrapped until an
        // Activity appears. If the chain reaches a context that is not a wrapper, the result is
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
