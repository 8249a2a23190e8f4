package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITriverMonitorProxy {
    default void addData2Performance(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.String p2) { }
    default void updateNextPageProperties(com.alibaba.ariver.app.api.Page p0, java.util.Map p1) { }
    default void updatePageProperties(com.alibaba.ariver.app.api.Page p0, java.util.Map p1) { }
    default void monitorBusiness(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2, com.alibaba.fastjson.JSONObject p3) { }
    default void addDatas2Performance(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.Object p2) { }
    default void addStagePerformance(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { }
    default void addStagePerformance(com.alibaba.ariver.app.api.App p0, java.lang.String p1, long p2) { }
    default void addEvent2Performance(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.Object p2) { }
    default void error(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3) { }
    default boolean pageAppear(java.lang.Object p0) { return false; }
    default boolean pageDisappear(java.lang.Object p0) { return false; }
    default boolean skipPage(java.lang.Object p0) { return false; }
    default boolean updatePageName(java.lang.Object p0, java.lang.String p1) { return false; }
    default boolean updatePageUrl(java.lang.Object p0, java.lang.String p1) { return false; }
    default java.lang.Object updatePageProperties(java.lang.Object p0, java.lang.Object p1) { return null; }
    default java.lang.Object updateNextPageProperties(java.lang.Object p0, java.lang.Object p1) { return null; }
    default boolean updatePageUtparam(java.lang.Object p0, java.lang.String p1) { return false; }
    default boolean updateNextPageUtparam(java.lang.Object p0, java.lang.String p1) { return false; }
    default boolean controlHit(java.lang.String p0, java.lang.Object p1) { return false; }
    default void customAdvance(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.util.Map p5, java.lang.Object p6) { }
    default boolean customAdvance(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3, java.lang.Object p4, java.lang.Object p5) { return false; }
}
