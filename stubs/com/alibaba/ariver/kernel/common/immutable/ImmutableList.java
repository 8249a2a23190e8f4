package com.alibaba.ariver.kernel.common.immutable;


/** HAND-WRITTEN stand-in for the Ariver kernel's read-only list (outside host program, not fetched). */
public class ImmutableList<T> {
    private final java.util.List<T> mItems;

    public ImmutableList() {
        this(java.util.Collections.<T>emptyList());
    }
    public ImmutableList(java.util.List<T> items) {
        mItems = java.util.Collections.unmodifiableList(new java.util.ArrayList<>(items));
    }
    public java.lang.Object get(int index) { return mItems.get(index); }
}
