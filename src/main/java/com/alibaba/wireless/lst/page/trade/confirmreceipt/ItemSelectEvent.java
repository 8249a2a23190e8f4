/*
 * Bus event naming a toggled ReceiptOrderItem; its arrival makes the presenter recompute
 * select-all.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt;

import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ReceiptOrderItem;

public class ItemSelectEvent {
    public ReceiptOrderItem mReceiptOrderItem;

    public ItemSelectEvent(ReceiptOrderItem item) {
        this.mReceiptOrderItem = item;
    }
}
