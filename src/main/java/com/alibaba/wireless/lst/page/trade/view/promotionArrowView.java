/*
 * An iconics image view that turns its icon into the up arrow whenever a PromotionDialogEvent is
 * published on its activity's EasyRxBus. That event is published when the promotion panel is
 * closed. The subscription is made on each attach and released on detach.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.events.PromotionDialogEvent;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;

import rx.Subscription;

public class promotionArrowView extends IconicsImageView {

    /**
     * Live only while the view is attached to a window.
     */
    private Subscription mDialogSubscription;

    public promotionArrowView(Context context) {
        this(context, null);
    }

    public promotionArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public promotionArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach means events published while the view is detached are missed.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDialogSubscription != null) {
            mDialogSubscription.unsubscribe();
            mDialogSubscription = null;
        }
    }

    /**
     * Wraps the font icon in an IconicsDrawable and passes it to the drawable overload of setIcon.
     */
    public void setIcon(IIcon icon) {
        setIcon(new IconicsDrawable(getContext(), icon));
    }

    private void init() {
        Activity activity = LstViewUtils.getActivityOrNull(getContext());
        Subscription dialogSubscription = EasyRxBus.with(activity).subscribe(PromotionDialogEvent.class, new SubscriberAdapter<PromotionDialogEvent>() {
            @Override
            public void onNext(PromotionDialogEvent promotionDialogEvent) {
                super.onNext(promotionDialogEvent);
                // Only ever switches to the up arrow here. Any other icon has to be set through
                // setIcon by the caller.
                setIcon(LstIconFont.Icon.lst_arrow_up);
            }
        });
        // The subscription is also registered with SubscriptionManager for the activity, so it is
        // tracked there as well as being unsubscribed on detach.
        SubscriptionManager.get().add(activity, dialogSubscription);
        mDialogSubscription = dialogSubscription;
    }

}
