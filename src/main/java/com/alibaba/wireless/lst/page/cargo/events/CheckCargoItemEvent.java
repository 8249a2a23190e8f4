/*
 * Mutable event for checking or unchecking entries, aimed one of three ways: by group id, by a
 * list of cart ids, or by activity id. Each constructor fills only its own target fields and
 * leaves the others null, zero or false, so a receiver can tell the target kind by which field is
 * set.
 */
package com.alibaba.wireless.lst.page.cargo.events;

import java.util.List;

public class CheckCargoItemEvent {
    public String groupId;
    public List<String> cartIds;
    public int mode;
    public boolean checked;
    /**
     * Only the four-argument list constructor sets this; every other constructor leaves it false.
     */
    public boolean refreshAlongWithRefresh;
    public long activityId;

    public CheckCargoItemEvent(List<String> cartIds, int mode, boolean checked, boolean refreshAlongWithRefresh) {
        this.cartIds = cartIds;
        this.mode = mode;
        this.checked = checked;
        this.refreshAlongWithRefresh = refreshAlongWithRefresh;
    }

    private CheckCargoItemEvent(String groupId, List<String> cartIds, int mode, boolean checked) {
        this.groupId = groupId;
        this.cartIds = cartIds;
        this.mode = mode;
        this.checked = checked;
    }

    public CheckCargoItemEvent(String groupId, int mode, boolean checked) {
        this(groupId, null, mode, checked);
    }

    public CheckCargoItemEvent(List<String> cartIds, int mode, boolean checked) {
        this(null, cartIds, mode, checked);
    }

    /**
     * CargoGroupActivityItem posts this form when its select area is tapped, passing the toggled
     * state; groupId and cartIds stay null here.
     */
    public CheckCargoItemEvent(long activityId, int mode, boolean checked) {
        this.activityId = activityId;
        this.mode = mode;
        this.checked = checked;
    }


}
