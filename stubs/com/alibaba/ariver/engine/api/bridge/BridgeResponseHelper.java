package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/**
 * HAND-WRITTEN stand-in for the Ariver engine's answer helper (outside host program, not fetched): an
 * invoker's result goes to the callback of the JS call it serves.
 */
public class BridgeResponseHelper {
    private final BridgeCallback mCallback;

    public BridgeResponseHelper() {
        this(null);
    }

    public BridgeResponseHelper(BridgeCallback callback) {
        mCallback = callback;
    }

    public void sendBridgeResult(com.alibaba.fastjson.JSONObject result) {
        if (mCallback != null) {
            mCallback.sendJSONResponse(result);
        }
    }
}
