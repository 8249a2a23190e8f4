package com.alibaba.ariver.kernel.api.invoke;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ExtensionInvokerFactory {
    default com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker createPermissionExtensionInvoker(com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta p0, com.alibaba.ariver.kernel.api.security.AccessController p1, com.alibaba.ariver.engine.common.extension.NativePermissionExtensionInvoker p2) { return null; }
}
