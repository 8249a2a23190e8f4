/*
 * Forwards messages from the engine to a widget's render. A delegate manager, if one is set and
 * accepts the action, handles the message itself. Otherwise the call is repacked as JSON and fired
 * as the global "widget_event" on the Weex instance.
 */
package com.alibaba.triver.cannal_engine.engine;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.BaseRenderBridgeImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.platformview.core.TRWidgetBaseDelegateManager;
import com.taobao.weex.WXSDKInstance;

public class TRWidgetRenderBridge extends BaseRenderBridgeImpl {

    /**
     * Receives the wrapped messages. When it is null, messages that are not delegated are dropped
     * without notice.
     */
    private WXSDKInstance mWXInstance;

    private TRWidgetBaseDelegateManager delegateManager;

    public TRWidgetRenderBridge(Node node, WXSDKInstance instance) {
        super(node);
        this.mWXInstance = instance;
    }

    public void setDelegateManager(TRWidgetBaseDelegateManager delegateManager) {
        this.delegateManager = delegateManager;
    }

    @Override
    public void executeSendToRender(RenderCallContext params, SendToRenderCallback sendToRenderCallback) {

        // setDelegateManager is optional. Without it, every message takes the Weex event path.
        if (delegateManager != null && delegateManager.shouldDelegate(params.getAction(), params.getParam())) {
            delegateManager.dispatchMessage(params.getAction(), params.getParam());
        } else {

            executeSendToRenderWrap(params);
        }
    }

    /**
     * Maps the call context to the keys the render side reads. The event id goes to clientId, the
     * action to func, the payload to param, the type to msgType and the keep flag to keepCallback.
     */
    public void executeSendToRenderWrap(RenderCallContext params) {
        JSONObject newParams = new JSONObject();
        newParams.put("clientId", params.getEventId());
        newParams.put("func", params.getAction());
        newParams.put("param", params.getParam());
        newParams.put("msgType", params.getType());
        newParams.put("keepCallback", params.getKeep());
        if (this.mWXInstance != null) {
            this.mWXInstance.fireGlobalEventCallback("widget_event", newParams);
        }
    }
}
