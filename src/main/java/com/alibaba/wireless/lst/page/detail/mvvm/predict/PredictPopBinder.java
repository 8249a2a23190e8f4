/*
 * Builds the content of a predicted-price popup. The constructor inflates one fixed layout and
 * finds its price section and its discount section. The discount section holds a high activity
 * list, a coupon list and a low activity list. bind fills each part and hides the empty ones. Its
 * return value reports only activities and coupons, never prices. The lists are drawn through
 * LayoutBinder with factories that make one row binder per item. Each coupon row can claim its
 * coupon through DetailRepository and rebinds itself with the new status when the claim succeeds.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.predict;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.DetailDateUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.ApplyCouponResult;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * 预测到手价的弹窗组件
 */
@Deprecated
public class PredictPopBinder {
    /**
     * Inflated with no parent, so the root's XML layout params apply only once the caller adds it
     * to a container.
     */
    private LinearLayout mRootView;

    private ViewGroup mPriceView;
    private PredictPriceView mSingleView;
    private PredictPriceView mFullView;

    private ViewGroup mDiscountView;

    private LinearLayout mHighActivityView;
    /**
     * Rows for activities where isManZeng or isManJian is true. They are bound into a separate
     * container from the other activities.
     */
    private LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> mHighActivityBinder;

    private View mCouponView;
    private LinearLayout mCouponListView;
    private LayoutBinder<CouponItemBinder, CouponInfoModel.CouponModel> mCouponBinder;

    private LinearLayout mLowActivityView;
    private LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> mLowActivityBinder;

    /**
     * One factory serves both activity lists. Each call inflates a fresh row with no parent.
     */
    private Func0<DetailActivityBinder> mActivityItemFunc;
    private Func0<CouponItemBinder> mCouponItemFunc;

    public PredictPopBinder(final Context context) {
        mRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_predict_popup, null);
        mPriceView = (ViewGroup) mRootView.findViewById(R.id.predict_pop_price);
        mSingleView = (PredictPriceView) mRootView.findViewById(R.id.predict_pop_price_single);
        mFullView = (PredictPriceView) mRootView.findViewById(R.id.predict_pop_price_full);

        mDiscountView = (ViewGroup) mRootView.findViewById(R.id.predict_pop_discount);

        mHighActivityView = (LinearLayout) mRootView.findViewById(R.id.predict_pop_discount_high_activity);
        mHighActivityBinder = new LayoutBinder<>(mHighActivityView);

        mCouponView = mRootView.findViewById(R.id.predict_pop_discount_coupon);
        mCouponListView = (LinearLayout) mRootView.findViewById(R.id.predict_pop_discount_coupon_list);
        mCouponBinder = new LayoutBinder<>(mCouponListView);

        mLowActivityView = (LinearLayout) mRootView.findViewById(R.id.predict_pop_discount_low_activity);
        mLowActivityBinder = new LayoutBinder<>(mLowActivityView);

