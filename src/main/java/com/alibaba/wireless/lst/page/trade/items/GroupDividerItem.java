/*
 * Adds a blank divider row between groups in a FlexibleAdapter list. The adapter inflates the
 * divider layout and wraps it in a plain holder, and the row carries no data to bind.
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

public class GroupDividerItem extends AbstractFlexibleItem<GroupDividerItem.ChildViewHolder>{
    @Override
    public int getLayoutRes() {
        return R.layout.layout_group_divider;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    /**
     * Left empty because the divider's look comes only from its layout.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        // Identity equality keeps each divider separate for the adapter, even though every divider
        // looks the same.
        return  o == this;
    }

    /**
     * Adds nothing to FlexibleViewHolder, since there are no child views to look up.
     */
    static class ChildViewHolder extends FlexibleViewHolder{

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
