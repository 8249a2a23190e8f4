package com.alibaba.ariver.kernel.common;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's proxy table (outside host program, not fetched):
 * one implementation per interface, set directly or through a lazy getter from a manifest.
 */
public class RVProxy {
    public interface LazyGetter<T> {
        T get();
    }

    public interface Printer {
        void print(String msg);
    }

    private static final Map<Class<?>, Object> sProxies = new ConcurrentHashMap<>();
    private static final Map<Class<?>, LazyGetter<?>> sGetters = new ConcurrentHashMap<>();
    private static Printer sPrinter;

    public static <T> void set(Class<T> clazz, T impl) {
        if (impl == null) {
            sProxies.remove(clazz);
        } else {
            sProxies.put(clazz, impl);
        }
    }

    public static <T> void setLazy(Class<T> clazz, LazyGetter<? extends T> getter) {
        sProxies.remove(clazz);
        sGetters.put(clazz, getter);
    }

    public static <T> T get(Class<T> clazz) {
        return get(clazz, false);
    }

    /** Returns the proxy set for the interface, made from its lazy getter on first use; null if none. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz, boolean nullable) {
        Object impl = sProxies.get(clazz);
        if (impl == null) {
            LazyGetter<?> getter = sGetters.get(clazz);
            if (getter != null) {
                synchronized (RVProxy.class) {
                    impl = sProxies.get(clazz);
                    if (impl == null) {
                        impl = getter.get();
                        if (impl != null) {
                            sProxies.put(clazz, impl);
                        }
                    }
                }
            }
        }
        if (impl == null) {
            DefaultImpl defaultImpl = clazz.getAnnotation(DefaultImpl.class);
            if (defaultImpl != null) {
                try {
                    impl = Class.forName(defaultImpl.value()).getDeclaredConstructor().newInstance();
                    sProxies.put(clazz, impl);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        if (impl == null && !nullable) {
            impl = defaultProxy(clazz);
            if (impl != null) {
                sProxies.put(clazz, impl);
            }
        }
        return (T) impl;
    }

    public static void setPrinter(Printer printer) {
        sPrinter = printer;
    }

    public static Printer getPrinter() {
        return sPrinter;
    }

    /** The kernel's plain answer for a service nothing registered: a class's own instance, an interface's default methods, else empty values. */
    private static Object defaultProxy(Class<?> clazz) {
        if (!clazz.isInterface()) {
            try {
                return java.lang.reflect.Modifier.isAbstract(clazz.getModifiers()) ? null : clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return java.lang.reflect.Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
            if (method.isDefault()) {
                return java.lang.reflect.InvocationHandler.invokeDefault(proxy, method, args);
            }
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return clazz.getName() + "@default";
                }
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) {
                return false;
            }
            if (type == void.class || !type.isPrimitive()) {
                return null;
            }
            return type == long.class ? 0L : type == float.class ? 0f : type == double.class ? 0d : type == char.class ? (char) 0 : type == byte.class ? (byte) 0 : type == short.class ? (short) 0 : 0;
        });
    }
}
