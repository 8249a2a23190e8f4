/*
 * Event carrying a mutable target id, set through its single constructor.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class CargoItemScrollerEvent {
    public String targetId;

    public CargoItemScrollerEvent(String targetId) {
        this.targetId = targetId;
    }
}
