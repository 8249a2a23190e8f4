package com.alibaba.triver.bridge;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BizBridge {
    public void shareTinyAppMsg(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, com.alibaba.fastjson.JSONArray p7, com.alibaba.fastjson.JSONObject p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13, com.alibaba.fastjson.JSONObject p14, com.alibaba.ariver.app.api.Page p15, com.alibaba.ariver.engine.common.bridge.DefaultApiContext p16) { }
}
