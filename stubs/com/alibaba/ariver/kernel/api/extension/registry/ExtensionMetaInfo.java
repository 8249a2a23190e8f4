package com.alibaba.ariver.kernel.api.extension.registry;

import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's extension registration (outside host program, not fetched):
 * an implementation class name, the extension point interfaces it serves, and optionally the node type it binds to.
 */
public class ExtensionMetaInfo {
    public final String bundleName;
    public final String extensionClass;
    public final List<String> filter;
    public final Class<?> scope;

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> filter) {
        this(bundleName, extensionClass, filter, null);
    }

    public ExtensionMetaInfo(String bundleName, String extensionClass, List<String> filter, Class<?> scope) {
        this.bundleName = bundleName;
        this.extensionClass = extensionClass;
        this.filter = filter;
        this.scope = scope;
    }
}
