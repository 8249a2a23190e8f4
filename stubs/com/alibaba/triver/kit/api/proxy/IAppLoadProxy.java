package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IAppLoadProxy {
    default boolean isShowLoading(android.view.View p0) { return false; }
    default void hideAppLoading(android.view.View p0) { }
    default boolean isShowError(android.view.View p0) { return false; }
    default void onAppLoadError(android.view.View p0, com.alibaba.triver.app.TriverAppWrapper p1, com.alibaba.triver.kit.api.model.ErrorInfo p2) { }
    default java.lang.Object showAppLoading(android.view.View p0, com.alibaba.triver.app.TriverAppWrapper p1, com.alibaba.triver.kit.api.model.EntryInfo p2) { return null; }
    default void updateAppInfo(android.view.View p0, com.alibaba.triver.kit.api.model.EntryInfo p1) { }
}
