package com.alibaba.ariver.engine.common.extension;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NativePermissionExtensionInvoker extends com.alibaba.ariver.kernel.api.invoke.ExtensionInvoker {
    public NativePermissionExtensionInvoker() {
    }
    public NativePermissionExtensionInvoker(java.lang.Object p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p1, com.alibaba.triver.pha_engine.megabridge.megainvoker.MegaBridgeExtensionInvoker p2, com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta p3) {
    }
    public NativePermissionExtensionInvoker(java.lang.Object p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper p1, com.alibaba.triver.pha_engine.megabridge.megainvoker.jsapi.JSCheckBridgeExtensionInvoker p2, com.alibaba.ariver.kernel.api.extension.bridge.ActionMeta p3) {
    }
}
