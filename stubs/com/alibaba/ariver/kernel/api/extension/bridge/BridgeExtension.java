package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

/** HAND-WRITTEN stand-in for the Ariver kernel's JS API extension type (outside host program, not fetched). */
public interface BridgeExtension extends Extension {
    Permission permit();
}
