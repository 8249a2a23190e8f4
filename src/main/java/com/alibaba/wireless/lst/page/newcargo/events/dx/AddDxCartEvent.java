package com.alibaba.wireless.lst.page.newcargo.events.dx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Marker event type with no state of its own; the handler tag goes to DXEvent unchanged.
 */
public class AddDxCartEvent extends DXEvent {
    /**
     * Constructs a new instance of the event.
     */
    public AddDxCartEvent(long dxEventHandlerTag) {
        super(dxEventHandlerTag);
    }
}
