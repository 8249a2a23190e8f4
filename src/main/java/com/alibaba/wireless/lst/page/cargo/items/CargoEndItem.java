/*
 * List entry that shows one line of text at the end of the cargo list. The text comes from the
 * constructor and is written into a single TextView on every bind; equality compares that text, so
 * two end items with the same string count as the same entry.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoEndItem extends AbstractFlexibleItem<CargoEndItem.ViewHolder> {
    public CargoEndItem(String endStr){
        this.endStr = endStr;
    }

    public String endStr;

    /**
     * Compares endStr by value; this item's endStr must be non-null or the call fails, while the
     * other item's may be null and simply gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof CargoEndItem){
            return endStr.equals(((CargoEndItem) obj).endStr);
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_end;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.mInfoTv.setText(endStr);
    }

    /**
     * Holds the one TextView found once at creation.
     */
    public static class ViewHolder extends FlexibleViewHolder {
        public TextView mInfoTv;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mInfoTv = (TextView)view.findViewById(R.id.p_cargo_end_info);
        }
    }
}
