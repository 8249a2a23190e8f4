package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.extension.resolver.ResultResolver;
import com.alibaba.ariver.kernel.api.node.Node;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's extension point call (outside host program, not fetched):
 * {@code ExtensionPoint.as(Point.class).node(app).create()} gives one object that calls every
 * implementation registered for the point (in {@link ExtensionManager}) and answers with the first
 * non-null result. With none registered it answers null/false/0, or is null itself when nullable().
 */
public class ExtensionPoint<T> {
    private final Class<T> mClass;
    private Node mNode;
    private boolean mNullable;

    private ExtensionPoint(Class<T> clazz) {
        mClass = clazz;
    }

    public static <T> ExtensionPoint<T> as(Class<T> clazz) {
        return new ExtensionPoint<>(clazz);
    }

    public ExtensionPoint<T> node(Node node) {
        mNode = node;
        return this;
    }

    /** The stand-in answers with the first non-null result whatever the resolver. */
    public ExtensionPoint<T> resolve(ResultResolver resolver) {
        return this;
    }

    public ExtensionPoint<T> nullable() {
        mNullable = true;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T create() {
        final List<Object> impls = ExtensionManager.getInstance().findExtensions(mClass, mNode);
        if (impls.isEmpty() && mNullable) {
            return null;
        }
        return (T) Proxy.newProxyInstance(mClass.getClassLoader(), new Class[]{mClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Object result = null;
                    for (Object impl : impls) {
                        Object r;
                        try {
                            r = method.invoke(impl, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        if (result == null) {
                            result = r;
                        }
                    }
                    return result != null ? result : defaultValue(method);
                });
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == void.class || !type.isPrimitive()) {
            return null;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }
}
