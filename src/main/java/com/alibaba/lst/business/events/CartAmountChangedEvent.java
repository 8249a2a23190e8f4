/*
 * Signals a cart amount change; the refresh flag starts as false.
 */
package com.alibaba.lst.business.events;

public class CartAmountChangedEvent {

    /**
     * 标识是否购物车内商品有变化，需要刷新商品主页面
     */
    public boolean needRefreshCargoPage = false;
}
