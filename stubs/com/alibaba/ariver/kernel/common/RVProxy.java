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
        return (T) impl;
    }

    public static void setPrinter(Printer printer) {
        sPrinter = printer;
    }

    public static Printer getPrinter() {
        return sPrinter;
    }
}
