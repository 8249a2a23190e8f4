package com.alibaba.wireless.lst.turbox.ext.dinamic.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/** A tab bar's newly selected tab position. */
public class TabSelectedEvent extends DXEvent {
    public int index;

    public TabSelectedEvent(long eventId) {
        super(eventId);
    }
}
