/*
 * Adds a fixed footer row from layout_footer with no data and no bind work. Identity equality
 * keeps each footer instance distinct.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.trade.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class FooterItem extends AbstractFlexibleItem<FooterItem.ChildViewHolder> {
    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_footer;
    }

    /**
     * Left empty because the footer layout has nothing to fill in.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
