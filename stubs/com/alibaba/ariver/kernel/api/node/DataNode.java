package com.alibaba.ariver.kernel.api.node;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * HAND-WRITTEN stand-in for the Ariver kernel's data node (outside host program, not fetched): a node
 * that keeps one object per class and plain string/boolean/long values.
 */
public interface DataNode extends Node {
    Map<DataNode, Map<Object, Object>> STORE = new WeakHashMap<>();

    static Map<Object, Object> dataOf(DataNode node) {
        synchronized (STORE) {
            Map<Object, Object> data = STORE.get(node);
            if (data == null) {
                data = new HashMap<>();
                STORE.put(node, data);
            }
            return data;
        }
    }

    default <T> T getData(Class<T> clazz) {
        return getData(clazz, false);
    }

    /** The object kept for the class; with create, a new one (no-argument constructor) is made and kept when none is. */
    default <T> T getData(Class<T> clazz, boolean create) {
        Map<Object, Object> data = dataOf(this);
        synchronized (data) {
            Object value = data.get(clazz);
            if (value == null && create) {
                try {
                    value = clazz.getDeclaredConstructor().newInstance();
                    data.put(clazz, value);
                } catch (Exception e) {
                    return null;
                }
            }
            return clazz.cast(value);
        }
    }

    default <T> void setData(Class<T> clazz, T value) {
        Map<Object, Object> data = dataOf(this);
        synchronized (data) {
            if (value == null) {
                data.remove(clazz);
            } else {
                data.put(clazz, value);
            }
        }
    }

    default boolean containsKey(String key) {
        return dataOf(this).containsKey(key);
    }

    default String getStringValue(String key) {
        Object value = dataOf(this).get(key);
        return value == null ? null : String.valueOf(value);
    }

    default void putStringValue(String key, String value) {
        dataOf(this).put(key, value);
    }

    default boolean getBooleanValue(String key) {
        return Boolean.TRUE.equals(dataOf(this).get(key));
    }

    default void putBooleanValue(String key, boolean value) {
        dataOf(this).put(key, value);
    }

    default long getLongValue(String key) {
        Object value = dataOf(this).get(key);
        return value instanceof Long ? (Long) value : 0L;
    }

    default void putLongValue(String key, long value) {
        dataOf(this).put(key, value);
    }
}
