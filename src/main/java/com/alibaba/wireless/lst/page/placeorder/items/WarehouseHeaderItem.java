/*
 * Renders the header row of one warehouse group, showing the store name and delivery-time text
 * from the WarehouseEntryModel given at construction.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class WarehouseHeaderItem extends AbstractFlexibleItem<WarehouseHeaderItem.ChildViewHolder> {

    /**
     * Made non-null by checkNotNull, so the null check in bindViewHolder can only ever fail on
     * warehouseAdaptModel.
     */
    private final WarehouseEntryModel mModel;

    public WarehouseHeaderItem(WarehouseEntryModel model) {
        mModel = Preconditions.checkNotNull(model);
    }

    /**
     * Identity equality, so each header instance is its own adapter item.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // Empty strings are set when warehouseAdaptModel is missing, so a recycled holder does not
        // keep another store's name or delivery text.
        holder.textTitle.setText(mModel == null || mModel.warehouseAdaptModel == null ? "" : mModel.warehouseAdaptModel.storeName);
        holder.textLogistics.setText(mModel == null || mModel.warehouseAdaptModel == null ? "" : mModel.warehouseAdaptModel.deliveryTimeInfo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_warehouse_header;
    }

    /**
     * Caches the title and logistics text views of the header layout.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {

        TextView textTitle;
        TextView textLogistics;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textLogistics = (TextView) view.findViewById(R.id.text_logistics);
        }

    }

}
