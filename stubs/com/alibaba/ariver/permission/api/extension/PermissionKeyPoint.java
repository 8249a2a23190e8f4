package com.alibaba.ariver.permission.api.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PermissionKeyPoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default java.lang.String buildLocalPermissionKey(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.String p2) { return null; }
}
