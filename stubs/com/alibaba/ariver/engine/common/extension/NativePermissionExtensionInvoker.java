package com.alibaba.ariver.engine.common.extension;


/** HAND-WRITTEN stand-in for the Ariver engine's native-call invoker (outside host program, not fetched): hands the call on to the invoker it wraps. */
public class NativePermissionExtensionInvoker extends com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker {
    private com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker mNext;

    public NativePermissionExtensionInvoker() {
    }
    public NativePermissionExtensionInvoker(java.lang.Object p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p1, com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker p2, com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta p3) {
        mNext = p2;
    }
    @Override
    public java.lang.Object invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension p0, java.lang.reflect.Method p1, java.lang.Object p2) throws Throwable {
        return mNext == null ? super.invoke(p0, p1, p2) : mNext.invoke(p0, p1, p2);
    }
}
