package com.alibaba.triver.cannal_engine.engine;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TRWidgetRenderBridgeDelegate {
    public void sendToRender(java.lang.String p0, com.alibaba.fastjson.JSONObject p1) { }
}
