/*
 * Represents one SKU line in an order, with identity keys, seller, price and quantity, limits,
 * tags, spec pairs, protection services and promotions. cargoKey is the key that
 * LogisticsOfferGroup.merge and PlaceOrderModel.cache use to match and index lines. merge takes
 * only the status, message and price-related fields from a refreshed line. Identity, seller,
 * quantity and display fields keep their current values.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.TitleTag;

import java.util.ArrayList;
import java.util.List;

public class SKUOrderModel {

    public String cargoKey;

    /**
     * Starts as true, and merge overwrites it with the refreshed line's value.
     */
    public boolean status = true;
    public String message;
    public String resultCode;

    public String offerId;
    public String skuId;

    /** 商品名称 */
    public String name;

    public String sellerId;
    public String sellerCompanyName;
    public String sellerMemberId;

    public String summImage;

    /** 商品单价 */
    public long unitPrice;

    public String unit;

    public String quantity;

    /** 商品总价 */
    public long productFee;

    /** 限购数量 */
    public String limitQuantity;

    public long limitPrice;

    /** 实际单价 */
    public String realPrice;

    /** 优惠金额 */
    public long discountPrice;

    public String freightId;

    public String flow;

    public String gift;

    public String orderGroupId;

    public String orderOutId;

    public String storeCode;

    public String cartId;

    public String groupId;

    public String key;

    public String specId;

    public List<ProtectServiceAdaptMode> protectServiceAdaptModeList;

    public List<TitleTag> titleTags;

    public JSONObject extMap;

    public ArrayList<TagModel> productTagAdaptModelList;

    public ArrayList<SpecInfo> specInfo;

    public ArrayList<PromotionAdaptModel> promotionAdaptModelList;

    /**
     * One name/value pair of the chosen specification.
     */
    public static class SpecInfo {
        public String specName;
        public String specValue;
    }

    public static class ProtectServiceAdaptMode {
        public String title;
        public String remark;
        public String desc;
    }

    /**
     * The promotion list is taken by reference, so both models share the same list afterwards.
     * quantity, limitQuantity and the tag lists are not among the copied fields.
     */
    public void merge(SKUOrderModel other) {
        status = other.status;
        message = other.message;
        resultCode = other.resultCode;
        productFee = other.productFee;
        unitPrice = other.unitPrice;
        realPrice = other.realPrice;
        discountPrice = other.discountPrice;
        promotionAdaptModelList = other.promotionAdaptModelList;
    }
}
