package com.alibaba.triver.map.wrap;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IRouteResultListener {
    default void onRouteResult(boolean p0, float p1, int p2, int p3) { }
}
