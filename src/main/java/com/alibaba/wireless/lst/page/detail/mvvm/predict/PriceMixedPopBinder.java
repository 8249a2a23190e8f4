/*
 * Builds the content view of a popup that combines predicted prices (a single row and a full row)
 * with a discount section made of promotion activities and coupons. The constructor inflates the
 * layout without a parent and creates item factories that stamp the offer type into every activity
 * and coupon item; the host shows the view from `getView` after calling `bind`. `bind` fills each
 * section and toggles its visibility, but its return value reflects only the discount section.
 * Each coupon item owns a `CouponManager` that claims coupons and rebinds the item's action button
 * when the coupon's status changes.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.predict;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.DetailDateUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailActivityBinder;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.coupon.CouponManager;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

@Deprecated
public class PriceMixedPopBinder {

    private LinearLayout mRootView;
    private ViewGroup mPriceView;
    private PredictPriceView mSingleView;
    private PredictPriceView mFullView;
    private ViewGroup mDiscountView;
    private LinearLayout mHighActivityView;
    /**
     * Activities for which `isManZeng` or `isManJian` is true are bound here; all other
     * non-direct-jump activities go to the low binder.
     */
    private LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> mHighActivityBinder;
    private View mCouponView;
    private LinearLayout mCouponListView;
    private LayoutBinder<CouponItemBinder, CouponInfoModel.CouponModel> mCouponBinder;
    private LinearLayout mLowActivityView;
    private LayoutBinder<DetailActivityBinder, DetailPromotionActivityViewModel> mLowActivityBinder;
    /**
     * Factory handed to `LayoutBinder.bind` to create a view holder per item. Both activity
     * binders share it.
     */
    private Func0<DetailActivityBinder> mActivityItemFunc;
    private Func0<CouponItemBinder> mCouponItemFunc;

    public PriceMixedPopBinder(final Context context, final String offerType) {
        // Inflated with no parent; the caller attaches the view returned by `getView`.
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
                // Each call inflates a fresh activity item and tags it with the offer type passed
                // to this constructor.
                DetailActivityBinder binder = new DetailActivityBinder(
                        LayoutInflater.from(context).inflate(R.layout.layout_promotion_activity_detail, null, false));
                binder.putExtra("offerType", offerType);
                return binder;
            }
        };
        mCouponItemFunc = new Func0<CouponItemBinder>() {
            @Override
            public CouponItemBinder call() {
                // The coupon list is passed as the parent so the item is inflated against it
                // without being attached. The offer type is put into `extra` for the click
                // analytics.
                CouponItemBinder binder = new CouponItemBinder(mCouponListView);
                binder.extra.put("offerType", offerType);
                return binder;
            }
        };
    }

    public ViewGroup getView() {
        return mRootView;
    }

    /**
     * The price section's visibility does not affect the result: it is true only when an activity
     * or a coupon is shown. For example, a single price with no activities and no coupons shows
     * the price section, hides the discount section and returns false.
     */
    public boolean bind(PredictPriceModel single, PredictPriceModel full, String unit,
            String baseUnit, List<PromotionActivity> activities, List<CouponInfoModel.CouponModel> coupons) {
        boolean hasPrice = bindPrice(single, full, unit, baseUnit);
        mPriceView.setVisibility(hasPrice ? View.VISIBLE : View.GONE);

        boolean hasActivity = bindActivity(activities);
        boolean hasCoupon = bindCoupon(coupons);
        mDiscountView.setVisibility(hasActivity || hasCoupon ? View.VISIBLE : View.GONE);

        return (hasActivity || hasCoupon);
    }

    /**
     * Each row is hidden when its model is null or its predicted price is empty. The full row is
     * also hidden when its price equals the single price, so a single price of "9.90" and a full
     * price of "9.90" show one row. Returns true when at least one row ended up visible.
     */
    private boolean bindPrice(PredictPriceModel single, PredictPriceModel full, String unit, String baseUnit) {
        if (single == null || TextUtils.isEmpty(single.predictPrice)) {
            mSingleView.setVisibility(View.GONE);
        } else {
            mSingleView.setVisibility(View.VISIBLE);
            // Set before `bind`, because `PredictPriceView` applies the flag to its tags only
            // while binding.
            mSingleView.setMultiLine(true);
            mSingleView.bind(
                    AppUtil.getApplication().getString(R.string.detail_predict_single_hint),
                    single.predictPrice, unit,
                    single.basePredictPrice, baseUnit,
                    single.activityList);
        }

        if (full == null || TextUtils.isEmpty(full.predictPrice)) {
            mFullView.setVisibility(View.GONE);
        } else if (single != null && TextUtils.equals(single.predictPrice, full.predictPrice)) {
            mFullView.setVisibility(View.GONE);
        } else {
            mFullView.setVisibility(View.VISIBLE);
            mFullView.setMultiLine(true);
            mFullView.bind(
                    AppUtil.getApplication().getString(R.string.detail_predict_full_hint),
                    full.predictPrice, unit,
                    full.basePredictPrice, baseUnit,
                    full.activityList);
        }

        return (mSingleView.getVisibility() == View.VISIBLE || mFullView.getVisibility() == View.VISIBLE);
    }

    /**
     * For a non-empty list this binds the coupon items and reports an exposure event carrying the
     * coupon uuids joined by commas, e.g. uuids "a" and "b" give "a,b". The event fires again on
     * every bind with coupons. Returns whether the list was non-empty.
     */
    private boolean bindCoupon(List<CouponInfoModel.CouponModel> coupons) {
        boolean hasCoupon = !CollectionUtils.isEmpty(coupons);
        if (hasCoupon) {
            mCouponView.setVisibility(View.VISIBLE);

            mCouponBinder.bind(mCouponItemFunc, coupons);

            String couponIds = new Joiner(",").with(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    if (o instanceof CouponInfoModel.CouponModel) {
                        CouponInfoModel.CouponModel item = (CouponInfoModel.CouponModel) o;
                        return item.uuid;
                    }
                    // A non-coupon element contributes an empty segment to the joined id string.
                    return "";
                }
            }).of(coupons.iterator());
            DetailAnalysis.get().onCouponPopExpose(couponIds);
        } else {
            mCouponView.setVisibility(View.GONE);
        }
        return hasCoupon;
    }

    /**
     * Activities marked `directJump` are skipped; the rest are split by `isManZeng`/`isManJian`
     * into the high and low lists. Both binders are bound on every call, even with empty lists.
     * The result is taken from the split lists, so input containing only direct-jump activities
     * returns false.
     */
    private boolean bindActivity(List<PromotionActivity> activities) {
        List<PromotionActivity> high = new ArrayList<>();
        List<PromotionActivity> low = new ArrayList<>();
        if (!CollectionUtils.isEmpty(activities)) {
            for (PromotionActivity activity : activities) {
                if (activity.directJump) {
                    continue;
                }
                if (activity.isManZeng() || activity.isManJian()) {
                    high.add(activity);
                } else {
                    low.add(activity);
                }
            }
        }

        List<DetailPromotionActivityViewModel> highModel = DetailPromotionActivityViewModel.build(high, mRootView.getContext());
        mHighActivityBinder.bind(mActivityItemFunc, highModel);

        List<DetailPromotionActivityViewModel> lowModel = DetailPromotionActivityViewModel.build(low, mRootView.getContext());
        mLowActivityBinder.bind(mActivityItemFunc, lowModel);

        return (!CollectionUtils.isEmpty(high) || !CollectionUtils.isEmpty(low));
    }

    /**
     * View holder for one coupon in the popup list. Its labels, colors, background and action
     * button all follow the coupon's `displayStatus`, `isAvailable` and `isSpecial`.
     */
    static class CouponItemBinder implements LayoutBinder.ViewHolder<CouponInfoModel.CouponModel> {

        private View mView;
        private CouponManager mCouponManager;

        private TextView textTag;
        private TextView textTitle;
        private TextView textCondition;
        private TextView textDate;
        private TextView textAmount;
        private TextView couponAction;
        private TextView textMoney;
        private View envelopeView;
        /**
         * Filled by the factory after construction; read when a coupon's URL action is clicked.
         */
        private Map<String, String> extra = new HashMap<>();

        public CouponItemBinder(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coupon_item_envelope_mixed, parent, false);
            envelopeView = mView.findViewById(R.id.envelopeView);
            textTag = (TextView) mView.findViewById(R.id.text_tag);
            textTitle = (TextView) mView.findViewById(R.id.text_title);
            textMoney = (TextView) mView.findViewById(R.id.text_money);
            textAmount = (TextView) mView.findViewById(R.id.text_amount);
            textCondition = (TextView) mView.findViewById(R.id.text_condition);
            textDate = (TextView) mView.findViewById(R.id.text_date);
            couponAction = (TextView) mView.findViewById(R.id.coupon_action);
            // A dispensed coupon shows a tip built from its `desc`. A status change rebinds only
            // the action button; the tag, text colors and envelope background keep their earlier
            // state.
            mCouponManager = new CouponManager(mView.getContext(), new CouponManager.ApplyRightListener() {
                @Override
                public void onApplyCouponListResult(List<String> results, String statusText, int statusCode) {

                }

                @Override
                public void onCouponDispensedAndGoUse(CouponInfoModel.CouponModel couponModel) {
                    Toasts.showTip(mView.getContext(), "已领" + couponModel.desc + "券");
                }

                @Override
                public void onCouponDisplayStatusChanged(CouponInfoModel.CouponModel couponModel) {
                    bindDisplayStatus(couponModel);
                }
            });
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void bind(CouponInfoModel.CouponModel item, int position) {
            // The title is written only when a threshold is present.
            if (!TextUtils.isEmpty(item.threshold)) {
                textTitle.setText("满￥" + item.threshold + "可用");
            }

            textCondition.setText(item.name);
            // The validity label shows the start and end dates formatted by `DetailDateUtils`,
            // joined by a dash.
            textDate.setText("有效期：" + DetailDateUtils.get().format(item.startDate) + "-" + DetailDateUtils.get().format(item.endDate));
            textAmount.setText(item.amount);

            bindTextTagView(item);
            bindTextColors(item);
            bindEnvelopeBackground(item);
            bindDisplayStatus(item);
        }

        /**
         * The tag is hidden for a null item or an empty `tagTip`. Otherwise it uses a red
         * background when the coupon is available and a gray one when it is not.
         */
        private void bindTextTagView(final CouponInfoModel.CouponModel item) {
            if (item == null || TextUtils.isEmpty(item.tagTip)) {
                textTag.setVisibility(View.GONE);
                return;
            }
            textTag.setVisibility(View.VISIBLE);
            textTag.setText(item.tagTip);
            if (item.isAvailable()) {
                textTag.setBackgroundResource(R.drawable.detail_coupon_tag_red);
            } else {
                textTag.setBackgroundResource(R.drawable.detail_coupon_tag_gray);
            }
        }

        private void bindTextColors(final CouponInfoModel.CouponModel item) {
            // White text only when the coupon is both available and special; every other case uses
            // fixed gray tones.
            if (item != null && item.isAvailable() && item.isSpecial()) {
                textTitle.setTextColor(Color.WHITE);
                textCondition.setTextColor(Color.WHITE);
                textDate.setTextColor(Color.WHITE);
                textMoney.setTextColor(Color.WHITE);
                textAmount.setTextColor(Color.WHITE);
            } else {
                textTitle.setTextColor(Color.parseColor("#3A3A3A"));
                textCondition.setTextColor(Color.parseColor("#717171"));
                textDate.setTextColor(Color.parseColor("#7D7D7D"));
                textMoney.setTextColor(ContextCompat.getColor(couponAction.getContext(), R.color.color_333333));
                textAmount.setTextColor(ContextCompat.getColor(couponAction.getContext(), R.color.color_333333));
            }
        }

        /**
         * Status 1 picks the claimable background, 2 and 3 share the received background, 4 and 5
         * have their own backgrounds, and any other value falls back to yellow. For statuses 1 to
         * 3, `isSpecial` selects the red variant over the yellow one.
         */
        private void bindEnvelopeBackground(final CouponInfoModel.CouponModel item) {
            if (item == null) {
                return;
            }
            switch (item.displayStatus) {
                case 1: {
                    if (item.isSpecial()) {
                        envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_red);
                    } else {
                        envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_yellow);
                    }
                    break;
                }
                case 2:
                case 3: {
                    if (item.isSpecial()) {
                        envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_received_red);
                    } else {
                        envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_received_yellow);
                    }
                    break;
                }
                case 4: {
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_collected);
                    break;
                }
                case 5: {
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_used);
                    break;
                }
                default: {
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_yellow);
                    break;
                }
            }
        }

        /**
         * Drives the action button from `displayStatus`. Status 1 claims the coupon through
         * `applyRight`, 3 opens the coupon's URL, 2, 4 and 5 show a fixed label with no click
         * handling, and any other value hides the button. This method also runs from the manager
         * callback, so each case sets its own listener or clears it.
         */
        private void bindDisplayStatus(final CouponInfoModel.CouponModel item) {
            switch (item.displayStatus) {
                case 1: {
                    couponAction.setVisibility(View.VISIBLE);
                    couponAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            applyRight(view, item);
                        }
                    });
                    // Coupons of type "scoreCoupon" show their `couponScore` in the label instead
                    // of the default claim text.
                    if ("scoreCoupon".equals(item.type)) {
                        couponAction.setText(item.couponScore + "积分兑换");
                    } else {
                        couponAction.setText("立即领取");
                    }
                    couponAction.setTextColor(Color.WHITE);
                    if (item.isSpecial()) {
                        couponAction.setBackgroundResource(R.drawable.detail_coupon_action_apply_special_bg);
                    } else {
                        couponAction.setBackgroundResource(R.drawable.detail_coupon_action_apply_normal_bg);
                    }
                    break;
                }
                case 3: {
                    couponAction.setVisibility(View.VISIBLE);
                    couponAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With an empty URL the click does nothing, including no analytics
                            // event.
                            if (!TextUtils.isEmpty(item.mUrl)) {
                                Nav.from(couponAction.getContext()).to(Uri.parse(item.mUrl));
                                DetailAnalysis.get().onPopCoudanClicked(item.uuid, extra.get("offerType"), "lstcoupon");
                            }
                        }
                    });
                    couponAction.setText("去凑单");
                    couponAction.setTextColor(item.isSpecial() ? Color.WHITE : Color.parseColor("#D55A28"));
                    if (item.isSpecial()) {
                        couponAction.setBackgroundResource(R.drawable.detail_coupon_action_coudan_special_bg);
                    } else {
                        couponAction.setBackgroundResource(R.drawable.detail_coupon_action_coudan_normal_bg);
                    }
                    break;
                }
                case 2: {
                    couponAction.setVisibility(View.VISIBLE);
                    // Cleared because the same holder may earlier have had a claim or URL listener
                    // for this coupon.
                    couponAction.setOnClickListener(null);
                    couponAction.setText("活动即将开始");
                    couponAction.setTextColor(item.isSpecial() ? Color.WHITE : Color.parseColor("#D55A28"));
                    couponAction.setBackgroundResource(R.drawable.detail_coupon_action_null_bg);
                    break;
                }
                case 4: {
                    couponAction.setVisibility(View.VISIBLE);
                    couponAction.setOnClickListener(null);
                    couponAction.setText("已领完");
                    couponAction.setTextColor(ContextCompat.getColor(couponAction.getContext(), R.color.color_999999));
                    couponAction.setBackgroundResource(R.drawable.detail_coupon_action_null_bg);
                    break;
                }
                case 5: {
                    couponAction.setVisibility(View.VISIBLE);
                    couponAction.setOnClickListener(null);
                    couponAction.setText("已使用");
                    couponAction.setTextColor(ContextCompat.getColor(couponAction.getContext(), R.color.color_999999));
                    couponAction.setBackgroundResource(R.drawable.detail_coupon_action_null_bg);
                    break;
                }
                default: {
                    couponAction.setVisibility(View.GONE);
                    break;
                }
            }
        }

        /**
         * Acts only for a non-null coupon with a uuid. It logs the receive event and then
         * subscribes to the claim request. The subscription is unsubscribed when the clicked view
         * detaches from its window, and the listener then removes itself.
         */
        private void applyRight(final View view, final CouponInfoModel.CouponModel couponModel) {
            if (couponModel != null && couponModel.uuid != null) {
                DetailAnalysis.get().couponReceive(couponModel.uuid);
                final Subscription subscription = mCouponManager.subscribeApplyRight(couponModel);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        view.removeOnAttachStateChangeListener(this);
                        if (subscription != null) {
                            subscription.unsubscribe();
                        }
                    }
                });
            }
        }
    }
}
