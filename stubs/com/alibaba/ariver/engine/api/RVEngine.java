package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVEngine {
    default com.alibaba.ariver.engine.api.bridge.NativeBridge getBridge() { return null; }
    default boolean isDestroyed() { return false; }
    default java.lang.Object getEngineRouter() { return null; }
    default com.alibaba.ariver.engine.api.Render getTopRender() { return null; }
}
