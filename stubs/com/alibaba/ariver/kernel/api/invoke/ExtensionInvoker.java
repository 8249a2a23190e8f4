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
    public void attacheTargetExtensions(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0) { mTargets.add(p0); }
    public java.lang.Object invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0, java.lang.reflect.Method p1, java.lang.Object p2) throws Throwable {
        InvokeResult result = onInvoke(new com.alibaba.ariver.kernel.common.immutable.ImmutableList<>(mTargets), p0, p1, p2 instanceof Object[] ? (Object[]) p2 : null);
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
        public static InvokeResult decide(java.lang.Object p0) { return new InvokeResult(p0); }
    }
}
