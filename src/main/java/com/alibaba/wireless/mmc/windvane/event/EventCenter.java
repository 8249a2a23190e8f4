package com.alibaba.wireless.mmc.windvane.event;

import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;

/**
 * Native events for the page in one web view.
 */
public class EventCenter {
    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        WVStandardEventCenter.postNotificationToJS(webView, event, data);
    }
}
