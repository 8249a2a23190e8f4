package com.alibaba.ariver.engine.common.extension;


/** HAND-WRITTEN stand-in for the Ariver engine's native-call invoker (outside host program, not fetched): hands the call on to the invoker it wraps. */
public class NativePermissionExtensionInvoker extends com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker {
    private com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker mNext;

    public NativePermissionExtensionInvoker() {
    }
    public NativePermissionExtensionInvoker(java.lang.Object p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p1, com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker next, com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta p3) {
        mNext = next;
    }
    @Override
    public java.lang.Object invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension extension, java.lang.reflect.Method method, java.lang.Object args) throws Throwable {
        return mNext == null ? super.invoke(extension, method, args) : mNext.invoke(extension, method, args);
    }
}
