// Stand-in for WindVane's page-event listener (outside SDK, not fetched): turns page events into
// onPageStarted/onPageFinished/onReceivedError calls.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

public class WVWebViewClientFilter implements WVEventListener {
    @Override
    public WVEventResult onEvent(int eventId, WVEventContext context, Object... args) {
        switch (eventId) {
            case WVEventId.PAGE_started:
                onPageStarted(context.webView, context.url);
                break;
            case WVEventId.PAGE_finished:
                onPageFinished(context.webView, context.url);
                break;
            case WVEventId.PAGE_onReceivedError:
                onReceivedError(context.webView, (Integer) args[0], (String) args[1], (String) args[2]);
                break;
            default:
                break;
        }
        return null;
    }

    public void onPageStarted(IWVWebView view, String url) {
    }

    public void onPageFinished(IWVWebView view, String url) {
    }

    public void onReceivedError(IWVWebView view, int errorCode, String description, String failingUrl) {
    }
}
