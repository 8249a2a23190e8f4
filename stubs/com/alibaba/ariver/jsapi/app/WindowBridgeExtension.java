package com.alibaba.ariver.jsapi.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WindowBridgeExtension {
    public void pushWindow(java.lang.String p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.app.api.Page p2, com.alibaba.ariver.app.api.App p3, java.util.concurrent.Executor p4, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p5) { }
    public java.lang.Object popWindow(com.alibaba.ariver.app.api.App p0, com.alibaba.fastjson.JSONObject p1) { return null; }
}
