/*
 * Renders the single-line spec row of an offer detail and sends a tap to the SKU picker. Each bind
 * rebuilds the styled summary from the offer's SKU props or its already chosen SKU string, and
 * replaces the click subscription. Users who lack buying rights get a tip instead of navigation.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuProp;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuPropValue;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class SkuInfoComponent implements Component<OfferDetail> {
    private OfferDetail mOfferDetail;

    private TextView mTitleView;
    private TextView mDetailView;
    private View mBracketView;

    /**
     * Holds only the current bind's click subscription, which is replaced on each bind and dropped
     * on unbind.
     */
    private CompositeSubscription mSubscription;


    @Override
    public void bind(View root, OfferDetail data) {
        mOfferDetail = data;
        // Drops the previous bind's click listener first, so a rebind never leaves two handlers
        // firing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = new CompositeSubscription();
        // With no SKU props the row stays hidden and no click handler is attached.
        if (CollectionUtils.isEmpty(mOfferDetail.getSkuProps())) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            final SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
            // With no SKU chosen yet, the text is a "please select" prompt followed by the first
            // prop's name and, in a smaller style, its value names.
            if (TextUtils.isEmpty(mOfferDetail.skuString)) {
                mBracketView.setVisibility(View.GONE);
                if (CollectionUtils.sizeOf(mOfferDetail.getSkuProps()) > 0) {
                    final String prop = mOfferDetail.getSkuProps().get(0).getProp();
                    mBracketView.setVisibility(View.VISIBLE);
                    builder.append("请选择" + (prop == null ? "" : prop), new TextAppearanceSpan(root.getContext(), R.style.Text14_Color3));
                    if (mOfferDetail.getSkuProps().get(0).getValue() != null) {
                        // Value names are joined with "、" after an opening bracket; props "Size"
                        // with values S and M give "请选择Size(S、M".
                        builder.append("(" + new Joiner("、").with(new Func1<Object, String>() {
                            @Override
                            public String call(Object propValue) {
                                return ((SkuPropValue) propValue).getName();
                            }
                        }).of(mOfferDetail.getSkuProps().get(0).getValue().iterator()), new TextAppearanceSpan(root.getContext(), R.style.Text12_Color6));
                    }
                } else {
                    mBracketView.setVisibility(View.VISIBLE);
                    builder.append("请选择", new TextAppearanceSpan(root.getContext(), R.style.Text14_Color3))
                            .append("(" + mOfferDetail.getOfferTitle(), new TextAppearanceSpan(root.getContext(), R.style.Text12_Color6));
                }
            } else {
                // Once a SKU string exists, the row reads "已选择(" plus that string in the product
                // styles instead of the prompt.
                builder.append("已选择", new TextAppearanceSpan(root.getContext(), R.style.TextProductMain))
                        .append("(" + mOfferDetail.skuString, new TextAppearanceSpan(root.getContext(), R.style.TextProductSub));
                mBracketView.setVisibility(View.VISIBLE);
            }
            // The single line and end ellipsis set in create truncate long value lists.
            mDetailView.setText(builder.build());

            mSubscription.add(RxView.clicks(root).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    DetailAnalysis.get().onSKUSummeryClick();
                    if (mOfferDetail != null) {
                        // Blocks navigation when the user level is "S0", or when the user is
                        // logged in without full permission and the offer is not a try-out offer;
                        // the analytics click above is still recorded.
                        if ("S0".equals(UserStates.get().getLevel())
                                || (UserStates.get().logined()
                                && !UserStates.get().hasFullPermission()
                                && !mOfferDetail.tryOutOffer)) {
                            Toasts.showTip(root.getContext(), "请点击右下角的入驻入口，完成入驻后才可购买");
                            return;
                        }
                        // Opens the SKU picker for this offer; the third argument is a fixed
                        // tracking string.
                        SKURouter.gotoOffer(root.getContext(), mOfferDetail.offerId, "a21b01.8275576.GuiGeXuanZhe_click.1");
                    }
                }
            }));
        }
    }

    @Override
    public void unbind(View root, OfferDetail data) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public View create(Context context, ComponentModel model) {
        LinearLayout root = new LinearLayout(context);
        // The row is fixed at 46dp high and fills the parent's width.
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(46)));
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_single_section, root, true);
        mTitleView = inflate.findViewById(R.id.text_title);
        mDetailView = inflate.findViewById(R.id.text_detail);
        mDetailView.setMaxLines(1);
        mDetailView.setEllipsize(TextUtils.TruncateAt.END);
        mBracketView = inflate.findViewById(R.id.bracket);

        mTitleView.setText(R.string.detail_spec);
        // Hidden until bind finds SKU props.
        root.setVisibility(View.GONE);
        return root;
    }

}
