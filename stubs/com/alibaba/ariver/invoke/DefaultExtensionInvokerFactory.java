package com.alibaba.ariver.invoke;


/** HAND-WRITTEN stand-in for the Ariver kernel's invoker factory (outside host program, not fetched): the permission invoker lets a call on only when its access controller permits it. */
public class DefaultExtensionInvokerFactory implements com.alibaba.ariver.kernel.api.invoke.ExtensionInvokerFactory {
    public com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker createAwareExtensionInvoker(com.alibaba.ariver.kernel.api.node.Node p0, com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker.InvokeCallback p1, java.lang.Class<? extends com.alibaba.ariver.kernel.api.extension.Extension> p2) { return null; }

    @Override
    public com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker createPermissionExtensionInvoker(final com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta actionMeta,
            final com.alibaba.ariver.kernel.api.security.AccessController accessController,
            final com.alibaba.ariver.engine.common.extension.NativePermissionExtensionInvoker next) {
        return new com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker() {
            @Override
            public java.lang.Object invoke(com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension extension, java.lang.reflect.Method method, java.lang.Object args) throws Throwable {
                return accessController.checkPermission(actionMeta) ? next.invoke(extension, method, args) : null;
            }
        };
    }
}
