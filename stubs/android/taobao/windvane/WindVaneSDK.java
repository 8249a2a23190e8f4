// Stand-in for WindVane's start entry (outside SDK, not fetched): keeps the context and
// parameters, and brings up the (stand-in) UC core so the web views can be made.
package android.taobao.windvane;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.core.WVCore;

public class WindVaneSDK {
    private static volatile boolean initialized;

    public static void init(Context context, WVAppParams params) {
        GlobalConfig.context = context.getApplicationContext();
        if (GlobalConfig.context instanceof Application) {
            GlobalConfig.application = (Application) GlobalConfig.context;
        }
        GlobalConfig.params = params;
        initialized = true;
        WVCore.getInstance().initUCCore(context, null);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
