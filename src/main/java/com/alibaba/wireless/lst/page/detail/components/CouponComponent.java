/*
 * Shows a coupon summary row on the offer detail page and, when the row is tapped, a bottom dialog
 * that lists coupons with a receive button on each. create inflates the row and caches its views.
 * bind then decides whether the row is visible, joins the coupon titles into its text, keeps the
 * coupon model and subscribes to row clicks. A click reads that kept model to build the dialog,
 * handing the coupon list and a ChildViewHolder factory to LayoutBinder, so create must run before
 * bind, and bind before a click can open anything. Receiving a coupon goes through
 * DetailRepository; its result shows a toast and can restyle the row as used up.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.DetailDateUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel.CouponModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.ReceiveCouponResult;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CouponComponent implements Component<OfferDetail> {

    /**
     * Root row view built in create; besides holding the text, it is the click target and the
     * anchor the dialog is shown above.
     */
    private View mCouponLayout;
    private TextView mTextCouponInfo;

    /**
     * Set only when bind finds non-empty titles and read only by the dialog, so a bind that hides
     * the row leaves the previous model in place.
     */
    private CouponInfoModel mCouponInfoModel;

    /**
     * Holds the click subscription of the latest bind; it is replaced on every bind that gets past
     * the activity check.
     */
    private CompositeSubscription mSubscription;

    @Override
    public void bind(View host, final OfferDetail d) {
        // 在当前商品已参加营销活动的时候，不显示与该商品有关的优惠券
        if (d.predictPriceModel != null && !CollectionUtils.isEmpty(d.predictPriceModel.activityList)) {
            // The first non-null activity whose scene is "lstcoupon" hides the row and returns,
            // before the click subscription below is renewed.
            for (PredictPriceModel.PredictPriceActivity activity : d.predictPriceModel.activityList) {
                if (activity != null && "lstcoupon".equals(activity.scene)) {
                    mCouponLayout.setVisibility(View.GONE);
                    return;
                }
            }
        }
        // Null model or empty titles hide the row; otherwise the titles are joined, e.g. ["A",
        // "B"] becomes "A; B".
        if (d.couponInfoModel != null && !CollectionUtils.isEmpty(d.couponInfoModel.titles)) {
            mCouponInfoModel = d.couponInfoModel;
            mCouponLayout.setVisibility(View.VISIBLE);
            // The mapper casts every element to String, so titles must contain only strings or the
            // cast throws ClassCastException.
            final String couponInfo = new Joiner("; ").with(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    return (String) o;
                }
            }).of(d.couponInfoModel.titles.iterator());
            mTextCouponInfo.setText(couponInfo);
        } else {
            mCouponLayout.setVisibility(View.GONE);
        }
        // Unsubscribing the previous click stream first leaves one click handler after a rebind
        // instead of one per bind.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = new CompositeSubscription();
        // Every click logs the event and then opens the dialog, which reads mCouponInfoModel at
        // click time and so reflects the latest bind.
        mSubscription.add(RxView.clicks(mCouponLayout).subscribe(new SubscriberAdapter<Void>() {
            @Override
            public void onNext(Void aVoid) {
                DetailAnalysis.get().couponClick();
                showCouponPromotionDialog();
            }
        }));
    }

    private void showCouponPromotionDialog() {
        // A model whose couponModelList is null or empty opens nothing, even when the row shows
        // titles.
        if (mCouponInfoModel != null && !CollectionUtils.isEmpty(mCouponInfoModel.couponModelList)) {
            final LinearLayout bottomLayout = (LinearLayout)
                    LayoutInflater.from(mCouponLayout.getContext()).inflate(R.layout.layout_coupon_promotion_popup, null);
            new LayoutBinder<ChildViewHolder, CouponModel>(bottomLayout).bind(new Func0<ChildViewHolder>() {
                @Override
                public ChildViewHolder call() {
                    return new ChildViewHolder(bottomLayout);
                }
            }, mCouponInfoModel.couponModelList);
            // A new dialog is built on every click from the freshly inflated layout, titled and
            // shown above the coupon row.
            final BottomDialog dialog = BottomDialog.createDialog(bottomLayout.getContext(), bottomLayout);
            dialog.setTitle(R.string.detail_coupon_title).showAbove(mCouponLayout);
        }
    }

    @Override
    public void unbind(View host, OfferDetail detail) {
        // Only the click stream is cancelled; the kept model and views stay for a later bind.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public View create(Context context, ComponentModel cm) {
        // Inflated without a parent, so the caller attaches the returned view; bind and the dialog
        // rely on both fields being set here.
        mCouponLayout = LayoutInflater.from(context).inflate(R.layout.layout_coupon, null);
        mTextCouponInfo = (TextView) mCouponLayout.findViewById(R.id.coupon_info);
        return mCouponLayout;
    }

    /**
     * One coupon row in the dialog; it is also the click listener of its own receive area and
     * finds the coupon through that view's tag.
     */
    static class ChildViewHolder implements LayoutBinder.ViewHolder<CouponModel>, View.OnClickListener {
        TextView textTitle;
        TextView textAmount;
        TextView textCondition;
        TextView textDate;

        View areaReceive;
        TextView textReceive;

        View verticalDashView;

        View mView;

        /**
         * Collects this row's receive requests; clear() unsubscribes them while keeping the
         * composite usable for later clicks.
         */
        final CompositeSubscription mReceiveRequests = new CompositeSubscription();
        /**
         * Built lazily on the first click and registered once, since the clicked view is always
         * this holder's receive area.
         */
        View.OnAttachStateChangeListener mDetachListener;

        public ChildViewHolder(ViewGroup parent) {
            mView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_coupon_item, parent, false);
            textTitle = (TextView) mView.findViewById(R.id.text_title);
            textAmount = (TextView) mView.findViewById(R.id.text_amount);
            textCondition = (TextView) mView.findViewById(R.id.text_condition);
            textDate = (TextView) mView.findViewById(R.id.text_date);
            areaReceive = mView.findViewById(R.id.area_receive);
            textReceive = (TextView) mView.findViewById(R.id.text_receive);
            verticalDashView = mView.findViewById(R.id.vertical_dash_view);
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void bind(CouponModel d, int position) {
            // Only STATUS_NOMORE counts as received; it switches to a white background, the dashed
            // divider, grey text and the received label, while unreceived coupons get a brand or
            // purchase background by whether type is "BRAND".
            final boolean received = CouponModel.STATUS_NOMORE.equals(d.status);
            textTitle.setText(d.couponName);
            textCondition.setText(d.displayContent);
            textDate.setText(DetailDateUtils.get().format(d.startDate) + "-" + DetailDateUtils.get().format(d.endDate));
            textAmount.setText(generateAmount(mView.getContext(), d.amount, received));
            // Tagging the area with the coupon lets onClick act on whichever coupon was bound
            // last.
            areaReceive.setTag(d);
            areaReceive.setOnClickListener(this);
            areaReceive.setBackgroundColor(getView().getContext().getResources()
                    .getColor(received ? R.color.white:
                            ("BRAND".equals(d.type) ? R.color.detail_coupon_brand_background : R.color.detail_coupon_purchase_background)));
            verticalDashView.setVisibility(received ? View.VISIBLE : View.GONE);
            textReceive.setTextColor(getView().getResources()
                    .getColor(received ? R.color.color_666666 : R.color.white));
            textReceive.setText(getView().getContext().getResources()
                    .getText(received ? R.string.detail_coupon_received : R.string.detail_coupon_receive));
        }

        /**
         * Builds the "¥" sign and the amount as two spans, e.g. amount "5" gives "¥5" with a
         * larger style on "5"; received coupons use the muted styles, others white.
         */
        private CharSequence generateAmount(Context context, String amount, boolean received) {
            return new SmarterSpannableBuilder()
                    .append("¥", new TextAppearanceSpan(context,
                            received ? R.style.Text15_Color3 : R.style.Text15_White))
                    .append(amount, new TextAppearanceSpan(context,
                            received ? R.style.Text30_Color6 : R.style.Text30_White))
                    .build();
        }

        @Override
        public void onClick(final View v) {
            final CouponModel d = (CouponModel) v.getTag();
            // A missing tag or null uuid returns before logging or sending anything.
            if (d == null || d.uuid == null) {
                return;
            }
            DetailAnalysis.get().couponReceive(d.uuid);
            final Subscription repository = DetailRepository.provide().receiveCoupon(d.uuid, d.type)
                    .subscribe(new SubscriberAdapter<ReceiveCouponResult>() {
                @Override
                public void onNext(final ReceiveCouponResult r) {
                    // Only Boolean.TRUE is success, so a null success field is treated as failure
                    // and shows the server message or, if empty, the network error text.
                    if (Boolean.TRUE.equals(r.success)) {
                        Toasts.showTip(getView().getContext(),
                                getView().getContext().getString(R.string.detail_coupon_receive_success));
                    } else {
                        if (!TextUtils.isEmpty(r.errorMessage)) {
                            Toasts.showTip(getView().getContext(), r.errorMessage);
                        } else {
                            Toasts.showTip(getView().getContext(), R.string.common_network_error);
                        }
                    }
                    // Only an explicit FALSE hasNext marks the coupon used up; the status is
                    // written into the shared CouponModel, so the list kept in mCouponInfoModel
                    // shows it received next time, and bind is called again with -1 because it
                    // ignores the position.
                    if (Boolean.FALSE.equals(r.hasNext)) {
                        d.status = CouponModel.STATUS_NOMORE;
                        bind(d, -1);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Any error just shows the network error toast; the coupon keeps its status.
                    Toasts.showTip(getView().getContext(), R.string.common_network_error);
                }
            });
            mReceiveRequests.add(repository);
            // Cancel the requests once the button leaves the window, so a late result neither
            // toasts nor rebinds a detached row.
            if (mDetachListener == null) {
                mDetachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        mReceiveRequests.clear();
                    }
                };
                v.addOnAttachStateChangeListener(mDetachListener);
            }
        }
    }

    public static class Coupon {

    }
}
