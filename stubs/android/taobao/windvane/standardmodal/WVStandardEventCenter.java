// Stand-in for WindVane's standard event plugin (outside SDK, not fetched): native code posts
// events to one page or to every live page; a page's postNotificationToNative reaches
// WVEventService's listeners.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class WVStandardEventCenter extends WVApiPlugin {
    private static final Set<IWVWebView> WEB_VIEWS = Collections.newSetFromMap(new WeakHashMap<IWVWebView, Boolean>());

    public static synchronized void addWebView(IWVWebView webView) {
        WEB_VIEWS.add(webView);
    }

    public static synchronized void removeWebView(IWVWebView webView) {
        WEB_VIEWS.remove(webView);
    }

    public static void postNotificationToJS(final String event, final String data) {
        List<IWVWebView> webViews;
        synchronized (WVStandardEventCenter.class) {
            webViews = new ArrayList<>(WEB_VIEWS);
        }
        for (final IWVWebView webView : webViews) {
            webView._post(new Runnable() {
                @Override
                public void run() {
                    webView.fireEvent(event, data);
                }
            });
        }
    }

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
