/*
 * Holds the checked cart ids and the last totals for one cart view. Ids can be added without
 * duplicates, removed, cleared or replaced wholesale, and add and remove are synchronized on the
 * instance. CargoStateWrapper keeps one such object per cart kind; the static instance field is a
 * separate object from those.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 采购车状态数据处理类
 */

public class CargoState {


    private static final String TAG = "CargoState";

    public int totalCount;
    public BigDecimal totalPrice;

    public static final CargoState instance = new CargoState();

    private List<String> cartIds = new ArrayList<>();


    /**
     * Scans the list with equals before adding and returns this for chaining. For example,
     * addCartId("a").addCartId("a") leaves only one "a".
     */
    public synchronized CargoState addCartId(String newCartId) {
        boolean contained = false;
        for (String id : cartIds) {
            if (id.equals(newCartId)) {
                contained = true;
                break;
            }
        }

        if (!contained) {
            Log.d(TAG, "add cart id:" + newCartId);
            cartIds.add(newCartId);
        }

        return this;
    }

    /**
     * 清除所有勾选中的cartId
     */
    public void clearCartIds() {
        if (cartIds != null) {
            cartIds.clear();
            Log.d(TAG, "clear all cartId");
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this state.
     */
    public List<String> getCartIds() {
        return cartIds;
    }

    public synchronized void removeCartId(String cartId) {
        // Removes the first equal entry. An absent id leaves the list unchanged but is still
        // logged.
        cartIds.remove(cartId);
        Log.d(TAG, "remove cartId:" + cartId);
    }

    public void setTotalData(int totalCount, BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
        this.totalCount = totalCount;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here. After a null
     * list is set, clearCartIds does nothing.
     */
    public void setCartIds(List<String> ids) {
        this.cartIds = ids;
        Log.d(TAG, "set cart ids:" + JSON.toJSONString(cartIds));
    }

    public boolean hasCheckedId() {
        return !Utils.isEmpty(cartIds);
    }
}
