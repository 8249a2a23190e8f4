package com.alibaba.triver.kit.api.monitor;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPerformanceAndErrorTracker {
    default void sendPerfStageLog(java.lang.String p0, java.lang.String p1) { }
    default void sendPerfV2(java.lang.String p0) { }
    default void sendErr(android.content.Context p0, com.alibaba.triver.kit.api.monitor.ErrReportBean p1) { }
    default void sendPerf(java.lang.String p0, java.lang.String p1) { }
}
