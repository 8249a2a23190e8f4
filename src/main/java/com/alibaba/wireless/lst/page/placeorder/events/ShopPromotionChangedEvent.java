/*
 * Event object carrying one Runnable, revert, supplied by whoever posts it.
 */
package com.alibaba.wireless.lst.page.placeorder.events;

/**
 * 店铺优惠数据变化事件
 */
public class ShopPromotionChangedEvent {

    public Runnable revert;

    public ShopPromotionChangedEvent(Runnable revert) {
        this.revert = revert;
    }
}
