// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): the holder a platform view is attached through; carries its instance.
package com.taobao.android.weex_framework.platform;

import com.taobao.android.weex_framework.MUSInstance;

public class SimpleComponentHolder {
    private final MUSInstance instance;

    public SimpleComponentHolder(MUSInstance instance) {
        this.instance = instance;
    }

    public MUSInstance getInstance() {
        return instance;
    }
}
