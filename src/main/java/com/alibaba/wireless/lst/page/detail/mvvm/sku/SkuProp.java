package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import java.util.ArrayList;

/**
 * One SKU property of an offer (e.g. 颜色) with its values.
 */
public class SkuProp {
    private String prop;
    private ArrayList<SkuPropValue> value;

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public ArrayList<SkuPropValue> getValue() {
        return value;
    }

    public void setValue(ArrayList<SkuPropValue> value) {
        this.value = value;
    }
}
