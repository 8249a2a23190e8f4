package com.alibaba.wireless.lst.wc.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.lst.wc.ActivityLifecycleMonitor;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.windvane.intercepter.UrlConfig;

/**
 * The app's page navigation for the web container: a page's URLs open through the app's Nav.
 */
public class BaseHandler implements IBaseHandler {

    @Override
    public void open(Context context, IWVWebView webView, String url, Bundle extras, int requestCode) {
        Nav.from(context).to(Uri.parse(url), extras == null ? new Intent() : new Intent().putExtras(extras), requestCode);
    }

    /** A URL of a native screen (UrlConfig) opens that screen instead of loading in the web view. */
    @Override
    public boolean shouldInterceptWebViewUrl(IWVWebView webView, String url) {
        if (!UrlConfig.getInstance().isNative(url)) {
            return false;
        }
        open(webView.getContext(), webView, url, null, -1);
        return true;
    }

    /** The home screen stays, as the TinyUI navigator's clearHistory keeps it. */
    @Override
    public void clearActivityStack(Activity activity, int index, int len) {
        ActivityLifecycleMonitor.get().clearActivityStack(index, len, MainActivity.class);
    }
}
