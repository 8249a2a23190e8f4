/*
 * Holds one SKU entry of the cart in public fields, with prices as BigDecimal alongside step
 * prices and property values, unlike OfferCargo's key-based getters.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class SkuCargo extends BaseCargoInfo {
    public long skuId;// 规格id
    public String specId;
    public String imgUrl;
    public String manFanDesc;// 满减文案
    public BigDecimal previewPrice;
    public BigDecimal price;// 原价
    public BigDecimal discountPrice;// 折后价
    public String purchaseMessage;// 错误信息
    public Error error;// 错误对象
    public List<StepPrice> stepPrices;
    public List<Map> propValue;

    /**
     * Equality rests on skuId only, so prices and spec are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null
                && obj instanceof SkuCargo
                && skuId == ((SkuCargo) obj).skuId;
    }
}
