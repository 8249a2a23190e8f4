// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): view-created listener.
package com.taobao.android.weex_framework;

import android.view.View;

public interface IMUSOnCreateViewListener {
    void onCreateView(View hostView);
}
