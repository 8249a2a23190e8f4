/*
 * Placeholder row that inflates a small empty-result layout and binds nothing. Any two instances
 * count as equal.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoEmptyItem extends AbstractFlexibleItem<CargoEmptyItem.ChildViewHolder> {

    public CargoEmptyItem() {
        super();
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.empty_result_small;
    }

    @Override
    public boolean equals(Object o) {
        // Every CargoEmptyItem equals every other, so the adapter treats them as one item.
        return o instanceof CargoEmptyItem;
    }

    /**
     * The layout is static, so there is nothing to bind.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
