package com.alibaba.ariver.jsapi.logging;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TRVMonitor {
    default void trackCounter(java.lang.String p0, java.lang.String p1, int p2, java.lang.String p3) { }
    default void trackAlarm(boolean p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3, java.lang.Object p4, java.lang.String p5) { }
    default void trackStat(java.lang.String p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2, com.alibaba.fastjson.JSONObject p3) { }
}
