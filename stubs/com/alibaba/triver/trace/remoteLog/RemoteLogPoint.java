package com.alibaba.triver.trace.remoteLog;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RemoteLogPoint {
    default void eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, com.alibaba.fastjson.JSONObject p4) { }
    default void eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.Page p3, com.alibaba.fastjson.JSONObject p4) { }
    default void eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, com.alibaba.fastjson.JSONObject p4) { }
    default void onInitialized() { }
    default void onFinalized() { }
    default java.lang.String getLog() { return null; }
    default void eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.fastjson.JSONObject p3) { }
    default void eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, com.alibaba.ariver.app.api.Page p4, com.alibaba.fastjson.JSONObject p5) { }
    default void eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, com.alibaba.fastjson.JSONObject p5) { }
    default void errorLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, com.alibaba.fastjson.JSONObject p5) { }
    default void errorLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.Page p3, java.lang.String p4, java.lang.String p5, com.alibaba.fastjson.JSONObject p6) { }
    default void errorLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, java.lang.String p4, java.lang.String p5, com.alibaba.fastjson.JSONObject p6) { }
    default void errorLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, com.alibaba.fastjson.JSONObject p6) { }
    default void pointLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.Page p3, com.alibaba.fastjson.JSONObject p4) { }
    default java.lang.Object errorLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, java.lang.String p4, java.lang.String p5, java.lang.Object p6) { return null; }
    default java.lang.Object eventLog(java.lang.String p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, com.alibaba.ariver.app.api.Page p4, java.lang.Object p5) { return null; }
}
