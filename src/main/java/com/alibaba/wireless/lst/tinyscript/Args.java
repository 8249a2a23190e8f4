package com.alibaba.wireless.lst.tinyscript;

/**
 * Arguments for a script function called from Java; each becomes a script value (numbers, text,
 * booleans, JSON objects and arrays, maps, lists, Values).
 */
public class Args {
    final Object[] values;

    public Args(Object... values) {
        this.values = values == null ? new Object[]{null} : values;
    }
}
