// Stand-in for WindVane's UC-core loader (outside SDK, not fetched): no native core is loaded;
// the web views run on the android core, so initUCCore reports the core ready at once and tells
// every party that waits for it.
package android.taobao.windvane.extra.core;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.service.WVEventId;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.CoreEventCallback;

public class WVCore {
    private static final WVCore INSTANCE = new WVCore();
    private volatile boolean prepared;

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public boolean isUCSupport() {
        return prepared;
    }

    public void initUCCore(Context context, CoreEventCallback callback) {
        prepared = true;
        if (callback != null) {
            callback.onUCCorePrepared();
        }
        WVCoreSettings.getInstance().onCorePrepared();
        WVEventService.getInstance().onEvent(WVEventId.WV_CORE_PREPARED);
    }
}
