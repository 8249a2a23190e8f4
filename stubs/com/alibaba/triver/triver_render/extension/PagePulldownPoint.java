package com.alibaba.triver.triver_render.extension;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PagePulldownPoint {
    default void onReachPullRefreshDistance(java.lang.Object p0, int p1) { }
}
