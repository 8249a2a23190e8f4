/*
 * Offers static null checks that throw NullPointerException, plus a small chain whose then
 * callbacks run only when the wrapped value was non-null and whose elze callbacks run only when it
 * was null.
 */
package com.alibaba.wireless.lst.common.utils;

import rx.functions.Action1;

/**
 * 先决条件工具类
 */

public class Preconditions<T> {

    /**
     * Fixed at construction, so every then or elze call on one instance takes the same branch.
     */
    private final boolean isNull;
    private T object;

    public static <R> Preconditions<R> notNull(R object) {
        return new Preconditions<R>(object);
    }

    public static <R> R checkNotNull(R object) {
        if (object == null) {
            throw new NullPointerException("object null");
        }
        return object;
    }

    /**
     * Each element is checked in order, and the first null throws, so later elements are not
     * examined.
     */
    public static void checkNotNull(Object... objects) {
        if (objects == null) {
            throw new NullPointerException("object array null");
        }
        for (Object o : objects) {
            checkNotNull(o);
        }
    }

    public Preconditions(T object) {
        this.isNull = object == null;
        this.object = object;
    }

    public Preconditions<T> then(Runnable callback) {
        if (!isNull) {
            callback.run();
        }
        return this;
    }

    public Preconditions<T> then(Action1<T> callback) {
        if (!isNull) {
            callback.call(object);
        }
        return this;
    }

    public Preconditions<T> elze(Runnable callback) {
        if (isNull) {
            callback.run();
        }
        return this;
    }
}
