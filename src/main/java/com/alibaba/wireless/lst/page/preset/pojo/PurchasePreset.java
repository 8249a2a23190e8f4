/*
 * Data model for one purchase preset as shown by PurchasePresetItem.
 */
package com.alibaba.wireless.lst.page.preset.pojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A non-null error marks the preset invalid; checked and statusText drive the row's checkbox and
 * status pill.
 */
public class PurchasePreset {

    /**
     * 预设id
     */
    public String id;

    /**
     * 商品id
     */
    public String offerId;

    /**
     * 规格id
     */
    public String specId;

    /**
     * 商品图片
     */
    public String image;

    /**
     * 单位
     */
    public String sellUnit;

    /**
     * 预设商品数量
     */
    public String quantity;

    /**
     * 商品标题
     */
    public String title;

    /**
     * 价格
     */
    public BigDecimal price;

    /**
     * 来源
     */
    public String from;

    /**
     * 商品规格属性列表
     */
    public List<SpecInfo> properties;

    /**
     * 是否勾选
     */
    public boolean checked;

    /**
     * 商品状态文本，非空时表示已添加到进货单
     */
    public String statusText;

    /**
     * When non-null, the row shows message as the invalid reason and hides price, count, unit and
     * checkbox.
     */
    public LstError error;

    /**
     * Only value is rendered; values are joined with ';' in the row's spec line.
     */
    public static class SpecInfo {
        public String name;
        public String value;
    }

    /**
     * Non-static inner class, so instances are tied to an enclosing PurchasePreset.
     */
    public class LstError {
        public String code;
        public String message;
    }
}
