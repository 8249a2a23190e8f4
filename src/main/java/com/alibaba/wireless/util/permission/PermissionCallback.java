/*
 * Outcome reported by MMCPermissionUtil.requestPermission: onGranted once every permission is
 * held, else onDenied.
 */
package com.alibaba.wireless.util.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
