package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class EngineUtils {
    public static void sendToRender(com.alibaba.ariver.engine.api.Render p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2, java.lang.Object p3) { }
    public static java.lang.Object getUserAgentSuffix() { return null; }
    public static java.lang.String getWorkerId(com.alibaba.ariver.engine.api.Render p0) { return null; }
    public static java.lang.Object sendPushWorkMessage(com.alibaba.ariver.engine.api.Render p0, com.alibaba.ariver.engine.api.Worker p1, java.lang.String p2, com.alibaba.fastjson.JSONObject p3, java.lang.Object p4) { return null; }
}
