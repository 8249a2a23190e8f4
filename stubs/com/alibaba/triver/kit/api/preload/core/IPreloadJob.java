package com.alibaba.triver.kit.api.preload.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPreloadJob<T> {
    default void onFailed(long p0, int p1, String p2) { }
    default void onSuccess(long p0, String p1) { }
    public static final java.lang.Object WIDGET_START = null;
    public static final java.lang.Object PROCESS_CREATE = null;
    public static final java.lang.Object CLOSE_APP = null;
    public static final java.lang.Object AFTER_PAGE_LOADED = null;
    default T preLoad(java.util.Map<java.lang.String, java.lang.Object> p0, com.alibaba.triver.kit.api.preload.core.PreloadScheduler.PointType p1) { return null; }
    default java.lang.Class<T> getResultClazz() { return null; }
    default java.lang.String getJobName() { return null; }
}
