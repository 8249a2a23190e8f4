/*
 * Totals for the currently checked presets: price, number of kinds and overall quantity.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import java.math.BigDecimal;

public class CheckedSummary {

    /**
     * 商品价格
     */
    public BigDecimal price;

    /**
     * 种类
     */
    public Integer kind;

    /**
     * 总量
     */
    public Integer quantity;
}
