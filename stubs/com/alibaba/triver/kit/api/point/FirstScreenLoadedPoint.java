package com.alibaba.triver.kit.api.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface FirstScreenLoadedPoint {
    default void onScreenAppLoaded(com.alibaba.ariver.app.api.App p0) { }
    default boolean onScreenPageLoaded(com.alibaba.ariver.app.api.Page p0) { return false; }
}
