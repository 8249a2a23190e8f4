package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IConfigProxy {
    default java.util.Map<java.lang.String, java.lang.String> getConfigsByGroup(java.lang.String p0) { return null; }
    default java.lang.String getCustomConfigsByGroup(java.lang.String p0) { return null; }
    default java.lang.String getConfigsByGroupAndName(java.lang.String p0, java.lang.String p1, java.lang.String p2) { return null; }
    default java.lang.String getConfigsByGroupAndName(java.lang.String p0, java.lang.String p1, java.lang.Object p2) { return null; }
    default void unregisterListener(java.lang.String p0, java.lang.Object p1) { }
    default java.lang.Object registerListener(java.lang.String p0, java.lang.Object p1) { return null; }
    public static interface ConfigListener {
        default void onConfigUpdate(java.lang.Object p0) { }
    }
}
