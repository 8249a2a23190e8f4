/*
 * Shows a fixed divider row in a FlexibleAdapter list: the layout resource supplies its whole
 * look, createViewHolder wraps the inflated view in a bare holder, and binding does nothing since
 * the row has no data.
 */
package com.alibaba.lst.business.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class LineDividerItem extends AbstractFlexibleItem<LineDividerItem.ChildViewHolder> {

    /**
     * Any two LineDividerItem instances compare equal, since only the type is checked.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LineDividerItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_line;
    }

    @Override
    public LineDividerItem.ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LineDividerItem.ChildViewHolder(view, adapter);
    }

    /**
     * Left empty because the row carries no data to bind.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LineDividerItem.ChildViewHolder holder, int position, List payloads) {

    }


    static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }
}
