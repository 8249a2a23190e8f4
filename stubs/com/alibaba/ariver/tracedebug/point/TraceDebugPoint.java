/*
 * Each method has a default body that does nothing or answers null, false or zero, so an
 * implementation overrides only the callbacks it uses.
 */
package com.alibaba.ariver.tracedebug.point;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TraceDebugPoint {
    default void receiveAuditData(String p0, String p1, String p2, java.util.ArrayList<String> p3, java.util.ArrayList<java.util.ArrayList<String>> p4) { }
    default void onInit(com.alibaba.ariver.tracedebug.core.TraceDataReporter p0, com.alibaba.ariver.tracedebug.core.TraceDebugMode p1) { }
    default void onFinalized() { }
    default java.util.List<com.alibaba.ariver.tracedebug.core.TraceDebugMode> enableDumpTinyPage() { return null; }
    default void onDumpTinyPage(long p0, byte[] p1, com.alibaba.fastjson.JSONArray p2) { }
    default boolean supportTraceDebug(java.lang.String p0) { return false; }
    default void onStart(com.alibaba.ariver.tracedebug.core.TraceDataReporter p0, com.alibaba.ariver.tracedebug.core.TraceDebugMode p1) { }
    default void onStop() { }
    default void onInitialized() { }
    default long getTinyAppStartupBaseTime() { return 0; }
    default boolean filterWebViewResource(java.lang.String p0) { return false; }
    default long getNativePerfCollectorBeatTime() { return 0; }
    default boolean disableNativePerfCollector(java.lang.String p0) { return false; }
    default void receiveStartUpTime(long p0, long p1) { }
    default void receiveCustomData(java.lang.String p0, long p1, java.lang.String p2) { }
    default void receiveCustomData(java.lang.String p0, long p1, long p2, java.lang.String p3) { }
    default void receiveAuditData(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
    public static interface TRTraceDebug {
    }
}
