/*
 * Public fields of one tiered price entry, held in the stepPrices list of SkuCargo.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.math.BigDecimal;

public class StepPrice {
    public String priceDesc;
    public String unit;
    public BigDecimal price;
}
