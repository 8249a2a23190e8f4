/*
 * Event object carrying one Runnable, revert, fixed at construction.
 */
package com.alibaba.wireless.lst.page.placeorder.events;

public class TradeMethodChangedEvent {

    public final Runnable revert;

    public TradeMethodChangedEvent(Runnable revert) {
        this.revert = revert;
    }
}
