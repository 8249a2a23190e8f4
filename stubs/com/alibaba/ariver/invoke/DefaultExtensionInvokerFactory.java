package com.alibaba.ariver.invoke;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DefaultExtensionInvokerFactory implements com.alibaba.ariver.kernel.api.invoke.ExtensionInvokerFactory {
    public com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker createAwareExtensionInvoker(com.alibaba.ariver.kernel.api.node.Node p0, com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker.InvokeCallback p1, java.lang.Class<? extends com.alibaba.ariver.kernel.api.extension.Extension> p2) { return null; }
}
