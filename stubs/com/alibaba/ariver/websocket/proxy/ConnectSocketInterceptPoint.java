package com.alibaba.ariver.websocket.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ConnectSocketInterceptPoint {
    default boolean interceptConnectSocket(com.alibaba.ariver.app.api.Page p0, com.alibaba.fastjson.JSONObject p1, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p2) { return false; }
    default void onInitialized() { }
    default void onFinalized() { }
}
