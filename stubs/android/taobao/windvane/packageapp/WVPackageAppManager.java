// Stand-in for WindVane's offline package manager (outside SDK, not fetched): no packages are
// downloaded; init only marks it started.
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager INSTANCE = new WVPackageAppManager();
    private boolean inited;

    public static WVPackageAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoUpdate) {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
