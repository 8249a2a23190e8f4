/*
 * A FlexibleAdapter list item that inflates the p_category_divline layout and binds nothing; its
 * holder only passes the view and adapter to FlexibleViewHolder.
 */
package com.alibaba.wireless.lst.page.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DivLineItem extends AbstractFlexibleItem<DivLineItem.ViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.p_category_divline;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

    }

    /**
     * Always false, so a DivLineItem never equals any object, itself included.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class ViewHolder extends FlexibleViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
