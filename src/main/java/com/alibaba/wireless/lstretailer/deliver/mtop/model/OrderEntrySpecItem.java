package com.alibaba.wireless.lstretailer.deliver.mtop.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One spec of an order entry, e.g. name "颜色" and value "红".
 */
public class OrderEntrySpecItem implements IMTOPDataObject {
    private String specName;
    private String specValue;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getSpecValue() {
        return specValue;
    }

    public void setSpecValue(String specValue) {
        this.specValue = specValue;
    }
}
