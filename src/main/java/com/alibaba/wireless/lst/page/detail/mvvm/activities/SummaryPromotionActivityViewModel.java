/*
 * Converts promotion activities and coupon info from an offer detail into display rows for the
 * activity summary. Each row holds a name, styled content text, up to three gifts, an icon URL, a
 * jump flag and a jump URL. The static builders walk the activities in order and skip filtered
 * entries; they merge every man-fan activity into the row created for the first one, and give
 * every other activity its own row. Two of the builders also append one coupon row, filtered by
 * predict or full-predict flags. Content text comes from generateContent, which joins item
 * summaries and highlights parameters through wrapSpannableBuilder.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.formatter.StringFormatter;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合所有优惠活动信息
 */
public class SummaryPromotionActivityViewModel {
    /**
     * Resolved from the application once, when the class loads, so the application must be
     * available before this class is first used.
     */
    private static final String COUPON = AppUtil.getApplication().getString(R.string.common_dicount_voucher);
    /** 原始信息 */
    public PromotionActivity promotionActivity;
    /** 策略名 */
    public CharSequence name;
    /** 详细信息 */
    public CharSequence content;

    /** 策略设置的赠品 */
    public List<PromotionActivity.GiftOffer> gifts;

    /** 活动icon，不为空时展示 */
    public String iconImgUrl;

    /** 活动直接跳转？ */
    public boolean directJump;

    /** 跳转url */
    public String jumpUrl;

    public String scene;

    /**
     * Returns null rather than an empty list for empty input, but a list holding only nulls yields
     * an empty list. For example, [A man-fan, B, C man-fan] gives two rows: A with C's content
     * merged in, at A's position, followed by B.
     */
    public static ArrayList<SummaryPromotionActivityViewModel> build(ArrayList<PromotionActivity> activityModelList, Context cxt) {
        if (CollectionUtils.isEmpty(activityModelList)) {
            return null;
        }

        // 组装成展示用的数据结构
        ArrayList<SummaryPromotionActivityViewModel> models = new ArrayList<>();
        SummaryPromotionActivityViewModel manFanModel = null;

        for (PromotionActivity activity : activityModelList) {

            if (activity == null) {
                continue;
            }

            // The merged row keeps the name, gifts, icon and jump settings of the first man-fan
            // activity; later ones only extend its content.
            if (activity.isManFan()) { // 如果是满返 则全部合并进入一个item里面
                if (manFanModel == null) {
                    manFanModel = new SummaryPromotionActivityViewModel(activity, cxt);
                    models.add(manFanModel);
                } else {
                    manFanModel.mergeSummary(activity, cxt);
                }
            } else {
                models.add(new SummaryPromotionActivityViewModel(activity, cxt));
            }
        }

        return models;
    }

    public static ArrayList<SummaryPromotionActivityViewModel> buildWithPredict(ArrayList<PromotionActivity> activityModelList, Context cxt, boolean showPredict, boolean showFullPredict) {
        if (CollectionUtils.isEmpty(activityModelList)) {
            return null;
        }

        // 组装成展示用的数据结构
        ArrayList<SummaryPromotionActivityViewModel> models = new ArrayList<>();
        SummaryPromotionActivityViewModel manFanModel = null;

        for (PromotionActivity activity : activityModelList) {

            if (activity == null) {
                continue;
            }

            // The predict and full-predict filters never drop man-zeng activities, so those are
            // shown whatever the flags are.
            if (!showPredict && activity.predictPriceActivity && !activity.isManZeng()) {
                continue;
            }

            if (!showFullPredict && activity.fullPredictPriceActivity && !activity.isManZeng()) {
                continue;
            }

            if (activity.isManFan()) { // 如果是满返 则全部合并进入一个item里面
                if (manFanModel == null) {
                    manFanModel = new SummaryPromotionActivityViewModel(activity, cxt);
                    models.add(manFanModel);
                } else {
                    manFanModel.mergeSummary(activity, cxt);
                }
            } else {
                models.add(new SummaryPromotionActivityViewModel(activity, cxt));
            }
        }

        return models;
    }

    /**
     * Requires a non-null activity list with non-null entries, since neither is checked. Only
     * predict-price activities that are not man-zeng are kept, and a coupon row is added only when
     * at least one predict coupon has content.
     */
    public static List<SummaryPromotionActivityViewModel> buildWithActivityAndCoupon(OfferDetail model, Context cxt) {
        List<SummaryPromotionActivityViewModel> models = new ArrayList<>();

        SummaryPromotionActivityViewModel fanModel = null;

        ArrayList<PromotionActivity> activityModelList = model.getActivityModelList();
        for (int i = 0; i < activityModelList.size(); i ++) {
            PromotionActivity activity = activityModelList.get(i);

            // 只显示预测价活动
            if (!activity.predictPriceActivity || activity.isManZeng()) {
                continue;
            }

            // add fan activity
            if (activity.isManFan()) {
                if (fanModel == null) {
                    fanModel = new SummaryPromotionActivityViewModel(activity, cxt);
                    models.add(fanModel);
                } else {
                    fanModel.mergeSummary(activity, cxt);
                }
            } else {
                models.add(new SummaryPromotionActivityViewModel(activity, cxt));
            }
        }

        // add coupon info
        if (model.couponInfoModel != null) {
            // Passing false selects coupons flagged as predict-price.
            SummaryPromotionActivityViewModel couponModel = new SummaryPromotionActivityViewModel(model.couponInfoModel, false);
            if (!TextUtils.isEmpty(couponModel.content)) {
                models.add(couponModel);
            }
        }
        return models;
    }

