// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): instance settings.
package com.taobao.android.weex_framework;

public class MUSInstanceConfig {
    private IMUSOnCreateViewListener onCreateViewListener;
    private boolean useDomAPI;

    public void setOnCreateViewListener(IMUSOnCreateViewListener listener) {
        onCreateViewListener = listener;
    }

    public IMUSOnCreateViewListener getOnCreateViewListener() {
        return onCreateViewListener;
    }

    public void setUseDomAPI(boolean use) {
        useDomAPI = use;
    }
}
