package com.alibaba.wireless.lst.turbox.ext.dinamic.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/** A tap on a link inside rich text; link is its target. */
public class SpannableClickedEvent extends DXEvent {
    public String link;

    public SpannableClickedEvent(long eventId) {
        super(eventId);
    }
}
