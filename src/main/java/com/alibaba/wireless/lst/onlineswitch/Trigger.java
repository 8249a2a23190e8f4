/*
 * Holds one switch value and a chain of handlers keyed by value. conditions and handlers are
 * parallel lists that ifEmpty and ifEquals keep in step, and a null condition means an empty
 * value.
 */
package com.alibaba.wireless.lst.onlineswitch;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of one switch, with handlers chosen by it: commit runs the first handler whose
 * condition holds (in the order they were added), else the default handler.
 */
public class Trigger {

    private final String value;
    private final List<String> conditions = new ArrayList<String>();
    private final List<Handler> handlers = new ArrayList<Handler>();
    private Handler defaultHandler;

    Trigger(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(value);
    }

    public boolean isEquals(String expected) {
        return TextUtils.equals(value, expected);
    }

    public Trigger ifEmpty(Handler handler) {
        // Because null marks the empty test, ifEquals(null, h) also matches "" and not only a null
        // value.
        conditions.add(null);
        handlers.add(handler);
        return this;
    }

    public Trigger ifEquals(String expected, Handler handler) {
        conditions.add(expected);
        handlers.add(handler);
        return this;
    }

    public Trigger defaultHandler(Handler handler) {
        defaultHandler = handler;
        return this;
    }

    public Object commit() {
        for (int i = 0; i < handlers.size(); i++) {
            String condition = conditions.get(i);
            // Example: for value "" with ifEquals("a", h1).ifEmpty(h2), h1 is skipped and h2 runs;
            // a null value goes the same way, because TextUtils.isEmpty treats both as empty.
            if (condition == null ? isEmpty() : isEquals(condition)) {
                return handlers.get(i).handle();
            }
        }
        // With no match and no default handler this returns null, the same result as a handler
        // that returns null.
        return defaultHandler == null ? null : defaultHandler.handle();
    }
}
