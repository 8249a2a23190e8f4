/*
 * Every method has a default body: each boolean one returns false and each void one does nothing,
 * so calls made through this interface record no events, errors or page data.
 */
package com.alibaba.triver.kit.api.proxy;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ITriverMonitorProxy {
    default boolean customAdvance(String p0, String p1, String p2, String p3, String p4, java.util.Map<String, String> p5, java.util.Map<String,Object> p6) { return false; }
    default boolean customAdvance(String p0, String p1, String p2, String p3, String p4, java.util.Map<String, String> p5) { return false; }
    default boolean controlHit(String p0, java.util.Map<String, String> p1) { return false; }
    default boolean updateNextPageProperties(Object p0, java.util.Map<String, String> p1) { return false; }
    default boolean updatePageProperties(Object p0, java.util.Map<String, String> p1) { return false; }
    default void error(String p0, String p1, String p2, java.util.Map<String, Object> p3, java.util.Map<String, Object> p4) { }
    default void addEvent2Performance(com.alibaba.ariver.app.api.App p0, String p1, java.util.Map<String, String> p2) { }
    default void addDatas2Performance(com.alibaba.ariver.app.api.App p0, String p1, java.util.Map<String, String> p2) { }
    default void addData2Performance(com.alibaba.ariver.app.api.App p0, java.lang.String p1, java.lang.String p2) { }
    default void monitorBusiness(com.alibaba.fastjson.JSONObject p0, java.lang.String p1, com.alibaba.ariver.app.api.Page p2, com.alibaba.fastjson.JSONObject p3) { }
    default void addStagePerformance(com.alibaba.ariver.app.api.App p0, java.lang.String p1) { }
    default void addStagePerformance(com.alibaba.ariver.app.api.App p0, java.lang.String p1, long p2) { }
    default void error(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.Object p3) { }
    default boolean pageAppear(java.lang.Object p0) { return false; }
    default boolean pageDisappear(java.lang.Object p0) { return false; }
    default boolean skipPage(java.lang.Object p0) { return false; }
    default boolean updatePageName(java.lang.Object p0, java.lang.String p1) { return false; }
    default boolean updatePageUrl(java.lang.Object p0, java.lang.String p1) { return false; }
    default boolean updatePageUtparam(java.lang.Object p0, java.lang.String p1) { return false; }
    default boolean updateNextPageUtparam(java.lang.Object p0, java.lang.String p1) { return false; }
}
