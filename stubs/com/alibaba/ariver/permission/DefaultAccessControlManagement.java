package com.alibaba.ariver.permission;


/**
 * HAND-WRITTEN stand-in for the Ariver kernel's access-control management (outside host program, not fetched):
 * no server permission list is held here, so a JS API is permitted when a registered bridge extension serves it,
 * and refused (forbidden) otherwise.
 */
public class DefaultAccessControlManagement {
    private com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper mHelper;
    private com.alibaba.ariver.kernel.api.extension.ExtensionManager mExtensionManager;

    public DefaultAccessControlManagement() {
    }
    public DefaultAccessControlManagement(com.alibaba.ariver.engine.api.bridge.model.NativeCallContext p0, com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper helper, com.alibaba.ariver.kernel.api.extension.ExtensionManager extensionManager) {
        mHelper = helper;
        mExtensionManager = extensionManager;
    }

    public boolean isPermitted(String action) {
        return mExtensionManager != null && mExtensionManager.hasBridge(action);
    }

    public void refuse() {
        if (mHelper != null) {
            mHelper.sendBridgeResult(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse.FORBIDDEN_ERROR.get());
        }
    }
}
