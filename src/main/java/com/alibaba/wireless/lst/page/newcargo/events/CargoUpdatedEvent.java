/*
 * Event about a cargo update; change stays 0 when the no-argument constructor is used.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

public class CargoUpdatedEvent {
    public int change;

    public CargoUpdatedEvent(){

    }

    public CargoUpdatedEvent(int change) {
        this.change = change;
    }
}
