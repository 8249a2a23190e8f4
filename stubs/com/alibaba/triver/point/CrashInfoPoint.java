package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface CrashInfoPoint {
    default void addCrashInfo(java.lang.String p0, java.lang.String p1) { }
}
