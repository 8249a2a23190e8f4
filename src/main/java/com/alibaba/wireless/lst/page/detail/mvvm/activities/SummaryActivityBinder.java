/*
 * Acts as the view holder for one promotion row and fills it from a
 * SummaryPromotionActivityViewModel. The constructor finds the title, icon, arrow, divider, detail
 * text and gift grid once. bind() then shows either the icon or the text title, sets arrow and
 * divider visibility from the row position and the jump flag, attaches or disables the row click,
 * sets the detail text, and fills the gift grid. The gift grid is filled through a nested
 * LayoutBinder, which is given a factory that creates GiftView instances.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.widgets.GiftView;
import com.alibaba.mmcHmjs.common_ui.widget.TagView;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.service.Services;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import rx.functions.Func0;

public class SummaryActivityBinder implements LayoutBinder.ViewHolder<SummaryPromotionActivityViewModel> {

    private final ViewGroup mActivityLayout;
    private final GridLayout mGiftsLayout;
    private final TextView mTextDetail;
    private TagView mTitleView;
    private TUrlImageView mIconView;
    private View mArrowView;
    private View mDividerView;
    private LayoutBinder<GiftView, PromotionActivity.GiftOffer> mGiftBinder;

    /**
     * The layout must contain every id looked up here with the matching widget types, or the casts
     * fail.
     */
    public SummaryActivityBinder(ViewGroup layout) {
        mActivityLayout = layout;
        mTitleView = (TagView) layout.findViewById(R.id.text_title);
        mIconView = (TUrlImageView) layout.findViewById(R.id.text_icon);
        mArrowView = layout.findViewById(R.id.activity_arrow);
        mDividerView = layout.findViewById(R.id.activity_divider);
        mTextDetail = (TextView) layout.findViewById(R.id.text_detail);
        mGiftsLayout = (GridLayout) layout.findViewById(R.id.gift_layout);
        mGiftBinder = new LayoutBinder<>(mGiftsLayout);
    }

    @Override
    public View getView() {
        return mActivityLayout;
    }

    @Override
    public void bind(final SummaryPromotionActivityViewModel item, int position) {
        // The icon takes precedence: only when iconImgUrl is empty does the text title show, and
        // the icon is hidden in that case.
        if (TextUtils.isEmpty(item.iconImgUrl)) {
            mTitleView.setVisibility(View.VISIBLE);

            mTitleView.setText(item.name);
            mIconView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.GONE);

            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageUrl(item.iconImgUrl);
        }

        // The arrow shows on the first row and on every jump row, while the divider shows only on
        // jump rows after the first. For example, position 0 without a jump shows the arrow and no
        // divider, and position 2 with a jump shows both.
        mArrowView.setVisibility((position == 0 || item.directJump) ? View.VISIBLE : View.GONE);

        if (item.directJump) {
            mActivityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation and the click statistic happen only when a jump URL exists, so a
                    // jump row with an empty URL ignores taps.
                    if (!TextUtils.isEmpty(item.jumpUrl)) {
                        Services.router().to(mActivityLayout.getContext(), Uri.parse(item.jumpUrl));
                        DetailAnalysis.get().onDirectJumpActivityClick(mActivityLayout, item.scene);
                    }
                }
            });
        } else {
            // Making the row non-clickable keeps taps from firing a listener left by an earlier
            // bind of this holder to a jump row.
            mActivityLayout.setClickable(false);
        }

        mDividerView.setVisibility(position > 0 && item.directJump ? View.VISIBLE : View.GONE);

        mTextDetail.setText(item.content);

        // The gift grid is filled from item.gifts, with a new GiftView created from the row's
        // context whenever the binder asks for a view.
        mGiftBinder.bind(new Func0<GiftView>() {
            @Override
            public GiftView call() {
                return new GiftView(mActivityLayout.getContext());
            }
        }, item.gifts);
    }

}
