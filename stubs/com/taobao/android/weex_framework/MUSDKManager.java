// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): SDK settings holder.
package com.taobao.android.weex_framework;

import com.taobao.android.weex_framework.adapter.IWMDebugAdapter;

public class MUSDKManager {
    private static final MUSDKManager INSTANCE = new MUSDKManager();
    private IWMDebugAdapter debugAdapter;

    public static MUSDKManager getInstance() {
        return INSTANCE;
    }

    public IWMDebugAdapter getDebugAdapter() {
        return debugAdapter;
    }

    public void setDebugAdapter(IWMDebugAdapter adapter) {
        debugAdapter = adapter;
    }
}
