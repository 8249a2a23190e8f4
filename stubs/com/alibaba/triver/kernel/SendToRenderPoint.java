package com.alibaba.triver.kernel;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface SendToRenderPoint {
    default InterceptType intercept(com.alibaba.ariver.engine.api.bridge.model.RenderCallContext p0, com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback p1) { return null; }
    default void onInitialized() { }
    default void onFinalized() { }
    public static class InterceptType {
        public static final InterceptType ACCESS = null;
        public static final InterceptType FULL_INTERCEPT = null;
        public static final InterceptType ONLY_EVENT = null;
    }
}
