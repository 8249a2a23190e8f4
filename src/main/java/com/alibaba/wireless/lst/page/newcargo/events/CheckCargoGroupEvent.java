/*
 * Immutable event that checks or unchecks a cargo group by id, carrying a mode value alongside the
 * checked flag.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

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
