/*
 * Returns per-unit base price text for an offer, such as 每kg¥3.5 for baseUnit "kg" and basePrice
 * "3.5", or an empty string.
 */
package com.alibaba.wireless.lst.page.detail.utils;

import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

public class BasePriceHelper {

    public static final String SCENE_MAIN = "main";
    public static final String SCENE_PROMOTION = "promotion";

    /**
     * 生成基准价文案
     */
    public static CharSequence generateBasePrice(OfferDetail offerDetail, String scene) {
        // When several offers share the CSPU, the text is suppressed in every scene.
        if (CollectionUtils.sizeOf(offerDetail.sameCSPUOffers) > 1) {
            return "";
        }

        // Text appears only in the main scene, with newSkuOffer set and both fields non-empty;
        // SCENE_PROMOTION and every other scene fall through to the empty string.
        if (SCENE_MAIN.equals(scene) &&
                offerDetail.newSkuOffer && !TextUtils.isEmpty(offerDetail.basePrice) && !TextUtils.isEmpty(offerDetail.baseUnit)) {
            return "每" + offerDetail.baseUnit + "¥" + offerDetail.basePrice;
        }

        return "";
    }
}
