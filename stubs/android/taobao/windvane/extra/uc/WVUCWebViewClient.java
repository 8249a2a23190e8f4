// Stand-in for WindVane's UC-core web view client (outside SDK, not fetched): a UC WebViewClient
// that also tells WVEventService when a page starts, finishes or fails.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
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
