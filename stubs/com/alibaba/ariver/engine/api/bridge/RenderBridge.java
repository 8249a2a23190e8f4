package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;

/** Stand-in for the Ariver kernel's native-to-page channel of a render (outside host program, not fetched). */
public interface RenderBridge {
    void sendToRender(RenderCallContext context, SendToRenderCallback callback);
}
