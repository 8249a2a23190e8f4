/*
 * Typed view of one offer entry in the cart. Each getter reads a named key through the accessors
 * inherited from BaseCargoInfo, so scalar values reflect the underlying data at call time.
 * List-valued fields are converted by serializing the raw array back to JSON and parsing it into
 * the target type. Properties, step prices and content tags are cached on first use, while title
 * tags are reparsed on every call. Equality rests on offer id alone.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OfferCargo extends BaseCargoInfo {
    /**
     * Equal whenever offer ids match, regardless of spec, quantity or price, so two specs of the
     * same offer compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null
                && obj instanceof OfferCargo
                && getOfferId() == ((OfferCargo) obj).getOfferId();
    }

    public long getOfferId() {
        return getLongValue("offerId");
    }

    public String getTitle() {
        return getString("title");
    }

    public int getMinOrderQuantity() {
        return getIntValue("minOrderQuantity");
    }

    public int getMinOrderRate() {
        return getIntValue("minOrderRate");
    }

    public String getUnit() {
        return getString("unit");
    }

    public String getImageUrl() {
        return getString("imageUrl");
    }

    public String getPrice() {
        return getString("price");
    }

    public String getDiscountPrice() {
        return getString("discountPrice");
    }

    /**
     * Parsed once and reused, so later changes to the underlying properties array are not seen
     * through this cache.
     */
    private List<Map> properties;

    public List<Map> getProperties() {
        if (properties == null) {
            properties = JSON.parseArray(JSON.toJSONString(this.getJSONArray("properties")), Map.class);
        }
        return properties;
    }

    public int getLimitCount() {
        return getIntValue("limitCount");
    }

    public Boolean getLimited() {
        return getBoolean("limited");
    }

    public JSONObject getError() {
        return getJSONObject("error");
    }

    /**
     * Unlike the cached lists, this reparses the titleTags array on each call and returns a new
     * list.
     */
    public List<TitleTag> getTitleTags() {
        return JSON.parseArray(JSON.toJSONString(getJSONArray("titleTags")), TitleTag.class);
    }

    public String getManFanDesc() {
        return getString("manFanDesc");
    }

    public String getCouponDesc() {
        return getString("couponDesc");
    }

    private List<StepPrice> stepPrices;

    public List<StepPrice> getStepPrices() {
        if (stepPrices == null) {
            stepPrices = JSON.parseArray(JSON.toJSONString(this.getJSONArray("stepPrices")), StepPrice.class);
        }
        return stepPrices;
    }

    public static class TitleTag implements IMTOPDataObject {
        public String imageUrl;
    }

    public String getMessage() {
        return getString("message");
    }

    private List<Offer.NewTagsList> newTagsLists;

    /**
     * Reads the contentTags key but caches the result in newTagsLists, parsed into
     * Offer.NewTagsList once.
     */
    public List<Offer.NewTagsList> getContentTags() {
        if (newTagsLists == null) {
            newTagsLists = JSON.parseArray(JSON.toJSONString(this.getJSONArray("contentTags")), Offer.NewTagsList.class);
        }

        return newTagsLists;
    }

    public boolean isChecked() {
        return getBooleanValue("checked");
    }

    public String getBuyPrice() {
        return getString("buyPrice");
    }

    public int getTradableQuantity() {
        return getIntValue("tradableQuantity");
    }

    public String getTotalPrice() {
        return getString("totalPrice");
    }

    public String getSpecId() {
        return getString("specId");
    }
}
