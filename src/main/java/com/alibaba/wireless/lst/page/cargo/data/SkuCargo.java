/*
 * Plain data holder for one SKU entry of the cargo data, with public fields filled from outside
 * and equality decided by skuId alone.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class SkuCargo extends BaseCargoInfo{

    public long skuId;

    public BigDecimal price;

    public BigDecimal discountPrice;

    public String specId;

    public List<Map> propValue;

    public String imgUrl;

    public BigDecimal previewPrice;

    public String manFanDesc;

    public String purchaseMessage;
    
    public Error error;

    public List<StepPrice> stepPrices;

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof SkuCargo && skuId == ((SkuCargo) obj).skuId;
    }

}
