/*
 * Event that checks or unchecks cargo entries. Each constructor sets exactly one target, either a
 * group id, a list of cart ids or an activity id. Fields a constructor does not set stay null, 0
 * or false.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

import java.util.List;

public class CheckCargoItemEvent {
    public long activityId;
    public String groupId;
    public List<String> cartIds;
    public int mode;
    public boolean checked;
    /**
     * Only the four-argument list constructor sets this flag; every other constructor leaves it
     * false.
     */
    public boolean refreshAlongWithRefresh;

    public CheckCargoItemEvent(List<String> cartIds, int mode, boolean checked,
                               boolean refreshAlongWithRefresh) {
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
     * Leaves groupId and cartIds null, so activityId alone marks the target.
     */
    public CheckCargoItemEvent(long activityId, int mode, boolean checked) {
        this.activityId = activityId;
        this.mode = mode;
        this.checked = checked;
    }
}
