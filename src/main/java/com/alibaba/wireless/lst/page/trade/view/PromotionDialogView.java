/*
 * An overlay panel of promotion details that slides up into a root ViewGroup and slides back out.
 * `showPromotionDialog` attaches the view with a bottom margin so it covers the screen only down
 * to a given offset. The close button and the dismiss area both run `removePromotionView` and
 * publish a PromotionDialogEvent on the activity's EasyRxBus. Each instance also subscribes to
 * that event while attached, and removes itself at once if it is still marked as shown. The
 * mHasShowDialog flag is shared by show, remove, the animation end and the subscriber, and it
 * decides which of them actually detaches the view.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.events.PromotionDialogEvent;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import rx.Subscription;

public class PromotionDialogView extends FrameLayout {

    private View mPromotionDialog;
    private FrameLayout closeView;
    private LinearLayout dinamicContainer;
    private LinearLayout dismissLl;
    private LinearLayout mPromotionDetail;
    private TextView title;
    /**
     * True from being added in showPromotionDialog until a remove starts or the bus subscriber
     * detaches it. It blocks a second show while set.
     */
    private boolean mHasShowDialog = false;
    /**
     * Subscription created on each attach and dropped on each detach.
     */
    private Subscription mSubscription;

    public boolean isHasShowDialog() {
        return mHasShowDialog;
    }

    /**
     * Appends without clearing, so each call adds one more child to the container.
     */
    public void setDinamicView(View dinamicView) {
        dinamicContainer.addView(dinamicView);
    }

    public PromotionDialogView(Context context) {
        this(context, null);
    }

    public PromotionDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mPromotionDialog = LayoutInflater.from(getContext()).inflate(R.layout.layout_promotion_dialog, this);
        dinamicContainer = (LinearLayout) mPromotionDialog.findViewById(R.id.order_detail_promotion_container);
        dismissLl = (LinearLayout) mPromotionDialog.findViewById(R.id.order_detail_promotion_ll);
        mPromotionDetail = (LinearLayout) mPromotionDialog.findViewById(R.id.order_detail_promotion_detail);
        title = (TextView) mPromotionDialog.findViewById(R.id.order_detail_promotion_title);
        closeView = (FrameLayout) mPromotionDialog.findViewById(R.id.order_detail_promotion_close);
        //阻止下方列表滚动
        mPromotionDialog.setOnClickListener(null);
        dinamicContainer.setOnClickListener(null);
    }

    public void showPromotionDialog(int offsetTop, final ViewGroup mRoot) {
        // A null root, or a panel already marked as shown, makes the call do nothing.
        if (!mHasShowDialog && mRoot != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePromotionView(mRoot);
                    // Publishing after removePromotionView has cleared the flag means this view's
                    // own subscriber skips the instant removal, and the slide-out animation
                    // finishes the job.
                    EasyRxBus.with(LstViewUtils.getActivityOrNull(PromotionDialogView.this.getContext())).publish(PromotionDialogEvent.class, new PromotionDialogEvent());
                }
            });
            dismissLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePromotionView(mRoot);
                    EasyRxBus.with(LstViewUtils.getActivityOrNull(PromotionDialogView.this.getContext())).publish(PromotionDialogEvent.class, new PromotionDialogEvent());
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The overlay stops at offsetTop. For example, with a real screen height of 2340 and
            // offsetTop 2200, the bottom margin is 140 px, leaving that strip uncovered.
            params.bottomMargin = ScreenUtil.getRealScreenHeight() - offsetTop;
            ViewParent oldParent = getParent();
            // A view can have only one parent, so it is detached from any earlier parent before
            // being added to mRoot.
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(this);
            }
            mRoot.addView(this, params);
            mHasShowDialog = true;

            // Slides the detail panel up from one full height below its place to its resting
            // position in 200 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(200);
            mPromotionDetail.startAnimation(translateAnimation);
        }
    }

    public void removePromotionView(final ViewGroup mRoot) {
        if (mRoot != null && mPromotionDialog != null) {
            // The flag is cleared before the animation starts, so a show during the 200 ms slide
            // sets it again and the animation end then keeps the view.
            mHasShowDialog = false;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setDuration(200);
            if (mPromotionDetail != null) {
                mPromotionDetail.startAnimation(translateAnimation);
            }
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Skips detaching when the panel was shown again while sliding out.
                    if (!mHasShowDialog) {
                        mRoot.removeView(PromotionDialogView.this);
                    }
                }

            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes on every attach, so the view hears the event again after being moved
        // between parents.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    private void init() {
        Activity activity = LstViewUtils.getActivityOrNull(getContext());
        Subscription subscription = EasyRxBus.with(activity).subscribe(PromotionDialogEvent.class, new SubscriberAdapter<PromotionDialogEvent>() {
            @Override
            public void onNext(PromotionDialogEvent promotionDialogEvent) {
                // Handles the event when it is published while the panel is still marked as shown.
                // It detaches the panel at once, without the slide-out animation.
                super.onNext(promotionDialogEvent);
                boolean hasShowDialog = isHasShowDialog();
                ViewParent parent = getParent();
                if (hasShowDialog && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(PromotionDialogView.this);
                    mHasShowDialog = false;
                }
            }
        });
        // The subscription is also registered with SubscriptionManager for the activity, in
        // addition to the unsubscribe done on detach.
        SubscriptionManager.get().add(activity, subscription);
        mSubscription = subscription;
    }
}
