/*
 * Renders the toggle row shown under a long product list. It picks a rounded or plain white
 * background from the corner style, then shows one of two states depending on the flag fixed at
 * construction: an expand prompt with the remaining count and a down arrow, or a collapse prompt
 * with an up arrow. The item never changes its own flag, so switching state needs a new item. The
 * click listener is stored by setOnClickListener and only attached to the view during a bind, so
 * it should be set before the adapter binds the row.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.model.CornerStyleType;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 商品详情过多时，收起商品按钮
 */
public class HideButtonItem extends AbstractFlexibleItem<HideButtonItem.ChildViewHolder> {

    /**
     * Count shown in the expand text; for example 5 produces "查看全部5种".
     */
    private int mLastCount;
    /**
     * True selects the expand state and false the collapse state; it is assigned only in the
     * constructor.
     */
    private boolean mHide;
    public CornerStyleType mStyleType;
    private View.OnClickListener mListener;

    public HideButtonItem(int lastCount, boolean hide, CornerStyleType styleType) {
        mLastCount = lastCount;
        mHide = hide;
        mStyleType = styleType;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // ALL_CORNER, ONLY_TOP and ONLY_BOTTOM map to their rounded drawables; any other value,
        // including null, falls back to a plain white background.
        if (mStyleType == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if (mStyleType == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (mStyleType == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }
        if (mHide) {
            holder.textViewHide.setText("查看全部" + mLastCount + "种");
            holder.imageViewIcon.setImageResource(R.drawable.orderdetail_arrow_down);
        } else {
            holder.textViewHide.setText("收起");
            holder.imageViewIcon.setImageResource(R.drawable.orderdetail_arrow_up);
        }
        // Reattached on every bind because holders are recycled; a null listener clears whatever
        // listener a previous item left on the view.
        holder.viewClick.setOnClickListener(mListener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_hide_button;
    }

    /**
     * Identity equality, so two items built with the same values are still distinct to the
     * adapter.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Caches the label, arrow icon and click-target views from layout_hide_button so bind does no
     * lookups.
     */
    static class ChildViewHolder extends FlexibleViewHolder {
        public TextView textViewHide;
        public ImageView imageViewIcon;
        public View viewClick;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textViewHide = (TextView) view.findViewById(R.id.trade_textview_hide);
            imageViewIcon = (ImageView) view.findViewById(R.id.trade_imageview_icon);
            viewClick = view.findViewById(R.id.trade_view_click);
        }
    }
}
