package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVEngine {
    default com.alibaba.ariver.engine.api.bridge.NativeBridge getBridge() { return null; }
    default boolean isDestroyed() { return false; }
    default com.alibaba.ariver.engine.api.EngineRouter getEngineRouter() { return null; }
    default com.alibaba.ariver.engine.api.Render getTopRender() { return null; }
    /** Starts the engine for its app; a plain engine has nothing to start. */
    default void init(com.alibaba.ariver.engine.api.bridge.model.InitParams params, android.content.Context context) { }
    /** The render that shows a page; a plain engine draws none. */
    default com.alibaba.ariver.engine.api.Render createRender(android.app.Activity activity, com.alibaba.ariver.kernel.api.node.Node node, com.alibaba.ariver.engine.api.bridge.model.CreateParams params) { return null; }
}
