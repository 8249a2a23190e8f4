/*
 * Describes one promotion on an order: its id, name, discount fee, description lines, free-freight
 * flag and selection state.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import java.util.ArrayList;

public class PromotionAdaptModel {

    public String promotionId;

    public boolean freeFreight;

    public String name;

    /** 优惠金额 */
    public long fee;

    public ArrayList<String> descList;

    public boolean selected;

}
