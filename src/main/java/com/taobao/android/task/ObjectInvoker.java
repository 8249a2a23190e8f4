/*
 * Wraps one object so that its private or inherited fields and its no-argument methods can be
 * reached by name. Each result is wrapped again, so lookups chain, e.g.
 * wrap(a).get("b").invoke("c").toObject().
 */
package com.taobao.android.task;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads fields and calls no-argument methods of an object by name, private ones and those of its
 * superclasses included.
 */
public class ObjectInvoker {
    private final Object mObject;

    private ObjectInvoker(Object object) {
        mObject = object;
    }

    public static ObjectInvoker wrap(Object object) {
        return new ObjectInvoker(object);
    }

    public ObjectInvoker get(String fieldName) throws Exception {
        // Walks from the runtime class up through each superclass, and the first class that
        // declares the name wins, so a subclass field hides a same-named field higher up.
        for (Class<?> c = mObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return wrap(field.get(mObject));
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    public ObjectInvoker invoke(String methodName) throws Exception {
        for (Class<?> c = mObject.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName);
                method.setAccessible(true);
                // A null or void result is wrapped as null, and any further get or invoke on that
                // wrapper throws NullPointerException.
                return wrap(method.invoke(mObject));
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    public Object toObject() {
        return mObject;
    }
}
