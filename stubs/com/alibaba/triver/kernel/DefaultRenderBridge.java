package com.alibaba.triver.kernel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultRenderBridge {
    public DefaultRenderBridge() {
    }
    public DefaultRenderBridge(com.alibaba.ariver.kernel.api.node.Node p0) {
    }
    public boolean execute(com.alibaba.ariver.engine.api.bridge.model.RenderCallContext p0, com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback p1) { return false; }
    public static class AppController {
    }
    public static class ITabContainer {
    }
}
