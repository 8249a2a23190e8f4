// Stand-in for WindVane's system-core web view client (outside SDK, not fetched): an android
// WebViewClient that also tells WVEventService when a page starts, finishes or fails.
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_started, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_finished, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WVEventService.getInstance().onEvent(WVEventId.PAGE_onReceivedError, view instanceof IWVWebView ? (IWVWebView) view : null,
                failingUrl, errorCode, description, failingUrl);
    }
}
