// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): a page instance made by the SDK.
package com.taobao.android.weex_framework;

import android.content.Context;

public class MUSDKInstance extends MUSInstance {
    private final Context context;

    public MUSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
