package com.alibaba.ariver.engine.common.bridge.internal;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultBridgeCallback {
    public DefaultBridgeCallback() {
    }
    public DefaultBridgeCallback(com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p0, boolean p1) {
    }
    public void sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse p0) { }
}
