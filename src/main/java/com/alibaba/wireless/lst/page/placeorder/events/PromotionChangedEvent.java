/*
 * Event object carrying one Runnable, revert, supplied by whoever posts it.
 */
package com.alibaba.wireless.lst.page.placeorder.events;

/**
 * 优惠数据变化事件
 */
public class PromotionChangedEvent {

    public Runnable revert;

    public PromotionChangedEvent(Runnable revert) {
        this.revert = revert;
    }
}
