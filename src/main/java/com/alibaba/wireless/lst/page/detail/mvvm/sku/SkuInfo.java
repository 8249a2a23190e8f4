/*
 * Plain holder for one SKU, with public property values and id plus private price, stock and limit
 * fields.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import java.util.ArrayList;

public class SkuInfo {
    public ArrayList<SkuProp> propValue;
    public String skuId;
    private String multiple;
    private String discountPrice;
    private String price;
    private String specId;
    private boolean isSaleOut;
    private int stock;
    private String maxQuantity;
}
