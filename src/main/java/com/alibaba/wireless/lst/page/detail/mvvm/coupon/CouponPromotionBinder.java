/*
 * Shows a product's coupon summary row and, on tap, a bottom dialog listing each coupon with a
 * receive button. bind subscribes to the cached OfferDetail bus and to clicks on the row. Each bus
 * emission goes to update, which shows or hides the row and stores the CouponInfoModel, and each
 * click opens the dialog from that stored model. Both subscriptions share one
 * CompositeSubscription that is ended when the row is detached from the window. Each dialog entry
 * is a ChildViewHolder whose receive tap calls the repository and, when no more coupons remain,
 * redraws itself as received.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.DetailDateUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.ReceiveCouponResult;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

@Deprecated
public class CouponPromotionBinder implements View.OnAttachStateChangeListener {

    private View mCouponLayout;
    private TextView mTextCouponInfo;
    private View mDivider;
    /**
     * Last coupon data accepted by update. It stays null until an OfferDetail with titles arrives,
     * so the dialog cannot open before then.
     */
    private CouponInfoModel mCouponInfoModel;
    /**
     * Holds the bus and click subscriptions from bind, so one detach ends both.
     */
    private CompositeSubscription mSubscription;

    /**
     * Tag item for TagsLayout with the fixed type "coupon" and the given name as its label.
     */
    static class CouponTag extends TagsLayout.AbstractTagType {

        public String name;

        public CouponTag(String name) {
            this.name = name;
        }

        @Override
        public String getTagName() {
            return name;
        }

        @Override
        public String getTagType() {
            return "coupon";
        }
    }

    /**
     * Registers itself for attach-state changes so that detaching the row ends the subscriptions.
     * couponLayout must contain a TextView with id coupon_info.
     */
    public CouponPromotionBinder(View couponLayout, View divider) {
        mCouponLayout = couponLayout;
        mCouponLayout.addOnAttachStateChangeListener(this);
        mTextCouponInfo = (TextView) mCouponLayout.findViewById(R.id.coupon_info);
        this.mSubscription = new CompositeSubscription();
        this.mDivider = divider;
    }

    /**
     * Call once per binder. After the CompositeSubscription has been unsubscribed on detach,
     * RxJava unsubscribes anything later added to it at once, so binding again after a detach
     * delivers nothing.
     */
    public void bind() {
        mSubscription.add(
        EasyRxBus.with(mCouponLayout.getContext())
                .getCachedBus(OfferDetail.class)
                .subscribe(new SubscriberAdapter<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);
                        update(offerDetail);
                    }
                }));
        mSubscription.add(
        RxView.clicks(mCouponLayout)
                .subscribe(new SubscriberAdapter<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        // Logged before the dialog's own checks, so a tap is counted even when
                        // there are no coupons to show.
                        DetailAnalysis.get().couponClick();
                        showCouponPromotionDialog();
                    }
                }));
    }

    private void showCouponPromotionDialog() {
        // With no model yet or no coupons, the tap is ignored rather than opening an empty dialog.
        if (mCouponInfoModel == null
                || CollectionUtils.isEmpty(mCouponInfoModel.couponModelList)) {
            return;
        }

        // Inflated with no parent. It becomes the dialog's content and the parent that each
        // ChildViewHolder inflates its row against.
        final LinearLayout bottomLayout = (LinearLayout) LayoutInflater.from(mCouponLayout.getContext())
                .inflate(R.layout.layout_coupon_promotion_popup, null);
        // LayoutBinder gets a factory that makes ChildViewHolders and the coupon list to bind them
        // to.
        LayoutBinder<ChildViewHolder, CouponInfoModel.CouponModel> binder = new LayoutBinder<>(bottomLayout);
        binder.bind(new Func0<ChildViewHolder>() {
            @Override
            public ChildViewHolder call() {
                return new ChildViewHolder(bottomLayout);
            }
        }, mCouponInfoModel.couponModelList);

        BottomDialog
                .createDialog(bottomLayout.getContext(), bottomLayout)
                .setTitle(R.string.detail_coupon_title)
                .showAbove(mCouponLayout);
    }

    private void update(OfferDetail offerDetail) {
        // A missing model or empty titles hides both the row and its divider. mCouponInfoModel
        // keeps its previous value in that case.
        if (offerDetail.couponInfoModel == null
                || CollectionUtils.isEmpty(offerDetail.couponInfoModel.titles)) {
            mCouponLayout.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            return;
        }
        mCouponInfoModel = offerDetail.couponInfoModel;
        mCouponLayout.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        // Titles are cast to String and joined with "; ", so ["Save 5", "Save 10"] is shown as
        // "Save 5; Save 10".
        String text = new Joiner("; ").with(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return (String) o;
            }
        }).of(offerDetail.couponInfoModel.titles.iterator());
        mTextCouponInfo.setText(text);
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    /**
     * Ends both subscriptions from bind. onViewAttachedToWindow does nothing, so reattaching does
     * not restore them.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * One dialog row per coupon. It renders the coupon and handles clicks on its receive area,
     * keeping the coupon in that view's tag for the click.
     */
    static class ChildViewHolder implements LayoutBinder.ViewHolder<CouponInfoModel.CouponModel>,
            View.OnClickListener {

        View mView;
        TextView textTitle;
        TextView textAmount;
        TextView textCondition;
        TextView textDate;
        View areaReceive;
        TextView textReceive;
        View verticalDashView;

        public ChildViewHolder(ViewGroup parent) {
            this.mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_coupon_item, parent, false);
            this.textTitle = (TextView) mView.findViewById(R.id.text_title);
            this.textAmount = (TextView) mView.findViewById(R.id.text_amount);
            this.textCondition = (TextView) mView.findViewById(R.id.text_condition);
            this.textDate = (TextView) mView.findViewById(R.id.text_date);
            this.areaReceive = mView.findViewById(R.id.area_receive);
            this.textReceive = (TextView) mView.findViewById(R.id.text_receive);
            this.verticalDashView = mView.findViewById(R.id.vertical_dash_view);
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void bind(CouponInfoModel.CouponModel couponModel, int dataIndex) {
            // STATUS_NOMORE means nothing is left to receive, and this flag picks every color,
            // text and style below.
            boolean fullyLoaded = CouponInfoModel.CouponModel.STATUS_NOMORE.equals(couponModel.status);
            textTitle.setText(couponModel.couponName);
            textCondition.setText(couponModel.displayContent);
            textDate.setText(
                    DetailDateUtils.get().format(couponModel.startDate) + "-" + DetailDateUtils.get().format(couponModel.endDate));
            textAmount.setText(generateAmount(mView.getContext(), couponModel.amount, fullyLoaded));
            areaReceive.setTag(couponModel);
            areaReceive.setOnClickListener(this);
            // Received coupons get a white area. Others use the brand color when type is "BRAND"
            // and the purchase color for any other type, including null.
            areaReceive.setBackgroundColor(getView().getContext().getResources().getColor(
                    fullyLoaded
                            ? R.color.white
                            : "BRAND".equals(couponModel.type)
                            ? R.color.detail_coupon_brand_background
                            : R.color.detail_coupon_purchase_background)
            );
            verticalDashView.setVisibility(fullyLoaded ? View.VISIBLE : View.GONE);
            textReceive.setTextColor(getView().getResources().getColor(
                    fullyLoaded
                            ? R.color.color_666666
                            : R.color.white)
            );
            textReceive.setText(getView().getContext().getResources().getText(
                    fullyLoaded
                            ? R.string.detail_coupon_received
                            : R.string.detail_coupon_receive)
            );
        }

        /**
         * Builds "¥" and the amount as two spans of different sizes, so amount "20" gives "¥20".
         * Received and unreceived coupons use different styles for both parts.
         */
        private CharSequence generateAmount(Context context, String amount, boolean fullyLoaded) {
            return new SmarterSpannableBuilder()
                    .append("¥", new TextAppearanceSpan(context, fullyLoaded
                            ? R.style.Text15_Color3
                            : R.style.Text15_White))
                    .append(amount, new TextAppearanceSpan(context, fullyLoaded
                            ? R.style.Text30_Color6
                            : R.style.Text30_White))
                    .build();
        }

        @Override
        public void onClick(View v) {
            // The coupon comes from the tag set in bind, so a row rebound to another coupon
            // receives that one. Without a uuid there is nothing to request.
            final CouponInfoModel.CouponModel couponModel = (CouponInfoModel.CouponModel) v.getTag();
            if (couponModel == null || couponModel.uuid == null) {
                return;
            }
            DetailAnalysis.get().couponReceive(couponModel.uuid);
            final Subscription subscription = DetailRepository
                    .provide()
                    .receiveCoupon(couponModel.uuid, couponModel.type)
                    .subscribe(new SubscriberAdapter<ReceiveCouponResult>() {
                        @Override
                        public void onNext(ReceiveCouponResult result) {
                            // Message priority is the success text, then the server's
                            // errorMessage, then a generic network error when neither applies.
                            if (Boolean.TRUE.equals(result.success)) {
                                Toasts.showTip(getView().getContext(),
                                        getView().getContext().getString(R.string.detail_coupon_receive_success));
                            } else if (!TextUtils.isEmpty(result.errorMessage)) {
                                Toasts.showTip(getView().getContext(), result.errorMessage);
                            } else {
                                Toasts.showTip(getView().getContext(), R.string.common_network_error);
                            }
                            // Only an explicit false for hasNext marks the coupon as used up, and
                            // a null leaves it receivable. Rebinding with -1 redraws this row in
                            // place, since bind never reads dataIndex.
                            if (Boolean.FALSE.equals(result.hasNext)) {
                                couponModel.status = CouponInfoModel.CouponModel.STATUS_NOMORE;
                                bind(couponModel, -1);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toasts.showTip(getView().getContext(), R.string.common_network_error);
                        }
                    });

            // The receive request is tied to the clicked view. Detaching that view unsubscribes,
            // so a late result does not update a row that has left the window.
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                }
            });
        }
    }

}
