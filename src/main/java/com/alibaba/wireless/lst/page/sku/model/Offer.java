/*
 * Serializable data holder for one offer on the SKU page: identity, title and image, prices kept
 * as strings, quantity rules (minimum order, step multiple, effective stock), purchase limits,
 * logistics, and SKU specs and entries. The only logic is isPartOriginalPrice, which combines
 * moreThanPriceType with limitCount.
 */
package com.alibaba.wireless.lst.page.sku.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.Spec;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Offer implements Serializable {
    public List<Feature> productAttrs;//商品的属性集合
    public String offerId;
    public String offerTitle;
    public String offerImage;
    public String price;
    /**
     * 数量
     */
    public String quantity;
    public String discountPrice;
    public String limitDesc;
    /**
     * 最小起订量
     */
    public String moq;
    /**
     * 数量所能修改的倍数
     */
    public String multiple;
    /**
     * 最低售价
     * "63.92"
     */
    public String minDiscountPrice;
    public String minPrice;
    public String offerDetailUrl;
    /**
     * 单位
     */
    public String unit;
    /**
     * 可购买数量有正整数表示，为0代表可购买数量不足一件，售罄
     */
    public String effectiveStock;
    /**
     * 是否是限购商品
     */
    public boolean limit;
    public JSONObject propGroup;
    /**
     * Keyed logistics entries, held alongside the single logisticsInfo below.
     */
    public HashMap<String, Logistics> logisticsInfoMap;
    public Logistics logisticsInfo;
    public int limitCount; // 单个订单限制的数量
    public int totalLimitCount; // 客户剩余活动剩余可购买的数量
    public boolean sellOut;
    public String limitType;
    public String moreThanPriceType;
    /**
     * Boxed so it can hold null, but it starts at 0, so unboxing it right after construction does
     * not throw.
     */
    public Integer edlpLimitCount = 0; //分层限购用
    public static final String LIMIT_ALI_DISCOUNT = "lstedlp";
    public static final String LIMIT_TIME_DISCOUNT = "limited-time-discount";
    public static final String DAILY_DISCOUNT = "daily";
    public static final String MONTH_DISCOUNT = "month";
    /**
     * 商品SKU 价格列表
     */
    public List<GearPrice> multiGearPriceModelList;
    /**
     * True only when moreThanPriceType is exactly MORE_THAN_PART_ORIGINAL_PRICE and limitCount is
     * positive. Calling equals on the literal makes a null type give false. Example: with that
     * type, a limitCount of 0 gives false and a limitCount of 3 gives true.
     */
    public boolean isPartOriginalPrice() {
        return "MORE_THAN_PART_ORIGINAL_PRICE".equals(moreThanPriceType) && limitCount > 0;
    }
    /**
     * skuinfo
     */
    public String skuOffer;
    public List<Spec> skuProps;

    public List<Sku> skuInfos;
    public String sourceScene;
    public String operationType;
    public String dataTracks;
    public String msgInfo;
    public String success;
}
