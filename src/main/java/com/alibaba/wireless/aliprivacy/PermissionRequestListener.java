package com.alibaba.wireless.aliprivacy;

/**
 * Result of a runtime permission request: the request code and one grant result per
 * permission (null when nothing was asked).
 */
public interface PermissionRequestListener {
    void onResult(int requestCode, int[] grantResults);
}
