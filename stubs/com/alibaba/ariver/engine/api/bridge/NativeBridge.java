package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.engine.common.extension.proxy.InvokerProxy;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's page-to-native bridge (outside host program, not fetched):
 * a call from a page goes to the registered bridge extension of that name through
 * {@link ExtensionManager#callBridge}; its answers come back to the page's callback. A call the registered
 * {@link InvokerProxy} makes an invoker for goes through that invoker instead.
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
        DefaultApiContext apiContext = new DefaultApiContext(context.getNode(), context.getPluginId(), context.getContextId());
        InvokerProxy invokerProxy = RVProxy.get(InvokerProxy.class);
        ExtensionInvoker invoker = invokerProxy.createExtensionInvoker(context, new BridgeResponseHelper(bridgeCallback),
                needPermission, ExtensionManager.getInstance(), null, apiContext);
        if (invoker != null) {
            try {
                invokerProxy.doInvoker(context, invoker);
            } catch (Throwable t) {
                bridgeCallback.sendBridgeResponse(BridgeResponse.newError(3, String.valueOf(t)));
            }
            return;
        }
        ExtensionManager.getInstance().callBridge(context.getName(), context.getParams(), context.getNode(), apiContext, bridgeCallback);
    }
}
