/*
 * Order summary returned by the order-info call: product picture and quantity, receiver details,
 * order id, entry ids and partial-refund and partial-delivery flags. Apart from plain accessors,
 * getReceiverContact derives one contact number from the two phone fields, preferring the mobile
 * number.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetOrderInfoResponseData implements IMTOPDataObject {
    /**
     * Quantity is a double, so fractional amounts are kept.
     */
    private double quantity;
    private String imgUrl;
    private String unit;
    private String receiverName;
    private String receiverAddress;
    private String toPhone;
    private String toMobile;

    private long id;
    private boolean partRefund;
    private boolean partDeliver;

    /**
     * Entry ids are held as one string, the same form DeliverBO's send factories accept.
     */
    private String orderEntryIds;
    private int kinds;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    /**
     * Returns the mobile number when non-empty, else the phone, else an empty string, so it never
     * returns null. For example, mobile null and phone "123" gives "123", and both null gives "".
     */
    public String getReceiverContact() {
        if (TextUtils.isEmpty(getToMobile()) && TextUtils.isEmpty(getToPhone())) {
            return "";
        }

        if (TextUtils.isEmpty(getToMobile())) {
            return getToPhone();
        }

        return getToMobile();
    }

    public String getToPhone() {
        return toPhone;
    }

    public void setToPhone(String toPhone) {
        this.toPhone = toPhone;
    }

    public String getToMobile() {
        return toMobile;
    }

    public void setToMobile(String toMobile) {
        this.toMobile = toMobile;
    }

    public String getOrderEntryIds() {
        return orderEntryIds;
    }

    public void setOrderEntryIds(String orderEntryIds) {
        this.orderEntryIds = orderEntryIds;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean isPartRefund() {
        return partRefund;
    }

    public void setPartRefund(boolean partRefund) {
        this.partRefund = partRefund;
    }

    public boolean isPartDeliver() {
        return partDeliver;
    }

    public void setPartDeliver(boolean partDeliver) {
        this.partDeliver = partDeliver;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getKinds() {
        return kinds;
    }

    public void setKinds(int kinds) {
        this.kinds = kinds;
    }
}
