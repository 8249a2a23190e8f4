/*
 * Immutable event holding a group id and an entry id, both set at construction.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class DeleteCargoItemEvent {
    public final String groupId;
    public final String id;

    public DeleteCargoItemEvent(String groupId, String id) {
        this.groupId = groupId;
        this.id = id;
    }
}
