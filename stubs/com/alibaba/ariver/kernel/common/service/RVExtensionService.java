package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;

/** HAND-WRITTEN stand-in for the Ariver kernel's extension service (outside host program, not fetched). */
public interface RVExtensionService {
    ExtensionManager getExtensionManager();
}
