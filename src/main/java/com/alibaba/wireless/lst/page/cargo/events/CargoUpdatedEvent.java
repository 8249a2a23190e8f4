/*
 * Event with an int change value that stays zero under the no-argument constructor.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class CargoUpdatedEvent {
    public int change;

    public CargoUpdatedEvent() {

    }

    public CargoUpdatedEvent(int change) {
        this.change = change;
    }
}
