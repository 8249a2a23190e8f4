/*
 * Builds the highlighted promotion banner from the offer's price promotion activity, choosing its
 * content by the status PromotionActivityStatus derives. An upcoming activity shows a preview
 * price line and its start time. An already-enjoyed one shows its tip and a countdown. An ongoing
 * one shows promotion text, label, countdown and price info. Any other status, or no activity,
 * yields null, and the exposure event is reported only when a banner is returned.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.formatter.TimeRangeFormatter;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.components.HighlightPromotionComponent;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.PromotionActivityStatus;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionModelTransfer implements ComponentDataTransfer<OfferDetail, HighlightPromotionComponent.Promotion> {

    @Override
    public HighlightPromotionComponent.Promotion transfer(Component component, OfferDetail context) {
        PromotionActivity promotionActivity = context.pricePromotionActivity;
        if (promotionActivity == null) {
            return null;
        }
        HighlightPromotionComponent.Promotion promotion = new HighlightPromotionComponent.Promotion();

        CharSequence promotionTip = promotionActivity.desc;
        promotion.status = PromotionActivityStatus.getActivityStatus(promotionActivity);
        promotion.scene = promotionActivity.scene;
        promotion.backgroundUrl = promotionActivity.backgroundUrl;

        if(PromotionActivityStatus.PRE_ACTIVITY == promotion.status) {
            // When the activity has no description and its scene is "lstdszk", a built-in
            // upcoming-promotion string stands in for it; other scenes keep the empty description.
            if (TextUtils.isEmpty(promotionTip) && TextUtils.equals("lstdszk" ,promotion.scene)) {
                promotionTip = getString(R.string.detail_splash_promotion_upcoming);
            }
            //预热活动
            if (promotionActivity.isMultiGearPrice()) {//价格列表
                // Multi-gear activities show a price range taken from their gear list.
                promotion.promotionTip = generatePrehotText(promotionTip, promotionActivity.multiGearPriceModelList);
            } else {//折扣或单一预览价
                // All other activities show the single minPreviewPrice.
                promotion.promotionTip = generatePrehotText(promotionTip, promotionActivity.minPreviewPrice);
            }
            // startDate is read as epoch milliseconds and formatted in the device's default
            // locale, and the begin text is appended after it.
            String activityStartTime = new SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault()).format(new Date(promotionActivity.startDate));
            promotion.timerText = activityStartTime + getString(R.string.detail_time_begin);
            promotion.timerTextColor = R.color.color_333333;

        } else if(PromotionActivityStatus.ENJOYD_ACTIVITY == promotion.status) {
            //已享受过的活动

            if(TextUtils.isEmpty(promotionTip)&& TextUtils.equals("lstdszk" ,promotion.scene)) {
                promotionTip = getString(R.string.detail_advantage_enjoyed);
            }
            promotion.promotionTip = promotionTip;
            promotion.timerTextColor = R.color.color_333333;
            promotion.timerText = getString(R.string.detail_time_before_end_enjoyed) + calculateTimeInfo(promotionActivity);
        }
        else if(PromotionActivityStatus.IN_ACTIVITY == promotion.status) {
            //进行中的活动
            CharSequence promotionText;
            // Generated limit text replaces an empty description only for the "lstdszk" scene;
            // otherwise the description is used as it is, even when empty.
            if (TextUtils.isEmpty(promotionTip) && TextUtils.equals("lstdszk" ,promotion.scene)) {
                promotionText = generatePromotionText(promotionActivity, context);
            } else {
               promotionText = promotionTip;
            }
            promotion.promotionText = promotionText;
            promotion.promotionLabel = promotionActivity.originName;
            promotion.timerText = getString(R.string.detail_time_before_end) + calculateTimeInfo(promotionActivity);
            promotion.setPriceInfo(promotionActivity, context);
        } else {
            return null;
        }

        DetailAnalysis.get().onHighlightPromotionExpose(context.offerId);

        return promotion;
    }


    private CharSequence generatePromotionText(PromotionActivity mPromotionActivity, OfferDetail context) {
        if (mPromotionActivity == null) {
            return "";
        }

        // A positive limitCount gives purchase-limit text with the count put in place of {N} and
        // the offer's unit appended, so limitCount 5 shows "5". A negative count gives the
        // ongoing-activity string, and zero gives empty text.
        if (mPromotionActivity.limitCount > 0) {
            return new StringBuilder().append(("限购{N}" + context.getUnit()).replace("{N}", String.valueOf(mPromotionActivity.limitCount)));
        } else if (mPromotionActivity.limitCount < 0) {
            return new StringBuilder().append(getString(R.string.detail_activity_ongoing));
        } else {
            return "";
        }
    }

    /**
     * Counts toward the start for a preHot activity and toward the end otherwise, measured from
     * the activity's systemDate rather than the device clock. For example, endDate 10,000,000 and
     * systemDate 6,400,000 pass 3,600,000 to TimeRangeFormatter.
     */
    private String calculateTimeInfo(PromotionActivity mPromotionActivity) {
        long start, end, now;
        long time;
        if (mPromotionActivity.preHot) {
            start = mPromotionActivity.startDate;
            now = mPromotionActivity.systemDate;
            time = start - now;
        } else {
            end = mPromotionActivity.endDate;
            now = mPromotionActivity.systemDate;
            time = end - now;
        }
        return TimeRangeFormatter.format(time);
    }

    /**
     * Appends the description, two spaces and a yuan sign in the Text12_ColorWhite style, then the
     * price run through PriceFormater's removeZero in the Text14_ColorWhite style.
     */
    private CharSequence generatePrehotText(CharSequence activityDesc, String prehotPrice) {
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        builder.append(activityDesc + "  ¥", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_ColorWhite))
                .append(PriceFormater.get().removeZero(prehotPrice), new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text14_ColorWhite));
        return builder.build();
    }


    private CharSequence generatePrehotText(CharSequence activityDesc, List<GearPrice> multiGearPriceModelList) {
        // With fewer than two gears there is no range to show, so the description is returned
        // unstyled.
        if (CollectionUtils.sizeOf(multiGearPriceModelList) < 2) {
            return activityDesc;
        }
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();

        // The range runs from the last gear's promotionPrice to the first one's, so with gears
        // [g0, g1, g2] the text reads price(g2)~price(g0).
        builder.append(activityDesc + "  ¥", new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text12_ColorWhite))
                .append(PriceFormater.get().removeZero(multiGearPriceModelList.get(multiGearPriceModelList.size() - 1).promotionPrice)
                                + "~" + PriceFormater.get().removeZero(multiGearPriceModelList.get(0).promotionPrice),
                        new TextAppearanceSpan(AppUtil.getApplication(), R.style.Text14_ColorWhite));
        return builder.build();
    }

    /**
     * Resolves a string resource through the application context, so the transfer needs no
     * Activity.
     */
    private String getString(int stringId) {
        return AppUtil.getApplication().getString(stringId);
    }
}
