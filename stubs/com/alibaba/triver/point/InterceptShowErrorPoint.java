package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface InterceptShowErrorPoint {
    default boolean interceptLaunchError(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.String p2, java.util.Map p3) { return false; }
}
