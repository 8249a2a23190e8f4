/*
 * Immutable event carrying one flag for entering or leaving editing.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class TurnToEditModeEvent {
    public final boolean editing;

    public TurnToEditModeEvent(boolean editing) {
        this.editing = editing;
    }
}