    /**
     * Mirrors buildWithActivityAndCoupon but keeps full-predict activities and, by passing true,
     * full-predict coupons.
     */
    public static List<SummaryPromotionActivityViewModel> buildFullWithActivityAndCoupon(OfferDetail model, Context cxt) {
        List<SummaryPromotionActivityViewModel> models = new ArrayList<>();

        SummaryPromotionActivityViewModel fanModel = null;

        ArrayList<PromotionActivity> activityModelList = model.getActivityModelList();
        for (int i = 0; i < activityModelList.size(); i ++) {
            PromotionActivity activity = activityModelList.get(i);

            // 只显示全额预测价活动
            if (!activity.fullPredictPriceActivity || activity.isManZeng()) {
                continue;
            }

            // add fan activity
            if (activity.isManFan()) {
                if (fanModel == null) {
                    fanModel = new SummaryPromotionActivityViewModel(activity, cxt);
                    models.add(fanModel);
                } else {
                    fanModel.mergeSummary(activity, cxt);
                }
            } else {
                models.add(new SummaryPromotionActivityViewModel(activity, cxt));
            }
        }

        // add coupon info
        if (model.couponInfoModel != null) {
            SummaryPromotionActivityViewModel couponModel = new SummaryPromotionActivityViewModel(model.couponInfoModel, true);
            if (!TextUtils.isEmpty(couponModel.content)) {
                models.add(couponModel);
            }
        }
        return models;
    }

    /**
     * A null addition leaves the content as it is; empty content takes the addition as it stands;
     * otherwise the two are joined with "; ", so "A" and "B" become "A; B" with their spans kept
     * by TextUtils.concat.
     */
    private void mergeSummary(PromotionActivity activity, Context cxt) {
        CharSequence added = generateContent(activity, cxt);
        if (added != null) {
            content = content == null ? added : TextUtils.concat(content, "; ", added);
        }
    }

    /**
     * The activity must be non-null. jumpUrl comes from the first item's mUrl and stays null when
     * the activity has no items.
     */
    public SummaryPromotionActivityViewModel(PromotionActivity activity, Context cxt) {
        this.promotionActivity = activity;
        name = promotionActivity.name;

        scene = promotionActivity.scene;
        content = generateContent(activity, cxt);
        gifts = generateGiftOffers(activity);

        iconImgUrl = this.promotionActivity.iconImgUrl;
        directJump = this.promotionActivity.directJump;

        if (!CollectionUtils.isEmpty(this.promotionActivity.items)) {
            this.jumpUrl = this.promotionActivity.items.get(0).mUrl;
        }
    }

    /**
     * A coupon is skipped if it is predict-price while showPredict is false, or full-predict while
     * showFull is false. The remaining display texts are joined with ";" and the trailing
     * separator is removed, so "a" and "b" give "a;b", and no coupons give an empty string. The
     * placeholder PromotionActivity and the unset gifts, icon and jump fields keep their defaults.
     */
    public SummaryPromotionActivityViewModel(CouponInfoModel couponInfoModel, boolean showPredict, boolean showFull) {
        promotionActivity = new PromotionActivity();
        name = COUPON;

        StringBuilder contentBuilder = new StringBuilder();
        for (CouponInfoModel.CouponModel couponModel : couponInfoModel.couponModelList) {
            if ((!showPredict && couponModel.predictPriceCoupon) || (!showFull && couponModel.fullPredictPriceCoupon)) {
                continue;
            }

            contentBuilder.append(couponModel.displayContent).append(";");
        }
        if (contentBuilder.length() > 0) {
            contentBuilder.deleteCharAt(contentBuilder.length() - 1);
        }
        content = contentBuilder.toString();
    }

    public SummaryPromotionActivityViewModel(CouponInfoModel couponInfoModel, boolean isFull) {
        promotionActivity = new PromotionActivity();
        name = COUPON;

        StringBuilder contentBuilder = new StringBuilder();
        for (CouponInfoModel.CouponModel couponModel : couponInfoModel.couponModelList) {
            // isFull chooses which single flag qualifies a coupon, so a coupon carrying both flags
            // appears in both kinds of row.
            if (!isFull) {
                if (couponModel.predictPriceCoupon) {
                    contentBuilder.append(couponModel.displayContent).append(";");
                } else {
                    continue;
                }
            } else {
                if (couponModel.fullPredictPriceCoupon) {
                    contentBuilder.append(couponModel.displayContent).append(";");
                } else {
                    continue;
                }
            }
        }
        if (contentBuilder.length() > 0) {
            contentBuilder.deleteCharAt(contentBuilder.length() - 1);
        }
        content = contentBuilder.toString();
    }

