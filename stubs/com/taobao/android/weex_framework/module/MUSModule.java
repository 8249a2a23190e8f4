// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): module base bound to its instance.
package com.taobao.android.weex_framework.module;

import com.taobao.android.weex_framework.MUSDKInstance;

public class MUSModule {
    protected final String moduleName;
    protected final MUSDKInstance instance;

    public MUSModule(String moduleName, MUSDKInstance instance) {
        this.moduleName = moduleName;
        this.instance = instance;
    }

    public MUSDKInstance getInstance() {
        return instance;
    }
}
