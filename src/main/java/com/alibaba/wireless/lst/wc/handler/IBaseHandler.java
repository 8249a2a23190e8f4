package com.alibaba.wireless.lst.wc.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;

/** Page navigation the Base and Navigator plugins hand to the app. */
public interface IBaseHandler {
    /** Opens url from a page; requestCode -1 starts without waiting for a result. */
    void open(Context context, IWVWebView webView, String url, Bundle extras, int requestCode);

    /** True when the app takes the URL itself instead of the web view loading it. */
    boolean shouldInterceptWebViewUrl(IWVWebView webView, String url);

    /** Closes len activities of the stack starting at index (-1: defaults of the app). */
    void clearActivityStack(Activity activity, int index, int len);
}
