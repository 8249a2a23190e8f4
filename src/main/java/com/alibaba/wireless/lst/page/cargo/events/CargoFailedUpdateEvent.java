/*
 * Immutable event that carries one string id, fixed at construction.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class CargoFailedUpdateEvent {
    public final String id;
    public CargoFailedUpdateEvent(String id) {
        this.id = id;
    }
}
