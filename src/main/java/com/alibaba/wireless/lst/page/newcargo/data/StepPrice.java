/*
 * One price tier: a BigDecimal price with its description and unit.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.math.BigDecimal;

public class StepPrice {
    public BigDecimal price;
    public String priceDesc;
    public String unit;
}
