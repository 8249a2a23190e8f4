/*
 * Checks a WebSocket connect request before it goes out. The url parameter must pass
 * DomainNameController.isWebSocketUrlValid for the page and the __appxDomain value; otherwise the
 * bridge callback gets an error response.
 */
package com.alibaba.triver.kit.api.point.impl;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.websocket.proxy.ConnectSocketInterceptPoint;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.DomainNameController;

public class WebSocketInterceptPoint implements ConnectSocketInterceptPoint {

    @Override
    public boolean interceptConnectSocket(Page page, JSONObject param, BridgeCallback bridgeCallback) {
        // A missing page or param answers INVALID_PARAM and returns true, the same return used for
        // a rejected url. False is returned only when the url check passes.
        if (param == null || page == null) {
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            }
            return true;
        }
        String appId = param.getString("__appxDomain");
        boolean invalid = DomainNameController.isWebSocketUrlValid(param.getString("url"), page, appId);
        if (!invalid) {
            if (bridgeCallback != null) {
                bridgeCallback.sendBridgeResponse(BridgeResponse.newError(-1, "please insure your url " +
                                                                      " is in domain whitelist"));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
