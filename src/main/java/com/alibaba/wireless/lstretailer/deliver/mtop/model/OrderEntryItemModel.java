/*
 * An MTOP data bean for one order entry: id, product name and image, the quantity and its unit,
 * and a list of spec name/value pairs, each with a plain getter and setter.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop.model;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One entry of an order: the product, its specs and the quantity in its unit.
 */
public class OrderEntryItemModel implements IMTOPDataObject {
    private long id;
    private String productName;
    private String productImg;
    /**
     * A double, so fractional amounts in the unit are allowed, unlike OrderEntry, which keeps
     * quantity as text.
     */
    private double quantity;
    private String unit;
    /**
     * Null until set; the getter returns the stored list itself, so a change made through one
     * reference shows through the other.
     */
    private List<OrderEntrySpecItem> specItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<OrderEntrySpecItem> getSpecItems() {
        return specItems;
    }

    public void setSpecItems(List<OrderEntrySpecItem> specItems) {
        this.specItems = specItems;
    }
}
