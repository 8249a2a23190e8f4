/*
 * Forwards each WebView load error seen by this WindVane client filter onto the EasyRxBus channel
 * for FailedH5Event, so that subscribers get the failing view, error code, description and URL.
 */
package com.alibaba.wireless.windvane.intercepter;

import android.taobao.windvane.service.WVWebViewClientFilter;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.wireless.easybus.EasyRxBus;

import java.lang.ref.WeakReference;

public class AliWVSchemeIFilter extends WVWebViewClientFilter {
    private static final String TAG = "windvane";

    @Override
    public void onReceivedError(IWVWebView iWVWebView, int errorCode, String description, String failingUrl) {
        EasyRxBus.getDefault().getBus(FailedH5Event.class).onNext(new FailedH5Event(iWVWebView, errorCode, description, failingUrl));
    }

    public static class FailedH5Event {
        public final WeakReference<IWVWebView> view;
        public final int errorCode;
        public final String description;
        public final String failingUrl;

        public FailedH5Event(IWVWebView view, int errorCode, String description, String failingUrl) {
            // The view is held weakly so that a queued or retained event does not keep the WebView
            // reachable, and subscribers must expect view.get() to return null.
            this.view = new WeakReference<>(view);
            this.errorCode = errorCode;
            this.description = description;
            this.failingUrl = failingUrl;
        }
    }
}
