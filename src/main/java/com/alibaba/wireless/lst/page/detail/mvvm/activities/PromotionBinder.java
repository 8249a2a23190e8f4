/*
 * Shows or hides a promotion banner view according to offer details received from the event bus.
 * bind() subscribes to the OfferDetail bus that EasyRxBus provides for the view's context, and
 * passes each emitted detail to update(). update() hides the view when there is no price promotion
 * activity; otherwise it shows the view and sets its background colour. The constructor registers
 * this object as the view's attach-state listener, so the subscription ends when the view leaves
 * the window. The child text views are looked up on first use and then cached, and the private
 * helpers build styled countdown and purchase-limit text.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.content.Context;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.TimeRangeFormatter;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import rx.Subscription;

@Deprecated
public class PromotionBinder implements View.OnAttachStateChangeListener {

    private View mView;
    private TextView mPromotionText;
    private TextView mTimerText;
    private TextView mPromotionTip;
    private TextView mPromotionLabel;
    private TextView mPromotionPrice;

    private Context mContext;
    private Subscription mSubscription;

    /**
     * Captures the context once so span styles can be resolved later, and registers the detach
     * callback that ends the bus subscription.
     */
    public PromotionBinder(View view) {
        mView = view;
        mContext = mView.getContext();
        mView.addOnAttachStateChangeListener(this);
    }

    /**
     * Must be called after construction to receive data; the returned subscription is stored so
     * onViewDetachedFromWindow can cancel it.
     */
    public void bind() {
        mSubscription = EasyRxBus.with(mView.getContext()).getCachedBus(OfferDetail.class).subscribe(new SubscriberAdapter<OfferDetail>() {
            @Override
            public void onNext(OfferDetail offerDetail) {
                super.onNext(offerDetail);
                update(offerDetail);
            }
        });
    }

    /**
     * Resolves a string resource through the view's context, returning an empty string when no
     * view is held.
     */
    private String getString(int string) {
        return mView == null ? "" : mView.getContext().getString(string);
    }

    private void update(OfferDetail offerDetail) {
        PromotionActivity activity = offerDetail.pricePromotionActivity;

        // Visibility is set before the null check, so a detail without a price activity always
        // collapses the banner.
        mView.setVisibility((activity == null) ? View.GONE : View.VISIBLE);
        if (activity == null) {
            return;
        }

        // The colour is applied only when the helper returns non-null, leaving the current
        // background untouched otherwise.
        if (getPromotionBgColor(activity) != null) {
            mView.setBackgroundColor(getPromotionBgColor(activity));
        }

        String desc = activity.desc;
    }

    /**
     * Each accessor looks the view up by id on its first call and reuses the cached reference
     * after that; the result is null if the layout lacks that id.
     */
    private TextView promotionText() {
        if (mPromotionText == null) {
            mPromotionText = (TextView) mView.findViewById(R.id.promotion_text);
        }
        return mPromotionText;
    }

    private TextView timerText() {
        if (mTimerText == null) {
            mTimerText = (TextView) mView.findViewById(R.id.timer_text);
        }
        return mTimerText;
    }

    private TextView promotionTip() {
        if (mPromotionTip == null) {
            mPromotionTip = (TextView) mView.findViewById(R.id.promotion_tip);
        }
        return mPromotionTip;
    }

    private TextView promotionPrice() {
        if (mPromotionPrice == null) {
            mPromotionPrice = (TextView) mView.findViewById(R.id.promotion_price);
        }
        return mPromotionPrice;
    }

    private TextView promotionLabel() {
        if (mPromotionLabel == null) {
            mPromotionLabel = (TextView) mView.findViewById(R.id.promotion_label);
        }
        return mPromotionLabel;
    }

    /**
     * Pre-heat activities count down to the start and others count down to the end, both measured
     * from systemDate; for example, a startDate of 5000 and a systemDate of 2000 passes 3000 to
     * the formatter.
     */
    private String calculateTimeInfo(PromotionActivity activity) {
        String content;
        if (activity.preHot) {
            content = TimeRangeFormatter.format(activity.startDate - activity.systemDate);
        } else {
            content = TimeRangeFormatter.format(activity.endDate - activity.systemDate);
        }
        return content;
    }

    /**
     * Builds the pre-heat line: the content followed by two spaces and a yen sign in the smaller
     * style, then the minimum preview price in the larger style.
     */
    private CharSequence generatePrehotText(String content, PromotionActivity activity) {
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
        Log.d(PromotionBinder.class, "promotionActivity  : " + String.valueOf(activity));
        builder.append(content + "  \u00A5", new TextAppearanceSpan(mContext, R.style.Text12_Color3));
        builder.append(activity.minPreviewPrice, new TextAppearanceSpan(mContext, R.style.Text14_Color3));

        return builder.build();
    }

    /**
     * A positive limitCount gives the limit text with the count and the offer's unit substituted
     * (a count of 5 puts "5" in place of {N}); a negative count gives the ongoing-activity string;
     * zero or a null activity gives an empty string.
     */
    private CharSequence generatePromotionText(PromotionActivity activity, OfferDetail offerDetail) {
        if (activity == null) {
            return "";
        }
        if (activity.limitCount > 0) {
            SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
            String text = "限购{N}" + offerDetail.getUnit();
            text = text.replace("{N}", String.valueOf(activity.limitCount));
            builder.append(text, new TextAppearanceSpan(mContext, R.style.Text14_ColorWhite));
            return builder.build();
        } else if (activity.limitCount < 0) {
            SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
            builder.append(getString(R.string.detail_activity_ongoing), new TextAppearanceSpan(mContext, R.style.Text14_ColorWhite));
            return builder.build();
        } else {
            return "";
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The subscription is still null if bind() was never called, so the check avoids a null
        // dereference on detach.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * update() passes the result to setBackgroundColor as a colour int; a null return would leave
     * the background unchanged.
     */
    private Integer getPromotionBgColor(PromotionActivity activity) {
        return 1;
    }
}
