// Stand-in for WindVane's UC-core settings (outside SDK, not fetched): keeps the core callbacks
// and calls them when the core is ready (at once if it already is).
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.webview.CoreEventCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVCoreSettings {
    private static final WVCoreSettings INSTANCE = new WVCoreSettings();
    private final List<CoreEventCallback> callbacks = new CopyOnWriteArrayList<>();

    public static WVCoreSettings getInstance() {
        return INSTANCE;
    }

    public void setCoreEventCallback(CoreEventCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
        if (WVCore.getInstance().isUCSupport()) {
            callback.onUCCorePrepared();
        }
    }

    public void onCorePrepared() {
        for (CoreEventCallback callback : callbacks) {
            callback.onUCCorePrepared();
        }
    }
}
