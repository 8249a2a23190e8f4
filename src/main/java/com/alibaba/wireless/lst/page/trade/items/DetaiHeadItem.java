/*
 * Binds the order detail header: it shows the order status text and an optional promotion tip
 * line, and wires a back button that finishes the hosting activity. The tip is built by
 * TextFormatUtil from a format template and a parameter array in two size and colour styles. An
 * optional description is then appended in grey after a full-width full stop. The whole tip view
 * is hidden when promotion info, its topTipsInfo or its title is missing.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupPromotionInfo;
import com.alibaba.wireless.lst.turbox.ext.dinamic.utils.TextFormatUtil;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DetaiHeadItem extends AbstractFlexibleItem<DetaiHeadItem.ChildViewHolder> {
    private final GroupOrderModel mMainOrderModel;

    public DetaiHeadItem(GroupOrderModel groupOrderModel) {
        mMainOrderModel = Preconditions.checkNotNull(groupOrderModel);
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View itemView = inflated;
        return new ChildViewHolder(itemView, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        holder.textOrderStatus.setText(mMainOrderModel.statusText);
        OrderGroupPromotionInfo mOrderGroupPromotionInfo = mMainOrderModel.orderGroupPromotionInfo;
        // All three levels must be non-null before the tip is shown; otherwise the view is set to
        // GONE below, which also resets a recycled header.
        if (mOrderGroupPromotionInfo != null && mOrderGroupPromotionInfo.topTipsInfo != null && mOrderGroupPromotionInfo.topTipsInfo.title != null) {
            OrderGroupPromotionInfo.TopTipsInfo topTipsInfo = mOrderGroupPromotionInfo.topTipsInfo;
            holder.topTipsTitle.setVisibility(View.VISIBLE);
            OrderGroupPromotionInfo.TopTipsInfoTitle title = topTipsInfo.title;
            if (title != null) {
                String format = title.format;
                JSONArray params = title.params;
                SpannableStringBuilder builder = TextFormatUtil.textFormat(holder.itemView.getContext(), format, "12", "#333333", params, "12", "#FF5000");
                // When TextFormatUtil returns null, the plain desc text is used and no styling is
                // applied.
                if (builder == null) {
                    holder.topTipsTitle.setText(topTipsInfo.desc);
                } else {
                    if (!TextUtils.isEmpty(topTipsInfo.desc)) {
                        // The full-width stop separates the formatted title from the description
                        // and is coloured along with it.
                        String postfix = "。" + topTipsInfo.desc;
                        builder.append(postfix);
                        // The span starts at length minus postfix length, so it covers only the
                        // appended part; for example, a 10-char title and desc "abc" give a
                        // postfix of 4 and a span over 10 to 14.
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), builder.length() - postfix.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.topTipsTitle.setText(builder);
                    } else {
                        holder.topTipsTitle.setText(builder);
                    }
                }
            }
        } else {
            holder.topTipsTitle.setVisibility(View.GONE);
        }

        // A fresh listener is set on every bind and replaces the old one. It casts the view's
        // context to Activity, so the header must be shown in an activity context.
        holder.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)v.getContext()).finish();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_detail_header;
    }

    /**
     * Identity equality keeps each header instance distinct to the adapter.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the DetaiHeadItem that created
     * it.
     */
    public class ChildViewHolder extends FlexibleViewHolder {
        private final TextView textOrderStatus;
        private final TextView topTipsTitle;
        private final View backBtn;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textOrderStatus = (TextView) view.findViewById(R.id.text_order_status);
            topTipsTitle = (TextView) view.findViewById(R.id.top_tips_title);
            backBtn = view.findViewById(R.id.id_back);
        }
    }
}
