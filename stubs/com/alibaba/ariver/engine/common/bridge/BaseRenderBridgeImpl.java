package com.alibaba.ariver.engine.common.bridge;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BaseRenderBridgeImpl {
    public BaseRenderBridgeImpl() {
    }
    public BaseRenderBridgeImpl(com.alibaba.ariver.kernel.api.node.Node p0) {
    }
    public void executeSendToRender(com.alibaba.ariver.engine.api.bridge.model.RenderCallContext p0, com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback p1) { }
}
