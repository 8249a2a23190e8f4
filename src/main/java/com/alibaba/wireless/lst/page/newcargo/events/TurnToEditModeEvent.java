/*
 * Event that switches edit mode on when editing is true and off otherwise.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

public class TurnToEditModeEvent {
    public final boolean editing;

    public TurnToEditModeEvent(boolean editing) {
        this.editing = editing;
    }
}
