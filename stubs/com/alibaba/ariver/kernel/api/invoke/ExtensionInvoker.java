package com.alibaba.ariver.kernel.api.invoke;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ExtensionInvoker {
    public ExtensionInvoker() {
    }
    public ExtensionInvoker(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.Object p1, java.lang.Class p2) {
    }
    public com.alibaba.ariver.kernel.api.extension.ExtensionOpt.MethodInvokeOptimizer getMethodInvokeOptimizer(java.lang.Object p0) { return null; }
    public InvokeResult onInvoke(java.lang.Object p0, java.lang.Object p1, java.lang.reflect.Method p2, java.lang.Object[] p3) { return null; }
    public void attacheTargetExtensions(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0) { }
    public com.alibaba.ariver.kernel.api.security.Permission invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0, java.lang.reflect.Method p1, java.lang.Object p2) { return null; }
    public static interface InvokeCallback {
    }
    public static class InvokeResult {
        public static InvokeResult proceed() { return null; }
        public static InvokeResult decide(java.lang.Object p0) { return null; }
    }
}
