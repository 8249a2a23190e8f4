package com.alibaba.ariver.permission;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultAccessControlManagement {
    public DefaultAccessControlManagement() {
    }
    public DefaultAccessControlManagement(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p1, com.alibaba.ariver.kernel.api.extension.ExtensionManager p2) {
    }
}
