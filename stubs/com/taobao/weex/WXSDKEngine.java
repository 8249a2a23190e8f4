// Stand-in for Weex's engine entry (outside engine, not fetched): no JS runs; module classes are
// kept by the name a page calls them by.
package com.taobao.weex;

import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class WXSDKEngine {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> clazz) throws WXException {
        return registerModule(name, clazz, false);
    }

    public static boolean registerModule(String name, Class<? extends WXModule> clazz, boolean global) throws WXException {
        if (name == null || clazz == null) {
            throw new WXException("module name or class is null");
        }
        WXModuleManager.register(name, clazz);
        return true;
    }
}
