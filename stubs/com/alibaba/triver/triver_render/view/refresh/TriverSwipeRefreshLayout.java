package com.alibaba.triver.triver_render.view.refresh;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TriverSwipeRefreshLayout {
    public TriverSwipeRefreshLayout() {
    }
    public TriverSwipeRefreshLayout(android.content.Context p0) {
    }
    public static interface OnPullRefreshListener {
        default void onPullDistance(int p0) { }
        default void onRefreshStateChanged(com.alibaba.triver.triver_render.view.refresh.RefreshHeader.RefreshState p0, com.alibaba.triver.triver_render.view.refresh.RefreshHeader.RefreshState p1) { }
        default void onRefresh() { }
    }
}
