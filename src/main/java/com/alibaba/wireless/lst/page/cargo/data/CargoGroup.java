/*
 * Items under one activity within a company group, together with their counts and an optional
 * error.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.util.List;

/**
 * 商品分组
 */
public class CargoGroup {

    public Activity activity;    // 活动信息
    public int totalKinds;
    public int totalQuantity;

    public List<OfferCargo> cargoList;  // 购物车商品列表

    public Error error;
}
