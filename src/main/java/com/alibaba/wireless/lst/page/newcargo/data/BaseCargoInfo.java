/*
 * Cart entry over a JSON map. Its numeric getters read with getIntValue, so a missing key gives 0.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSONObject;

public class BaseCargoInfo extends JSONObject {
    /**
     * Local override for quantity. It is null until setQuantity is called.
     */
    private Integer quantity;

    public String getCartId() {
        return getString("cartId");
    }

    public int getMaxQuantity() {
        // Uses getIntValue, like the getters around it.
        return getIntValue("maxQuantity");
    }

    public int getEffectiveStock() {
        return getIntValue("effectiveStock");
    }

    /**
     * Prefers the locally set value. Otherwise it reads the map, where a missing key gives 0.
     */
    public int getQuantity() {
        Integer inner = quantity;
        if (inner == null) {
            return getIntValue("quantity");
        }
        return inner;
    }

    public int getMultiple() {
        return getIntValue("multiple");
    }

    /**
     * Writes to both the map and the field, so serializing the map shows the new quantity too.
     */
    public void setQuantity(int quantity) {
        put("quantity", quantity);
        this.quantity = quantity;
    }
}
