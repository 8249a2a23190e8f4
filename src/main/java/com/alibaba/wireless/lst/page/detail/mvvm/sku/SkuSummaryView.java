/*
 * Shows a one-line summary of the offer's spec choice and opens SKU selection when tapped. Each
 * time the view is attached, it subscribes to the cached OfferDetail bus and to its own clicks.
 * Every OfferDetail emission is stored in mOfferDetail and rebuilds the styled text. A click logs
 * an analytics event, then either routes to the offer's SKU page or shows a tip, depending on the
 * user's level, login state and permission. Both subscriptions share one CompositeSubscription,
 * which is dropped on detach.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

@Deprecated
public class SkuSummaryView extends LinearLayout {
    private TextView mTitleView, mDetailView;
    private View mBracketView;
    /**
     * Created fresh on every attach and unsubscribed on detach; holds both the bus and click
     * subscriptions.
     */
    private CompositeSubscription mSubscription;
    /**
     * Null until the first bus emission; the click handler checks for null, but bind assumes it is
     * set.
     */
    private OfferDetail mOfferDetail;

    public SkuSummaryView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the section layout directly into this view and caps the detail text at one line,
     * ellipsized at the end, so long SKU lists get truncated.
     */
    public SkuSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_single_section, this, true);
        mTitleView = findViewById(R.id.text_title);
        mDetailView = findViewById(R.id.text_detail);
        mDetailView.setMaxLines(1);
        mDetailView.setEllipsize(TextUtils.TruncateAt.END);
        mBracketView = findViewById(R.id.bracket);
        mTitleView.setText(R.string.detail_spec);
    }

    /**
     * Only the bus callback calls this, after storing a non-null offer. It hides the whole row
     * when the offer has no SKU properties, so nothing is shown for spec-less offers.
     */
    private void bind() {
        if (CollectionUtils.isEmpty(mOfferDetail.getSkuProps())) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
        // An empty skuString means nothing is selected yet, so a prompt built from the first
        // property is shown; otherwise the selected text is shown.
        if (TextUtils.isEmpty(mOfferDetail.skuString)) {
            mBracketView.setVisibility(GONE);
            if (CollectionUtils.sizeOf(mOfferDetail.getSkuProps()) > 0) {
                String prop = mOfferDetail.getSkuProps().get(0).getProp();
                mBracketView.setVisibility(VISIBLE);
                // Example: a first prop "颜色" whose values are named 红 and 蓝 gives "请选择颜色" followed
                // by the smaller "(红、蓝" span. A null prop name leaves just "请选择".
                builder.append("请选择" + (prop == null ? "" : prop), new TextAppearanceSpan(getContext(), R.style.Text14_Color3));
                if (mOfferDetail.getSkuProps().get(0).getValue() != null) {
                    builder.append("(" + new Joiner("、")
                                    .with(new Func1<Object, String>() {
                                        @Override
                                        public String call(Object o) {
                                            // Each value element is cast to SkuPropValue, so the
                                            // list must hold only that type or the join throws
                                            // ClassCastException.
                                            return ((SkuPropValue) o).getName();
                                        }
                                    }).of(mOfferDetail.getSkuProps().get(0)
                                            .getValue()
                                            .iterator()),
                            new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
                }
            } else {
                mBracketView.setVisibility(VISIBLE);
                builder.append("请选择", new TextAppearanceSpan(getContext(), R.style.Text14_Color3))
                        .append("(" + mOfferDetail.getOfferTitle(), new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            }
        } else {
            // The selected state uses the product text styles instead of the prompt styles,
            // showing "已选择(" followed by the selection string.
            builder.append("已选择", new TextAppearanceSpan(getContext(), R.style.TextProductMain))
                    .append("(" + mOfferDetail.skuString, new TextAppearanceSpan(getContext(), R.style.TextProductSub));
            mBracketView.setVisibility(VISIBLE);
        }

        mDetailView.setText(builder.build());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new composite is needed on each attach because the previous one was unsubscribed on
        // detach, and an unsubscribed RxJava composite immediately unsubscribes anything added to
        // it.
        mSubscription = new CompositeSubscription();
        mSubscription.add(EasyRxBus.with(getContext())
                .getCachedBus(OfferDetail.class)
                .subscribe(new Action1<OfferDetail>() {
                    @Override
                    public void call(OfferDetail offerDetail) {
                        mOfferDetail = offerDetail;
                        bind();
                    }
                }));
        mSubscription.add(RxView.clicks(this)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The analytics event fires on every tap, even before any offer data has
                        // arrived.
                        DetailAnalysis.get().onSKUSummeryClick();

                        // Taps are ignored until an OfferDetail has been received.
                        if (mOfferDetail != null) {
                            // Routing rules: level "S0" always gets the tip. A logged-out user is
                            // sent to the offer. A logged-in user is sent only with full
                            // permission or on a try-out offer, and otherwise gets the tip.
                            if (!"S0".equals(UserStates.get().getLevel())) {
                                if (UserStates.get().logined()) {
                                    if (UserStates.get().hasFullPermission() || mOfferDetail.tryOutOffer) {
                                        SKURouter.gotoOffer(getContext(),
                                                mOfferDetail.offerId,
                                                "a21b01.8275576.GuiGeXuanZhe_click.1");
                                    } else {
                                        Toasts.showTip(getContext(), "请点击右下角的入驻入口，完成入驻后才可购买");
                                    }
                                } else {
                                    SKURouter.gotoOffer(getContext(), mOfferDetail.offerId, "a21b01.8275576.GuiGeXuanZhe_click.1");
                                }
                            } else {
                                Toasts.showTip(getContext(), "请点击右下角的入驻入口，完成入驻后才可购买");
                            }
                        }
                    }
                }));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) {
            // One call ends both the bus and click subscriptions. The null check covers a detach
            // without a prior attach.
            mSubscription.unsubscribe();
        }
    }
}
