package com.alibaba.ariver.engine;


/**
 * HAND-WRITTEN stand-in for the Ariver kernel's base engine (outside host program, not fetched): runs no JS; a
 * page's native calls go through its {@link com.alibaba.ariver.engine.api.bridge.NativeBridge}, which the engine
 * routes itself.
 */
public class BaseEngineImpl implements com.alibaba.ariver.engine.api.RVEngine, com.alibaba.ariver.engine.api.EngineRouter {
    private final com.alibaba.ariver.engine.api.bridge.NativeBridge mBridge = new com.alibaba.ariver.engine.api.bridge.NativeBridge();

    @Override
    public com.alibaba.ariver.engine.api.bridge.NativeBridge getBridge() { return mBridge; }

    @Override
    public com.alibaba.ariver.engine.api.EngineRouter getEngineRouter() { return this; }
}