        mActivityItemFunc = new Func0<DetailActivityBinder>() {
            @Override
            public DetailActivityBinder call() {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_promotion_activity_detail, null, false);
                return new DetailActivityBinder(itemView);
            }
        };

        mCouponItemFunc = new Func0<CouponItemBinder>() {
            @Override
            public CouponItemBinder call() {
                // Each coupon row is inflated against the coupon list without being attached, so
                // its layout params are kept when the binder adds it.
                return new CouponItemBinder(mCouponListView);
            }
        };
    }

    public ViewGroup getView() {
        return mRootView;
    }

    /**
     * Fills the popup and returns true when at least one activity or coupon is shown. The price
     * section's visibility is set here but does not change the result.
     */
    public boolean bind(PredictPriceModel singlePrice, PredictPriceModel fullPrice, String unit, String baseUnit, List<PromotionActivity> promotionActivity, List<CouponInfoModel.CouponModel> coupons) {
        boolean hasPredictPrice = bindPrice(singlePrice, fullPrice, unit, baseUnit);
        mPriceView.setVisibility(hasPredictPrice ? View.VISIBLE : View.GONE);

        boolean hasActivity = bindActivity(promotionActivity);


        boolean hasCoupon = bindCoupon(coupons);

        // Prices alone do not count. With no activities and a null coupon list the discount
        // section is hidden and false is returned, even if both prices are shown.
        boolean contentVisible = hasActivity || hasCoupon;
        mDiscountView.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        return contentVisible;
    }

    /**
     * The single price shows when its predictPrice is non-empty. The full price shows when its own
     * is non-empty and differs from the single one. Single "9.90" and full "9.90" show only the
     * single row. A null single price lets any non-empty full price show.
     */
    private boolean bindPrice(PredictPriceModel singlePrice, PredictPriceModel fullPrice, String unit, String baseUnit) {
        if (singlePrice != null && !TextUtils.isEmpty(singlePrice.predictPrice)) {
            mSingleView.setVisibility(View.VISIBLE);
            mSingleView.setMultiLine(true);
            mSingleView.bind(AppUtil.getApplication().getString(R.string.detail_predict_single_hint), singlePrice.predictPrice, unit, singlePrice.basePredictPrice, baseUnit, singlePrice.activityList);
        } else {
            mSingleView.setVisibility(View.GONE);
        }
        if (fullPrice != null && !TextUtils.isEmpty(fullPrice.predictPrice)) {
            if (singlePrice != null && TextUtils.equals(singlePrice.predictPrice, fullPrice.predictPrice)) {
                mFullView.setVisibility(View.GONE);
            } else {
                mFullView.setVisibility(View.VISIBLE);
                mFullView.setMultiLine(true);
                mFullView.bind(AppUtil.getApplication().getString(R.string.detail_predict_full_hint), fullPrice.predictPrice, unit, fullPrice.basePredictPrice, baseUnit, fullPrice.activityList);
            }
        } else {
            mFullView.setVisibility(View.GONE);
        }
        // Reads back the visibilities just set, so the result covers every branch above.
        return mSingleView.getVisibility() == View.VISIBLE || mFullView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows and binds the coupon list when it has items, and records an exposure of the shown
     * coupons. A null or empty list hides the coupon part and returns false.
     */
    private boolean bindCoupon(List<CouponInfoModel.CouponModel> list) {
        boolean containsData = !CollectionUtils.isEmpty(list);
        if (containsData) {
            mCouponView.setVisibility(View.VISIBLE);

            mCouponBinder.bind(mCouponItemFunc, list);

            // The coupon uuids are joined with commas for the exposure event. Any item that is not
            // a CouponModel maps to an empty string.
            String couponIdsExposed = new Joiner(",").with(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    if (o instanceof CouponInfoModel.CouponModel) {
                        return ((CouponInfoModel.CouponModel) o).uuid;
                    }
                    return "";
                }
            }).of(list.iterator());
            DetailAnalysis.get().onCouponPopExpose(couponIdsExposed);
        } else {
            mCouponView.setVisibility(View.GONE);
        }
        return containsData;
    }

    /**
     * Splits the activities into two lists and skips any item with directJump set. Both binders
     * are called on every bind, empty lists included. A null or empty input yields two empty lists
     * and false.
     */
    private boolean bindActivity(List<PromotionActivity> promotionActivity) {
        final List<PromotionActivity> highActivities = new ArrayList<>();
        final List<PromotionActivity> lowActivities = new ArrayList<>();
        if (!CollectionUtils.isEmpty(promotionActivity)) {
            for (PromotionActivity item : promotionActivity) {
                if (item.directJump) {
                    continue;
                } else if (item.isManZeng() || item.isManJian()) {
                    highActivities.add(item);
                } else {
                    lowActivities.add(item);
                }
            }
        }

        mHighActivityBinder.bind(mActivityItemFunc, DetailPromotionActivityViewModel.build(highActivities, mRootView.getContext()));
        mLowActivityBinder.bind(mActivityItemFunc, DetailPromotionActivityViewModel.build(lowActivities, mRootView.getContext()));

        return !CollectionUtils.isEmpty(highActivities) || !CollectionUtils.isEmpty(lowActivities);
    }

    /**
     * Binds one coupon row and also serves as the click listener of its claim button.
     */
    static class CouponItemBinder implements LayoutBinder.ViewHolder<CouponInfoModel.CouponModel>, View.OnClickListener {
        private View mView;
        private TextView textTitle;
        private TextView textAmount;
        private TextView textCondition;
        private TextView textDate;
        private View envelopeView;

        private Button textReceive;

        private Button textPackage;

        private TextView textUsed;
        private TextView textSoon;

        public CouponItemBinder(ViewGroup container) {
            mView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_coupon_item_envelope, container, false);
            envelopeView = mView.findViewById(R.id.envelopeView);
            textTitle = (TextView) mView.findViewById(R.id.text_title);
            textAmount = (TextView) mView.findViewById(R.id.text_amount);
            textCondition = (TextView) mView.findViewById(R.id.text_condition);
            textDate = (TextView) mView.findViewById(R.id.text_date);
            textReceive = (Button) mView.findViewById(R.id.text_receive);
            textPackage = (Button) mView.findViewById(R.id.text_package);
            textUsed = (TextView) mView.findViewById(R.id.text_used);
            textSoon = (TextView) mView.findViewById(R.id.text_soon);
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void bind(final CouponInfoModel.CouponModel item, int index) {
            // With an empty threshold the title is left as it was. A threshold of "100" gives
            // "满￥100可用".
            if (!TextUtils.isEmpty(item.threshold)) {
                textTitle.setText("满￥" + item.threshold + "可用");
            }
            textCondition.setText(item.couponName);
            textDate.setText("有效期：" + DetailDateUtils.get().format(item.startDate) + '-' + DetailDateUtils.get().format(item.endDate));
            textAmount.setText(item.amount);
            // Every status view is hidden first, so only one is visible at a time. A status
            // outside 1 to 5 leaves all four hidden and the envelope background unchanged.
            hideStatusView();
            switch (item.displayStatus) {
                case 1:
                    textReceive.setVisibility(View.VISIBLE);
                    // The claim button carries the coupon in its tag, and onClick reads it back
                    // from there.
                    textReceive.setTag(item);
                    textReceive.setOnClickListener(this);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_red);
                    break;
                case 2:
                    textSoon.setText("活动即将开始");
                    textSoon.setVisibility(View.VISIBLE);
                    //红色优惠券信封
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_received_red);
                    break;
                case 3:
                    //领券成功
                    textPackage.setVisibility(View.VISIBLE);
                    // The listener captures this item, so a later bind to another coupon replaces
                    // it with one for the new item.
                    textPackage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Nav.from(textPackage.getContext()).to(Uri.parse(item.mUrl));
                        }
                    });
                    //红色优惠券信封
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_received_red);
                    break;
                case 4:
                    textUsed.setText("已领完");
                    textUsed.setVisibility(View.VISIBLE);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_collected);
                    break;
                case 5:
                    textUsed.setText("已使用");
                    textUsed.setVisibility(View.VISIBLE);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_used);
                    break;
                default:
                    break;
            }
        }

        private void hideStatusView() {
            textReceive.setVisibility(View.GONE);
            textPackage.setVisibility(View.GONE);
            textUsed.setVisibility(View.GONE);
            textSoon.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The tag is set only in status 1. Without a model or uuid the tap does nothing and
            // nothing is tracked.
            final CouponInfoModel.CouponModel couponModel = (CouponInfoModel.CouponModel) v.getTag();
            if (couponModel == null || couponModel.uuid == null)
                return;
            DetailAnalysis.get().couponReceive(couponModel.uuid);
            Observable<ApplyCouponResult> applyCouponResultObservable = DetailRepository.provide().applyCoupon(couponModel.uuid);
            final View button = v;
            // A one-element array lets the terminate action, created before the listener, read the
            // listener assigned further down.
            final View.OnAttachStateChangeListener[] detachListener = new View.OnAttachStateChangeListener[1];
            // Runs after both success and error, so the detach listener is removed once the
            // request ends.
            final Subscription subscription = applyCouponResultObservable.doAfterTerminate(new Action0() {
                @Override
                public void call() {
                    if (detachListener[0] != null) {
                        button.removeOnAttachStateChangeListener(detachListener[0]);
                    }
                }
            }).subscribe(new SubscriberAdapter<ApplyCouponResult>() {
                @Override
                public void onNext(ApplyCouponResult applyCouponResult) {
                    // A claim counts as successful only when data has a non-empty resourceId; any
                    // other reply shows the network-error tip.
                    if (applyCouponResult.data != null && !TextUtils.isEmpty(applyCouponResult.data.resourceId)) {
                        Toasts.showTip(getView().getContext(), getView().getContext().getString(R.string.detail_coupon_receive_success));
                        // The new status depends on the server's reply time. With
                        // responseTimeStamp 1000 and startDate 2000 it becomes 2, "活动即将开始";
                        // otherwise 3 with the package button. The same row is then rebound in
                        // place.
                        couponModel.displayStatus = applyCouponResult.responseTimeStamp < couponModel.startDate ? 2 : 3;
                        bind(couponModel, -1);
                    } else {
                        Toasts.showTip(getView().getContext(), R.string.common_network_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Toasts.showTip(getView().getContext(), R.string.common_network_error);
                }
            });
            // The request is dropped when the tapped button detaches, so a late reply does not
            // rebind a row that is gone. Each listener is removed once its request ends or the
            // button detaches.
            if (subscription == null || subscription.isUnsubscribed()) {
                // If the request has already ended by the time subscribe returns, its terminate
                // action ran while the array was still empty, so no detach listener is added.
                return;
            }
            detachListener[0] = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                    // The listener removes itself, so the button does not keep holding the
                    // subscription.
                    v.removeOnAttachStateChangeListener(this);
                }
            };
            v.addOnAttachStateChangeListener(detachListener[0]);
        }
    }
}
