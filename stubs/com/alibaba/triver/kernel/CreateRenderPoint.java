package com.alibaba.triver.kernel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface CreateRenderPoint {
    default void onInitialized() { }
    default void onFinalized() { }
    default com.alibaba.ariver.engine.api.Render intercept(com.alibaba.ariver.engine.api.RVEngine p0, android.app.Activity p1, com.alibaba.ariver.kernel.api.node.Node p2, com.alibaba.ariver.engine.api.bridge.model.CreateParams p3) { return null; }
}
