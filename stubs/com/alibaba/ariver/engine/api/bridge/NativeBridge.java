package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.fastjson.JSONObject;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's page-to-native bridge (outside host program, not fetched):
 * a call from a page goes to the registered bridge extension of that name through
 * {@link ExtensionManager#callBridge}; its answers come back to the page's callback.
 */
public class NativeBridge {
    public void sendToNative(NativeCallContext context, SendToNativeCallback callback) {
        sendToNative(context, callback, true);
    }

    public void sendToNative(NativeCallContext context, final SendToNativeCallback callback, boolean needPermission) {
        BridgeCallback bridgeCallback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                sendJSONResponse(data, false);
            }

            @Override
            public void sendJSONResponse(JSONObject data, boolean keep) {
                if (callback != null) {
                    callback.onCallback(data, !keep);
                }
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                sendJSONResponse(response == null ? null : response.get(), false);
            }
        };
        ExtensionManager.getInstance().callBridge(context.getName(), context.getParams(), context.getNode(),
                new DefaultApiContext(context.getNode(), context.getPluginId(), context.getContextId()), bridgeCallback);
    }
}
