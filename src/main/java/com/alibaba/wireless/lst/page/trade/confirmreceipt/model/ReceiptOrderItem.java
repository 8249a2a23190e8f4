/*
 * Pairs one order entry with a mutable selected flag for use in a selectable list.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt.model;

public class ReceiptOrderItem {

    public boolean mSelected;

    public ConfirmReceiptOrderModel.OrderEntry mOrderEntry;

    public ReceiptOrderItem(boolean mSelected, ConfirmReceiptOrderModel.OrderEntry mOrderEntry) {
        this.mSelected = mSelected;
        this.mOrderEntry = mOrderEntry;
    }
}
