// Stand-in for Weex's module registry (outside engine, not fetched): keeps module classes by
// name; callModuleMethod runs a module's @JSMethod as a page's call would.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();

    public static void register(String name, Class<? extends WXModule> clazz) {
        MODULES.put(name, clazz);
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return MODULES.get(name);
    }

    public static void destroyInstanceModules(String instanceId) {
    }

    /** makes the module for the instance and calls its @JSMethod of that name with the given args */
    public static Object callModuleMethod(WXSDKInstance instance, String module, String method, Object... args)
            throws Exception {
        Class<? extends WXModule> clazz = MODULES.get(module);
        if (clazz == null) {
            throw new IllegalArgumentException("no module " + module);
        }
        WXModule m = clazz.newInstance();
        m.mWXSDKInstance = instance;
        for (Method jm : clazz.getMethods()) {
            if (jm.getName().equals(method) && jm.isAnnotationPresent(JSMethod.class)
                    && jm.getParameterTypes().length == args.length) {
                return jm.invoke(m, args);
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
