/*
 * Payload for a cart action: entries to update with their checked state and optional quantity,
 * plus cart ids to delete.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.List;

public class CargoActionData {

    public static class CheckItemData {

        /**
         * Leaves quantity null. CargoState builds its entries with this constructor.
         */
        public CheckItemData(String cartId, boolean checked) {
            this.cartId = cartId;
            this.checked = checked;
        }

        public CheckItemData(String cartId, boolean checked, String quantity) {
            this.cartId = cartId;
            this.checked = checked;
            this.quantity = quantity;
        }

        public String cartId;
        public boolean checked;
        /**
         * Kept as a string, not as a number.
         */
        public String quantity;
    }


    public List<CheckItemData> updateItems;
    public List<String> deleteItems;

}
