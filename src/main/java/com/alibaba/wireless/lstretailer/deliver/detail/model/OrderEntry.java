/*
 * A product line of a shipped package as MTOP data: offer id, image, name, and quantity with its
 * unit, all held as text, with getters for all but offerId.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One product of a shipped package.
 */
public class OrderEntry implements IMTOPDataObject {
    public String offerId;
    public String image;
    public String productName;
    public String quantity;
    public String unit;

    public String getImage() {
        return image;
    }

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }
}
