// Stand-in for Dinamic (v2 renderer) event handler contract (outside renderer, not fetched).
package com.taobao.android.dinamic.dinamic;

import android.view.View;

public interface DinamicEventHandler {
    void handleEvent(View view, Object params);
}
