package com.alibaba.triver.kit.api.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PushPagePoint {
    default boolean navigateToMiniProgram(com.alibaba.ariver.app.api.Page p0, java.lang.String p1) { return false; }
}
