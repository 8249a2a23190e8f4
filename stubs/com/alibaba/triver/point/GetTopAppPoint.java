package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface GetTopAppPoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default java.util.Set<java.lang.String> getTopApp() { return null; }
}
