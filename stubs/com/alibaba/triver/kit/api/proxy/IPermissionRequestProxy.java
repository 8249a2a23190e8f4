package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPermissionRequestProxy {
    default void requestPermission(android.app.Activity p0, java.lang.String[] p1, PermissionCallback p2) { }
    public static interface PermissionCallback {
        default void onPermissionsGranted() { }
        default void onPermissionsDenied(java.lang.String p0) { }
    }
}
