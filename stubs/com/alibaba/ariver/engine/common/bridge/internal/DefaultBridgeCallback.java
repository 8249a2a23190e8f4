package com.alibaba.ariver.engine.common.bridge.internal;


/** HAND-WRITTEN stand-in for the Ariver engine's bridge callback (outside host program, not fetched): a response goes out through its answer helper. */
public class DefaultBridgeCallback {
    private com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper mHelper;

    public DefaultBridgeCallback() {
    }
    public DefaultBridgeCallback(com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p0, boolean p1) {
        mHelper = p0;
    }
    public void sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse p0) {
        if (mHelper != null && p0 != null) {
            mHelper.sendBridgeResult(p0.get());
        }
    }
}
