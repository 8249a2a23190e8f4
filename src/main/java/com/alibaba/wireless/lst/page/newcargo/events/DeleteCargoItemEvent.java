/*
 * Immutable event to delete one cargo entry, identified by its id within groupId.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

public class DeleteCargoItemEvent {
    public final String groupId;
    public final String id;

    public DeleteCargoItemEvent(String groupId, String id) {
        this.groupId = groupId;
        this.id = id;
    }
}
