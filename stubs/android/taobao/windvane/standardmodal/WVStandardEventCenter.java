// Stand-in for WindVane's standard event plugin (outside SDK, not fetched): native code posts
// events to the page; a page's postNotificationToNative reaches WVEventService's listeners.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;

public class WVStandardEventCenter extends WVApiPlugin {
    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        if (webView != null) {
            webView.fireEvent(event, data);
        }
    }

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"postNotificationToNative".equals(action)) {
            return false;
        }
        WVEventService.getInstance().onEvent(WVEventId.H5TONATIVE_EVENT, mWebView, mWebView == null ? null : mWebView.getUrl(), params);
        callback.success();
        return true;
    }
}
