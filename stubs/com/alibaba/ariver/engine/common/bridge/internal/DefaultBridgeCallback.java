package com.alibaba.ariver.engine.common.bridge.internal;


/** HAND-WRITTEN stand-in for the Ariver engine's bridge callback (outside host program, not fetched): a response goes out through its answer helper. */
public class DefaultBridgeCallback {
    private com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper mHelper;

    public DefaultBridgeCallback() {
    }
    public DefaultBridgeCallback(com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper helper, boolean p1) {
        mHelper = helper;
    }
    public void sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse response) {
        if (mHelper != null && response != null) {
            mHelper.sendBridgeResult(response.get());
        }
    }
}
