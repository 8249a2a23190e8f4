package com.alibaba.wireless.lst.turbox.ext.dinamic.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A quantity picker's change: the new quantity, its bounds, how it changed (type: +1/-1 buttons,
 * other values typed in) and whether it is acceptable (code).
 */
public class NumChangeEvent extends DXEvent {
    public int quantity;
    public int min;
    public int max;
    public int type;
    public int code;

    public NumChangeEvent(long eventId) {
        super(eventId);
    }
}
