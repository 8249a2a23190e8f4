/*
 * Immutable event naming a group id, an int mode and the requested checked state, all fixed at
 * construction.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class CheckCargoGroupEvent {
    public final String groupId;
    public final int mode;
    public final boolean checked;

    public CheckCargoGroupEvent(String groupId, int mode, boolean checked) {
        this.groupId = groupId;
        this.mode = mode;
        this.checked = checked;
    }
}
