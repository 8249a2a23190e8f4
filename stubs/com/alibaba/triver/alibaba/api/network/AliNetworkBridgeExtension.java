package com.alibaba.triver.alibaba.api.network;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AliNetworkBridgeExtension {
    public java.lang.Object arupUploadFile(com.alibaba.ariver.engine.api.bridge.model.ApiContext p0, com.alibaba.ariver.app.api.App p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, com.alibaba.fastjson.JSONObject p5, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p6) { return null; }
}
