/*
 * Cart line for one offer. It inherits quantity, cart id and stock limits, and adds price, tags,
 * activities, step prices, SKU entries and a local checked flag.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Offer;

import java.math.BigDecimal;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 购物车商品
 *
 */
public class OfferCargo extends BaseCargoInfo {

    public int totalQuantity;
    public long offerId;
    public String offerImage;
    public String purchaseMessage;
    public String offerTitle;
    public BigDecimal previewPrice;
    public int limitCount;                      // 最大购买数量
    public List<Offer.TagsList> tagsList;

    /**
     * This field hides BaseCargoInfo.multiple, so code that holds a BaseCargoInfo reference reads
     * the inherited field instead.
     */
    public int multiple;

    public String buyPrice;

    public List<Activity> activitys;

    public List<StepPrice> stepPrices;

    public List<SkuCargo> skuInfos;

    public BigDecimal minPrice;

    public BigDecimal minDiscountPrice;

    public List<TitleTag> titleTags;

    public String unit;
    public int moq;
    public String manFanDesc;

    public Error error;

    // 标记是否勾选，用户本地
    public boolean checked;

    public boolean guaranteeRefund;
    /**
     * Boxed, so it is null when the reply leaves it out, and unboxing it in that case throws.
     */
    public Boolean isLimit;

    public static class TitleTag implements IMTOPDataObject {
        public String imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if ( o==null || !(o instanceof OfferCargo) ) {
            return false;
        }

        // Equality uses offerId only, so entries for different SKUs or cart lines of the same
        // offer compare equal.
        return offerId== ((OfferCargo) o).offerId;
    }
}
