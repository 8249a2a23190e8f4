package com.alibaba.ariver.engine.common.extension.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface InvokerProxy {
    default com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker createExtensionInvoker(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p1, boolean p2, com.alibaba.ariver.kernel.api.extension.ExtensionManager p3, com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta p4, com.alibaba.ariver.engine.api.bridge.model.ApiContext p5) { return null; }
    default java.lang.Object doInvoker(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker p1) throws Throwable { return null; }
}
