package com.alibaba.ariver.jsapi;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class LoadingBridgeExtension implements com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension {
    public com.alibaba.ariver.kernel.api.security.Permission permit() { return null; }
}
