package com.alibaba.wireless.lst.page.detail.mvvm.sku;

/**
 * One value of a SkuProp.
 */
public class SkuPropValue {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
