package com.alibaba.triver.kernel;

import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;

/** Stand-in for the Triver host's base render bridge (outside host program, not fetched): each message to the page goes to {@link #execute}. */
public class DefaultRenderBridge implements RenderBridge {
    protected final Node mNode;

    public DefaultRenderBridge(Node node) {
        mNode = node;
    }

    @Override
    public void sendToRender(RenderCallContext context, SendToRenderCallback callback) {
        execute(context, callback);
    }

    protected boolean execute(RenderCallContext context, SendToRenderCallback callback) { return false; }
}
