package com.alibaba.wireless.windvane.forwing.event;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;

/**
 * Native events for pages: to one web view, or to every page that is open.
 */
public class EventCenter {
    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        WVStandardEventCenter.postNotificationToJS(webView, event, data);
    }

    public static void postNotificationToJS(String event, String data) {
        WVStandardEventCenter.postNotificationToJS(event, data);
    }
}
