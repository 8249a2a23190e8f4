// Stand-in for WindVane's container event bus (outside SDK, not fetched): the container posts
// page and core events here and each registered listener gets them until one takes the event.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    private static final WVEventService INSTANCE = new WVEventService();
    private final List<WVEventListener> listeners = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return INSTANCE;
    }

    public void addEventListener(WVEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        listeners.remove(listener);
    }

    public WVEventResult onEvent(int eventId, IWVWebView webView, String url, Object... args) {
        WVEventContext context = new WVEventContext(webView, url);
        for (WVEventListener listener : listeners) {
            WVEventResult result = listener.onEvent(eventId, context, args);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return new WVEventResult(false);
    }

    public WVEventResult onEvent(int eventId, Object... args) {
        return onEvent(eventId, null, null, args);
    }
}
