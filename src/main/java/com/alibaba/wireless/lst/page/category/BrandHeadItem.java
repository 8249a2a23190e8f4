/*
 * A FlexibleAdapter list item that shows a single line of text in the title TextView of its
 * layout. The text comes from the public text field and is written again on every bind, so a
 * change to the field shows up once the item is rebound.
 */
package com.alibaba.wireless.lst.page.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class BrandHeadItem extends AbstractFlexibleItem<BrandHeadItem.ViewHolder> {
    /**
     * Read at bind time rather than copied into the holder, so it can be reassigned before a
     * rebind.
     */
    public String text;

    public BrandHeadItem(String text){
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_brands_divider_lo;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // A null text leaves the TextView empty.
        holder.mInfoTv.setText(text);
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public TextView mInfoTv;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The holder looks the TextView up once, so each bind only sets the text.
            mInfoTv = (TextView) view.findViewById(R.id.p_category_brands_divider_title);
        }

    }
}
