// Stand-in for WindVane's global settings (outside SDK, not fetched): the app context and the
// parameters WindVaneSDK was started with.
package android.taobao.windvane.config;

import android.app.Application;
import android.content.Context;

public class GlobalConfig {
    public static Context context;
    public static Application application;
    public static WVAppParams params;
}
