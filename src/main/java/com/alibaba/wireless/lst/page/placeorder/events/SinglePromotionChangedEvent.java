/*
 * Event object carrying one Runnable, revert, fixed at construction and never reassigned.
 */
package com.alibaba.wireless.lst.page.placeorder.events;

/**
 * 单项优惠数据变化事件
 */
public class SinglePromotionChangedEvent {

    public final Runnable revert;

    public SinglePromotionChangedEvent(Runnable revert) {
        this.revert = revert;
    }
}
