// Stand-in for DinamicX's template download listener (outside renderer, not fetched).
package com.taobao.android.dinamicx.notification;

public interface IDXNotificationListener {
    void onNotificationListener(DXNotificationResult result);
}
