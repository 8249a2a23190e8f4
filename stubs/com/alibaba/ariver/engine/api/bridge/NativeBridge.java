package com.alibaba.ariver.engine.api.bridge;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NativeBridge {
    public java.lang.Object sendToNative(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, java.lang.Object p1) { return null; }
}
