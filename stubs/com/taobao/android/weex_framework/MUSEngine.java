// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): module registry: keeps module classes by name.
package com.taobao.android.weex_framework;

import com.taobao.android.weex_framework.module.MUSModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MUSEngine {
    private static final Map<String, Class<? extends MUSModule>> MODULES = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends MUSModule> clazz) {
        MODULES.put(name, clazz);
    }

    public static Class<? extends MUSModule> getModuleClass(String name) {
        return MODULES.get(name);
    }
}
