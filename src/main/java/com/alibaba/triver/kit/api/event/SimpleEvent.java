/*
 * Immutable value carrier for an event type, an optional payload and an optional thread mode,
 * built only through the static obtain factories because the constructor is private.
 */
package com.alibaba.triver.kit.api.event;

public class SimpleEvent implements Event{
    private String type;
    private Object param;
    private ThreadMode threadMode;

    private SimpleEvent(String type, Object param, ThreadMode threadMode) {
        this.type = type;
        this.param = param;
        this.threadMode = threadMode;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public ThreadMode getThreadMode() {
        return threadMode;
    }

    @Override
    public Object getParam() {
        return this.param;
    }

    /**
     * Type-only event: param and thread mode stay null.
     */
    public static SimpleEvent obtain(String type) {
        return new SimpleEvent(type, null, null);
    }

    public static SimpleEvent obtain(String type, Object param, ThreadMode threadMode) {
        return new SimpleEvent(type, param, threadMode);
    }
}
