/*
 * Cart-line fields shared by subclasses such as OfferCargo: quantity, cart id, maximum quantity,
 * stock and multiple.
 */
package com.alibaba.wireless.lst.page.cargo.data;

/**
 * 购物车基础信息
 */
public class BaseCargoInfo {

    public int quantity;                 // 数量

    public String cartId;

    public int maxQuantity;         // 最大购买数量

    public int effectiveStock;

    public int multiple;

}
