/*
 * Binds one promotion activity row in the detail popup: title, time text, a list of sub-item rows
 * each with its own gift grid, a bottom divider and an optional CouDan link. bind feeds the view
 * model's items to a LayoutBinder, which gets ActivityItemHolder rows from obtainViewPop. Each
 * holder feeds its gift offers to a nested LayoutBinder of GiftView. The CouDan link's URL, label
 * and click handling come only from the first item. Extras stored through putExtra are read for
 * analytics when the link is clicked.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.widgets.GiftView;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.TagView;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.service.Services;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func0;

public class DetailActivityBinder implements LayoutBinder.ViewHolder<DetailPromotionActivityViewModel> {
    private final View mActivityLayout;
    private final TextView mTextTimerInfo;
    private final TextView mTextCouDan;
    private TagView mTitleView;
    private LinearLayout mItemsLayout;
    private LayoutBinder<ActivityItemHolder, DetailPromotionActivityViewModel.SubItem> mItemsBinder;
    private final View mBottomDivider;
    private final View mViewCouDan;
    /**
     * Analytics extras; the click handler reads only the "offerType" key.
     */
    private Map<String, String> extra = new HashMap<>();


    public void putExtra(String key, String value) {
        // Empty keys or values are dropped, so a missing extra reads back as null rather than as
        // an empty string.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        extra.put(key, value);
    }

    private final Context mContext;

    public DetailActivityBinder(View view) {
        mActivityLayout = view;
        mContext = mActivityLayout.getContext();
        mTitleView = mActivityLayout.findViewById(R.id.text_title);
        mItemsLayout = mActivityLayout.findViewById(R.id.activity_items);
        mViewCouDan = mActivityLayout.findViewById(R.id.id_coudan);

        mItemsBinder = new LayoutBinder<>(mItemsLayout);
        mTextTimerInfo = mActivityLayout.findViewById(R.id.text_timer_info);
        mBottomDivider = mActivityLayout.findViewById(R.id.bottom_divider);
        mTextCouDan = mActivityLayout.findViewById(R.id.text_coudan);
    }

    @Override
    public View getView() {
        return mActivityLayout;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public void bind(final DetailPromotionActivityViewModel promotionActivityViewModelDetail, int position) {
        mTitleView.setText(promotionActivityViewModelDetail.name);
        mTextTimerInfo.setText(promotionActivityViewModelDetail.timeInfo);

        // LayoutBinder calls this factory whenever it needs a new row view for an item.
        Func0<ActivityItemHolder> obtainer = new Func0<ActivityItemHolder>() {
            @Override
            public ActivityItemHolder call() {
                return DetailActivityBinder.this.obtainViewPop();
            }
        };
        mItemsBinder.bind(obtainer, promotionActivityViewModelDetail.items);

        // Only the first item's URL decides whether the CouDan entry appears. For example, a
        // ManJian activity's single summary item carries its first source item's URL.
        if (CollectionUtils.sizeOf(promotionActivityViewModelDetail.items) > 0 && !TextUtils.isEmpty(promotionActivityViewModelDetail.items.get(0).mUrl)) {
            mViewCouDan.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(promotionActivityViewModelDetail.items.get(0).urlName)) {
                mTextCouDan.setText(promotionActivityViewModelDetail.items.get(0).urlName);
            }

            // The whole row is the click target, not just the CouDan text. The route URL and scene
            // come from the view model captured by this bind call.
            RxView.clicks(mActivityLayout)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            Services.router().to(getContext(), Uri.parse(promotionActivityViewModelDetail.items.get(0).mUrl));
                            // A missing promotionActivity reports an empty scene.
                            String type = (promotionActivityViewModelDetail.promotionActivity == null ? "" : promotionActivityViewModelDetail.promotionActivity.scene);
                            DetailAnalysis.get().onPopCoudanClicked(null, extra.get("offerType"), type);
                        }
                    });
        }

        // Taken from the view model on every bind; build clears it for the last activity and for a
        // ManFan activity followed by another ManFan one.
        mBottomDivider.setVisibility(promotionActivityViewModelDetail.hasBottomDivider ? View.VISIBLE : View.GONE);
    }


    public ActivityItemHolder obtainViewPop() {
        // Inflated with mItemsLayout as the parent for layout params, but not attached here.
        return new ActivityItemHolder(LayoutInflater.from(getContext()).inflate(com.alibaba.wireless.lst.segments.R.layout.layout_activity_item, mItemsLayout, false));
    }

    /**
     * Row for one SubItem: the content text plus a GridLayout of gift views filled through its own
     * LayoutBinder.
     */
    private class ActivityItemHolder implements LayoutBinder.ViewHolder<DetailPromotionActivityViewModel.SubItem> {

        public View itemView;
        public TextView textDetail;

        public GridLayout giftLayout;
        public LayoutBinder<GiftView, PromotionActivity.GiftOffer> binder;

        public ActivityItemHolder(View itemView) {
            this.itemView = itemView;

            textDetail = itemView.findViewById(com.alibaba.wireless.lst.segments.R.id.text_detail);
            giftLayout = itemView.findViewById(com.alibaba.wireless.lst.segments.R.id.gift_layout);

            binder = new LayoutBinder<>(giftLayout);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(DetailPromotionActivityViewModel.SubItem subItem, int position) {
            // A null sub-item leaves the row's previous text and gifts in place.
            if (subItem == null) {
                return;
            }

            textDetail.setText(subItem.content);

            // A new GiftView is created whenever the binder needs a view for a gift offer. The
            // list is null for ManJian summary items.
            binder.bind(new Func0<GiftView>() {
                @Override
                public GiftView call() {
                    return new GiftView(DetailActivityBinder.this.getContext());
                }
            }, subItem.giftOffers);
        }
    }
}
