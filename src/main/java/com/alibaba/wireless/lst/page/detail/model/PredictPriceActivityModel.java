/*
 * Turns a list of predicted-price activities into a display model: an activity type string plus
 * the activities to show. Builder must be used in order: filter to set the source list,
 * threeTypesOfActivities or fullTypesOfActivities to copy matching scenes into its working list,
 * optionally takeCount, then build or fullBuild. build and fullBuild choose the type string from
 * how many activities remain, whether any has scene "lstmz", and, for fullBuild, how long the two
 * price strings are. The model then builds a description text from string resources, picks an
 * image, and reports whether it holds one or several activities.
 */
package com.alibaba.wireless.lst.page.detail.model;

import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class PredictPriceActivityModel {

    public String activityType;

    public List<PredictPriceModel.PredictPriceActivity> activitiesData;

    public PredictPriceActivityModel(String type, List<PredictPriceModel.PredictPriceActivity> data) {
        activityType = type;
        activitiesData = data;
    }

    public String getFullActivitiesDesc() {
        StringBuilder result = new StringBuilder();
        // A null activitiesData or a null scene throws here, because switching on a null String
        // throws.
        for (PredictPriceModel.PredictPriceActivity activity : activitiesData) {
            String scene = activity.scene;
            switch (scene) {
                case "lstmf":
                    String mfTmp = AppUtil.getApplication().getString(R.string.detail_predict_lstmf_desc);
                    // Each description is added once, however many activities share its scene; for
                    // example lstmj, lstcoupon, lstmj gives the mj text, a newline, then the
                    // coupon text.
                    if (!result.toString().contains(mfTmp)) {
                        result.append(mfTmp).append("\n");
                    }
                    break;
                case "lstmj":
                    String mjTmp = AppUtil.getApplication().getString(R.string.detail_predict_lstmj_desc);
                    if (!result.toString().contains(mjTmp)) {
                        result.append(mjTmp).append("\n");
                    }
                    break;
                case "lstcoupon":
                    String couponTmp = AppUtil.getApplication().getString(R.string.detail_predict_coupon_desc);
                    if (!result.toString().contains(couponTmp)) {
                        result.append(couponTmp).append("\n");
                    }
                    break;
                // "lstmz" and unknown scenes add no text.
                case "lstmz":
                default:
                    break;
            }
        }
        if (result.length() > 0) {
            // Removes the trailing newline; an empty result stays empty.
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    public String getManzengOfferImage() {
        for (PredictPriceModel.PredictPriceActivity activity : activitiesData) {
            // An "lstmz" activity with no offers is skipped and the search goes on.
            if ("lstmz".equals(activity.scene) && !CollectionUtils.isEmpty(activity.offers)) {
                PredictPriceModel.PredictPriceOffer offer = activity.offers.get(0);
                if (!TextUtils.isEmpty(offer.offerImage)) {
                    return offer.offerImage;
                }
                // Only the first qualifying activity is tried; if its first offer has no image, ""
                // is returned without looking further.
                break;
            }
        }
        return "";
    }

    public boolean multiActivities() {
        return activitiesData != null && activitiesData.size() > 1;
    }

    public PredictPriceModel.PredictPriceActivity singleActivity() {
        // Throws if activitiesData is empty.
        return activitiesData.get(0);
    }

    public static class Builder {

        private List<PredictPriceModel.PredictPriceActivity> data = new ArrayList<>();

        private String singlePrice = "";

        private String fullPrice = "";

        private List<PredictPriceModel.PredictPriceActivity> sources;

        /**
         * A null list becomes empty, so the scene filters below can loop safely; they throw if
         * filter was never called.
         */
        public Builder filter(List<PredictPriceModel.PredictPriceActivity> allResources) {
            sources = allResources;
            if (sources == null) {
                sources = new ArrayList<>();
            }
            return this;
        }

        public Builder price(String sPrice, String fPrice) {
            // Nulls become "" so fullBuild can take lengths; if price is never called, both stay
            // "" and count as short.
            singlePrice = sPrice == null ? "" : sPrice;
            fullPrice = fPrice == null ? "" : fPrice;
            return this;
        }

        public Builder threeTypesOfActivities() {
            // Appends to the working list, so calling this and fullTypesOfActivities both, or
            // twice, adds duplicates.
            for (PredictPriceModel.PredictPriceActivity activity : sources) {
                if ("lstmj".equals(activity.scene) || "lstmz".equals(activity.scene) || "lstcoupon".equals(activity.scene)) {
                    data.add(activity);
                }
            }
            return this;
        }

        public Builder fullTypesOfActivities() {
            for (PredictPriceModel.PredictPriceActivity activity : sources) {
                if ("lstmj".equals(activity.scene) || "lstmz".equals(activity.scene) || "lstmf".equals(activity.scene) || "lstcoupon".equals(activity.scene)) {
                    data.add(activity);
                }
            }
            return this;
        }

        public Builder takeCount(int count) {
            if (data.size() > count) {
                // Keeps the first count entries as a subList view of the earlier list.
                data = data.subList(0, count);
            }
            return this;
        }

        public PredictPriceActivityModel build() {
            List<PredictPriceModel.PredictPriceActivity> showDatas = new ArrayList<>();
            String type;
            if (data.size() > 1) {
                boolean hasMz = false;
                for (PredictPriceModel.PredictPriceActivity d : data) {
                    // The assignment in the condition stops at the first "lstmz", so hasMz ends
                    // true only if some activity has that scene.
                    if (hasMz = "lstmz".equals(d.scene)) {
                        break;
                    }
                }
                type = hasMz ? "multiple_lstmz_lstcoupon" : "multiple_lstmj_lstcoupon";
                showDatas = data;
            } else {
                // With no activities at all this get(0) throws IndexOutOfBoundsException.
                PredictPriceModel.PredictPriceActivity activity = data.get(0);
                type = activity.scene;
                showDatas.add(activity);
            }
            return new PredictPriceActivityModel(type, showDatas);
        }

        public PredictPriceActivityModel fullBuild() {
            String type;
            // Short means both strings have fewer than 6 characters: "12.50" and "9.90" are short,
            // while "123.45" makes the pair long.
            boolean isShort = singlePrice.length() < 6 && fullPrice.length() < 6;
            boolean hasMZ = false;
            for (PredictPriceModel.PredictPriceActivity activity : data) {
                if (hasMZ = "lstmz".equals(activity.scene)) {
                    break;
                }
            }
            // The two flags give four types, for example short prices plus an "lstmz" activity
            // give "full_short_price_lstmz".
            if (isShort && !hasMZ) {
                type = "full_short_price";
            } else if (isShort && hasMZ) {
                type = "full_short_price_lstmz";
            } else if (!isShort && !hasMZ) {
                type = "full_long_price";
            } else {
                type = "full_long_price_lstmz";
            }
            return new PredictPriceActivityModel(type, data);
        }

    }
}
