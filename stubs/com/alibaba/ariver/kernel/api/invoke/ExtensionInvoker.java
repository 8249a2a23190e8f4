package com.alibaba.ariver.kernel.api.invoke;


/**
 * HAND-WRITTEN stand-in for the Ariver kernel's extension invoker (outside host program, not fetched): a link of
 * the call chain; {@link #invoke} hands the attached extensions and the call to {@link #onInvoke} and answers the
 * value it decided.
 */
public class ExtensionInvoker {
    private final java.util.List<com.alibaba.ariver.kernel.api.extension.Extension> mTargets = new java.util.ArrayList<>();

    protected InvokeResult onInvoke(com.alibaba.ariver.kernel.common.immutable.ImmutableList<com.alibaba.ariver.kernel.api.extension.Extension> p0, Object p1, java.lang.reflect.Method p2, Object[] p3) throws Throwable { return InvokeResult.proceed(); }
    protected com.alibaba.ariver.kernel.api.extension.ExtensionOpt.MethodInvokeOptimizer getMethodInvokeOptimizer(Class<? extends com.alibaba.ariver.kernel.api.extension.Extension> p0) { return null; }
    public ExtensionInvoker() {
    }
    public ExtensionInvoker(com.alibaba.ariver.kernel.api.node.Node p0, java.lang.Object p1, java.lang.Class p2) {
    }
    public void attacheTargetExtensions(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension extension) { mTargets.add(extension); }
    public java.lang.Object invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension extension, java.lang.reflect.Method method, java.lang.Object args) throws Throwable {
        InvokeResult result = onInvoke(new com.alibaba.ariver.kernel.common.immutable.ImmutableList<>(mTargets), extension, method, args instanceof Object[] ? (Object[]) args : null);
        return result == null ? null : result.value;
    }
    public static interface InvokeCallback {
    }
    public static class InvokeResult {
        final java.lang.Object value;

        private InvokeResult(java.lang.Object value) {
            this.value = value;
        }
        /** Nothing decided here: the chain ends with no value. */
        public static InvokeResult proceed() { return new InvokeResult(null); }
        public static InvokeResult decide(java.lang.Object value) { return new InvokeResult(value); }
    }
}
