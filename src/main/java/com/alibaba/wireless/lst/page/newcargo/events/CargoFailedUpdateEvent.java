/*
 * Event naming, by id, a cargo entry whose update failed.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

public class CargoFailedUpdateEvent {
    public final String id;

    public CargoFailedUpdateEvent(String id) {
        this.id = id;
    }
}
