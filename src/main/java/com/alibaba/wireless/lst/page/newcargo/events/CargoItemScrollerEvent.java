/*
 * Event asking for a scroll to the cargo entry with targetId.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

public class CargoItemScrollerEvent {
    public String targetId;

    public CargoItemScrollerEvent(String targetId) {
        this.targetId = targetId;
    }
}
