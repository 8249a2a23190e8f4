package com.alibaba.ariver.kernel.api.invoke;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ExtensionInvoker {
    protected InvokeResult onInvoke(com.alibaba.ariver.kernel.common.immutable.ImmutableList<com.alibaba.ariver.kernel.api.extension.Extension> p0, Object p1, java.lang.reflect.Method p2, Object[] p3) throws Throwable { return null; }
    protected com.alibaba.ariver.kernel.api.extension.ExtensionOpt.MethodInvokeOptimizer getMethodInvokeOptimizer(Class<? extends com.alibaba.ariver.kernel.api.extension.Extension> p0) { return null; }
    public ExtensionInvoker() {
    }
    public ExtensionInvoker(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.Object p1, java.lang.Class p2) {
    }
    public void attacheTargetExtensions(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0) { }
    public com.alibaba.ariver.kernel.api.security.Permission invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0, java.lang.reflect.Method p1, java.lang.Object p2) { return null; }
    public static interface InvokeCallback {
    }
    public static class InvokeResult {
        public static InvokeResult proceed() { return null; }
        public static InvokeResult decide(java.lang.Object p0) { return null; }
    }
}
