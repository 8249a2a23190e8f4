/*
 * Renders a promotion banner on the offer detail page, using either a single-price layout or a
 * tiered ("gear") layout. The host calls create once to inflate the layout. It then calls bind
 * with a Promotion: a null Promotion hides the view, and anything else is passed to update. update
 * looks up the child views on every call. For each field it picks either the normal view or its
 * gear-layout twin, depending on whether gearInfos has fewer than two entries. A single call to
 * Promotion.setPriceInfo fills either gearInfos (one entry per tier) or the single promotionPrice,
 * never both.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.summery.SummeryGenerator;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The class keeps no fields, because update finds every view by id on each call, so one instance
 * can bind any number of inflated views.
 */
public class HighlightPromotionComponent implements Component<HighlightPromotionComponent.Promotion>, View.OnAttachStateChangeListener {

    @Override
    public View create(Context context, ComponentModel config) {
        // Inflating with a null parent drops the layout_ attributes of the XML root, so sizing is
        // left to whichever container adds this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_highlight_promotion, null);
        view.addOnAttachStateChangeListener(this);
        return view;
    }

    @Override
    public void bind(View view, Promotion promotion) {
        // Visibility is set before the early return, so a reused view that showed a promotion
        // earlier is hidden when null arrives.
        view.setVisibility(promotion == null ? View.GONE : View.VISIBLE);
        if (promotion == null) {
            return;
        }
        update(view, promotion);
    }

    /**
     * Each optional field follows the same pattern: null hides its views, and non-null shows and
     * fills them, so a rebind clears what a previous promotion left visible.
     */
    private void update(View view, Promotion promotion) {
        TextView promotionTextView = (TextView) view.findViewById(R.id.promotion_text);
        TextView timerTextView = (TextView) view.findViewById(R.id.timer_text);
        TextView promotionLabelView = (TextView) view.findViewById(R.id.promotion_label);
        TextView promotionTipView = (TextView) view.findViewById(R.id.promotion_tip);
        TextView promotionPriceView = (TextView) view.findViewById(R.id.promotion_price);

        TextView gearPromotionLabelView = (TextView) view.findViewById(R.id.gear_promotion_label);
        TextView gearDescTextView = (TextView) view.findViewById(R.id.gear_desc_text);
        TextView gearTimerTextView = (TextView) view.findViewById(R.id.gear_timer_text);
        View gearTitleView = view.findViewById(R.id.gear_title);
        View gearPricesView = view.findViewById(R.id.gear_prices);
        TextView price1View = (TextView) view.findViewById(R.id.gear_price_1);
        TextView count1View = (TextView) view.findViewById(R.id.gear_count_1);
        TextView price2View = (TextView) view.findViewById(R.id.gear_price_2);
        TextView count2View = (TextView) view.findViewById(R.id.gear_count_2);
        TextView price3View = (TextView) view.findViewById(R.id.gear_price_3);
        TextView count3View = (TextView) view.findViewById(R.id.gear_count_3);
        View normalPromotionView = view.findViewById(R.id.normal_promotion);

        LstImageView promotionBgView = (LstImageView) view.findViewById(R.id.promotion_bg);
        view.setVisibility(promotion == null ? View.GONE : View.VISIBLE);
        if (promotion == null) {
            return;
        }
        promotionBgView.setImageUrl(promotion.backgroundUrl);
        if (promotion.promotionTip != null) {
            promotionTipView.setVisibility(View.VISIBLE);
            promotionTipView.setText(promotion.promotionTip);
            // The cast requires the parent to supply MarginLayoutParams. The margins of 2dp left
            // and 10dp top and bottom are rewritten each time the tip is shown.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) promotionTipView.getLayoutParams();
            lp.leftMargin = ScreenUtil.dpToPx(2);
            lp.topMargin = ScreenUtil.dpToPx(10);
            lp.bottomMargin = ScreenUtil.dpToPx(10);
            promotionTipView.setLayoutParams(lp);
        } else {
            promotionTipView.setVisibility(View.GONE);
        }
        if (promotion.promotionText != null) {
            // The flag is true for zero or one tier, which sends the text to promotion_text. For
            // example, with three gearInfos, 3 < 2 is false, so gear_desc_text shows the text and
            // promotion_text is hidden.
            bindTargetView(promotionTextView, gearDescTextView, CollectionUtils.sizeOf(promotion.gearInfos) < 2, promotion.promotionText, 0, 0);
        } else {
            promotionTextView.setVisibility(View.GONE);
            gearDescTextView.setVisibility(View.GONE);
        }
        if (promotion.promotionLabel != null) {
            // A colour argument of 0 leaves the text colour as it is. The orange drawable is
            // applied to whichever label view is chosen.
            bindTargetView(promotionLabelView, gearPromotionLabelView, CollectionUtils.sizeOf(promotion.gearInfos) < 2, promotion.promotionLabel, 0, R.drawable.orange_lable_dp50);
        } else {
            promotionLabelView.setVisibility(View.GONE);
            gearPromotionLabelView.setVisibility(View.GONE);
        }
        if (promotion.timerText != null) {
            // Passing -1 fails the textColorRes > 0 check, so the timer keeps the colour its
            // layout defines.
            bindTargetView(timerTextView, gearTimerTextView, CollectionUtils.sizeOf(promotion.gearInfos) < 2, promotion.timerText, -1, 0);
        } else {
            timerTextView.setVisibility(View.GONE);
            gearTimerTextView.setVisibility(View.GONE);
        }
        if (promotion.promotionPrice != null) {
            promotionPriceView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(promotion.promotionPrice);
            // Bolds everything before the first '/', so "12.50/box" renders "12.50" in bold. The
            // text must contain a '/', because indexOf returns -1 otherwise and setSpan rejects
            // that range.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, promotion.promotionPrice.toString().indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promotionPriceView.setText(spannableString);
        } else {
            promotionPriceView.setVisibility(View.GONE);
        }

        promotionBgView.setImageUrl(promotion.backgroundUrl);

        // These three visibilities use the same threshold as bindTargetView: with zero or one tier
        // the normal block shows, and with two or more the gear title and price row show.
        normalPromotionView.setVisibility(CollectionUtils.sizeOf(promotion.gearInfos) > 1 ? View.GONE : View.VISIBLE);

        gearTitleView.setVisibility(CollectionUtils.sizeOf(promotion.gearInfos) > 1 ? View.VISIBLE : View.GONE);
        gearPricesView.setVisibility(CollectionUtils.sizeOf(promotion.gearInfos) > 1 ? View.VISIBLE : View.GONE);

        // Tiers fill fixed slots. The first two are always filled here, the third only when it
        // exists, and a fourth or later tier is not displayed.
        if (CollectionUtils.sizeOf(promotion.gearInfos) > 1) {
            price1View.setText(promotion.gearInfos.get(0).priceText);
            count1View.setText(promotion.gearInfos.get(0).countText);
            price2View.setText(promotion.gearInfos.get(1).priceText);
            count2View.setText(promotion.gearInfos.get(1).countText);

            // With exactly two tiers the third slot is INVISIBLE rather than GONE, so it still
            // takes its space in the row.
            price3View.setVisibility(CollectionUtils.sizeOf(promotion.gearInfos) > 2 ? View.VISIBLE : View.INVISIBLE);
            count3View.setVisibility(CollectionUtils.sizeOf(promotion.gearInfos) > 2 ? View.VISIBLE : View.INVISIBLE);
            if (CollectionUtils.sizeOf(promotion.gearInfos) > 2) {
                price3View.setText(promotion.gearInfos.get(2).priceText);
                count3View.setText(promotion.gearInfos.get(2).countText);
            }
        }
    }

