package com.alibaba.ariver.pay;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ProTradePayBridgeExtension implements com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension {
    public java.lang.Object tradePay(com.alibaba.ariver.engine.api.bridge.model.ApiContext p0, java.lang.String p1, java.lang.String p2, com.alibaba.ariver.app.api.App p3, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback p4) { return null; }
    public com.alibaba.ariver.kernel.api.security.Permission permit() { return null; }
}