    public CharSequence name() {
        return name;
    }

    public List<PromotionActivity.GiftOffer> generateGiftOffers(PromotionActivity activity) {
        // Gifts are collected only for the "lstmz" scene; any other scene returns null.
        if (!TextUtils.equals(activity.scene, "lstmz")) {
            return null;
        }

        ArrayList<PromotionActivity.Item> subActivityList = activity.items;
        List<PromotionActivity.GiftOffer> result = new ArrayList<>();

        // No items gives null, while items without offers give an empty list.
        if (CollectionUtils.sizeOf(subActivityList) == 0) {} else {
            for (int i = 0; i < subActivityList.size(); i++) {
                PromotionActivity.Item item = subActivityList.get(i);
                if (item.offers != null) {
                    result.addAll(item.offers);
                    // Offers are gathered across items in order, and the list is cut to the first
                    // three as soon as it reaches three; for example, items with 2 and 2 offers
                    // give 4, trimmed to 3.
                    if (result.size() >= 3) { // 最多取3个赠品
                        result = result.subList(0, 3);
                        return result;
                    }
                }
            }

            return result;
        }

        return null;
    }

    /**
     * 组装成明细的CharSequence，没有明细时返回null
     */
    public CharSequence generateContent(PromotionActivity activity, Context cxt) {
        // Returns null for an activity without items. Otherwise each item contributes its summary,
        // or its desc formatted with its params when the summary is empty. Items after the first
        // are prefixed with a comma, pre-heat activities add the pre-start prefix to every item,
        // and a note is added in parentheses, or, for man-zeng without a note, the no-more-gifts
        // string.
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        ArrayList<PromotionActivity.Item> subActivityList;
        subActivityList = activity.items;

        if (CollectionUtils.sizeOf(subActivityList) == 0) {
            return null;
        } else {
            for (int j = 0; j < subActivityList.size(); j++) {
                PromotionActivity.Item subActivity = subActivityList.get(j);
                String summary = subActivity.summary;

                if (TextUtils.isEmpty(summary)) {
                    summary = StringFormatter.format(subActivity.desc, subActivity.params);
                }

                StringBuilder sb = new StringBuilder();
                sb.append((j == 0 ? "" : ",")).append(activity.preHot ? "即将开始, " : "").append(summary);

                if (!TextUtils.isEmpty(subActivity.note)) {
                    sb.append("(" + subActivity.note + ")");
                } else if (activity.isManZeng()) {
                    sb.append(cxt.getString(R.string.detail_gifts_stop_after_none));
                }

                // 明细中的高亮处理
                if (subActivity.highlightParams != null && subActivity.highlightParams.length > 0) {
                    wrapSpannableBuilder(cxt, builder, sb.toString(), subActivity.highlightParams);
                } else {
                    builder.append(sb.toString(), new TextAppearanceSpan(cxt, R.style.Text11_Color6));
                }
            }
        }

        return builder.build();
    }

    /**
     * textDesc是需要被设置颜色的文字数组，textComplete是完整的原文本
     *
     * @param builder
     * @param textComplete
     * @param textDesc
     */
    private void wrapSpannableBuilder(Context cxt, SmarterSpannableBuilder builder, String textComplete, String[] textDesc) {
        if (builder == null) {
            return;
        }

        // 需要上色的字符串前面的字符串
        int lastTxtIdx = 0;
        // Each highlight is searched from just after the previous match, so repeats highlight
        // successive occurrences, while empty or unfound highlights are skipped. For example,
        // "满100减10" with ["100","10"] appends "满" normal, "100" red and "减" normal, then "10" red,
        // ending at index 7 with an empty remainder.
        for (int i = 0; i < textDesc.length; i++) {
            if (!TextUtils.isEmpty(textDesc[i])) {
                int idx = textComplete.indexOf(textDesc[i], lastTxtIdx);
                if (idx >= 0) { // idx是类似{..非红..}{红}{..非红..}
                    builder.append(textComplete.substring(lastTxtIdx, idx), new TextAppearanceSpan(cxt, R.style.Text11_Color6))
                            .append(textComplete.substring(idx, idx + textDesc[i].length()), new TextAppearanceSpan(cxt, R.style.Text11_PredictRed));
                    lastTxtIdx = idx + textDesc[i].length();
                }
            }
        }

        // 剩余部分按普通样式追加
        builder.append(textComplete.substring(lastTxtIdx), new TextAppearanceSpan(cxt, R.style.Text11_Color6));
    }

}
