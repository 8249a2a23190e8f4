package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

/** HAND-WRITTEN stand-in for the Ariver engine's JS API callback (outside host program, not fetched). */
public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    void sendJSONResponse(JSONObject data, boolean keep);

    void sendBridgeResponse(BridgeResponse response);

    default void sendBridgeResponseWithKeepAlive(BridgeResponse response) {
        sendJSONResponse(response.get(), true);
    }
}