    /**
     * usePassiveEvent picks the view that receives the text and shows it, and hides the other.
     * Colour is applied only for a positive resource id and the background only for a non-zero
     * one, so otherwise the view keeps whatever an earlier bind set.
     */
    private void bindTargetView(TextView textView, TextView otherTextView, boolean usePassiveEvent, CharSequence text, int textColorRes, int backgroundRes) {
        textView.setVisibility(usePassiveEvent ? View.VISIBLE : View.GONE);
        otherTextView.setVisibility(usePassiveEvent ? View.GONE : View.VISIBLE);
        TextView resultView = usePassiveEvent ? textView : otherTextView;

        if (textColorRes > 0) {
            // The colour is resolved through the application's Resources rather than the view's
            // context.
            resultView.setTextColor(AppUtil.getApplication().getResources().getColor(textColorRes));
        }
        if (backgroundRes != 0) {
            resultView.setBackgroundResource(backgroundRes);
        }
        resultView.setText(text);
    }

    @Override
    public void unbind(View view, Promotion component) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    /**
     * A plain data holder. The caller fills it directly or through setPriceInfo before passing it
     * to bind.
     */
    public static class Promotion {
        public int status;
        public String desc;
        public String scene;
        public String backgroundUrl;
        public int backgroundColor;
        public CharSequence promotionTip;
        public CharSequence promotionText;
        public String promotionLabel;
        public String timerText;
        public int timerTextColor;
        public CharSequence promotionPrice;
        public List<GearInfo> gearInfos;

        public Promotion() {
        }

        /**
         * In multi-gear mode this builds a fresh list, replacing any earlier gearInfos, with one
         * GearInfo per GearPrice in list order. Otherwise it formats one promotionPrice, telling
         * the generator whether the offer has a non-empty minimum discount price.
         */
        public void setPriceInfo(PromotionActivity activity, OfferDetail offerDetail) {
            if (activity.isMultiGearPrice()) {
                gearInfos = new ArrayList<>();
                for (GearPrice gearPrice : activity.multiGearPriceModelList) {
                    GearInfo gearInfo = new GearInfo();
                    gearInfo.priceText = SummeryGenerator.generatePromotionPrice(AppUtil.getApplication(), gearPrice.promotionPrice, offerDetail.getUnit());

                    // A tier without nextCountAt is open-ended. With unit "pcs", countAt 10 and
                    // nextCountAt 50 give "10-49pcs", and a last tier with countAt 50 gives
                    // "≥50pcs".
                    if (gearPrice.nextCountAt == null) {
                        gearInfo.countText = "≥" + gearPrice.countAt + offerDetail.getUnit();
                    } else {
                        gearInfo.countText = gearPrice.countAt + "-" + (gearPrice.nextCountAt - 1) + offerDetail.getUnit();
                    }

                    gearInfos.add(gearInfo);
                }
            } else {
                promotionPrice = SummeryGenerator.generatePromotionPrice(AppUtil.getApplication(), offerDetail, !TextUtils.isEmpty(offerDetail.getMinDiscountPrice()));
            }
        }

        public static class GearInfo {
            public CharSequence priceText;
            public CharSequence countText;
        }
    }
}
