package com.alibaba.triver.alibaba.api.ucc;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UccBridgeExtension {
    public java.lang.Object uccBind(com.alibaba.ariver.engine.api.bridge.model.ApiContext p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p2) { return null; }
    public java.lang.Object uccTrustLogin(com.alibaba.ariver.engine.api.bridge.model.ApiContext p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p2) { return null; }
    public java.lang.Object uccUnbind(com.alibaba.ariver.engine.api.bridge.model.ApiContext p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p2) { return null; }
}
