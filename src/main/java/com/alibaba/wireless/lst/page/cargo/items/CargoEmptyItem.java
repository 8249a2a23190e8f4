/*
 * Placeholder list entry that inflates a fixed layout and binds nothing. All instances are equal
 * to one another, so the adapter treats any two of them as the same item.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoEmptyItem extends AbstractFlexibleItem<CargoEmptyItem.ChildViewHolder> {
    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    public static class ChildViewHolder extends FlexibleViewHolder{

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.empty_result_small;
    }

    /**
     * Equality by type alone: every CargoEmptyItem equals every other, and null fails the
     * instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CargoEmptyItem;
    }

    /**
     * The layout has no data-dependent views, so there is nothing to bind.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

    }
}
