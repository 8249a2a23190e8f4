/*
 * Adapts the Ariver bridge callback interface to a Weex SimpleJSCallback bound to an instance id
 * and a callback id. When the no-argument constructor is used, no JS callback exists, so every
 * send method does nothing.
 */
package com.alibaba.triver.cannal_engine.platformview.view;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.SimpleJSCallback;

class WidgetEmbedViewCallBack implements BridgeCallback {

    private SimpleJSCallback mJSCallback;

    public WidgetEmbedViewCallBack() {

    }

    public WidgetEmbedViewCallBack(String instanceId, String callbackId) {
        mJSCallback = new SimpleJSCallback( instanceId,  callbackId);
    }

    @Override
    public void sendJSONResponse(JSONObject jsonObject, boolean keepCallback) {
        if (mJSCallback == null) {
            return;
        }
        // With keepCallback the JS callback stays alive for later responses; otherwise it is
        // invoked once.
        if (keepCallback) {
            mJSCallback.invokeAndKeepAlive(jsonObject);
        } else {
            mJSCallback.invoke(jsonObject);
        }
    }

    @Override
    public void sendJSONResponse(JSONObject jsonObject) {
        if (mJSCallback == null) {
            return;
        }
        mJSCallback.invoke(jsonObject);
    }

    @Override
    public void sendBridgeResponse(BridgeResponse bridgeResponse) {
        if (mJSCallback == null) {
            return;
        }
        // The response is unwrapped with get() and then sent like a plain JSON response.
        mJSCallback.invoke(bridgeResponse.get());
    }
}
