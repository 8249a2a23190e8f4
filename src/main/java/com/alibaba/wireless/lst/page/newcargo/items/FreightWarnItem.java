/*
 * A FlexibleAdapter list row for one free-shipping entry. Binding shows the entry's name and an
 * optional description. The description is filled from a format and params with two coloured span
 * creators. The bottom divider is hidden when the row is flagged as the last one.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.Mapper;
import com.alibaba.wireless.lst.page.newcargo.data.Model;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class FreightWarnItem extends AbstractFlexibleItem<FreightWarnItem.ViewHolder> {

    /**
     * Read on every bind; name is set directly, and desc may be null, which hides the description
     * line.
     */
    private Model.FreeShipItem item;
    /**
     * When true, the divider is hidden so no separator line follows this row.
     */
    private boolean last;

    public FreightWarnItem(Model.FreeShipItem item, boolean last) {
        this.item = item;
        this.last = last;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_freight_warn_item;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        Mapper.CGSpanCreator addrSpan = new Mapper.CGSpanCreator();
        Mapper.CGSpanCreator numberSpan = new Mapper.CGSpanCreator();
        addrSpan.color = Color.parseColor("#FF333333");
        numberSpan.color = Color.parseColor("#FFF51C06");

        holder.name.setText(item.name);
        // Visibility is set on every bind because holders are recycled; when desc is null the view
        // is hidden but keeps whatever text an earlier bind left in it.
        holder.desc.setVisibility(item.desc != null ? View.VISIBLE : View.GONE); // 无优惠政策说明时隐藏
        if (item.desc != null) {
            CharSequence cs = Utils.replaceWithParams(item.desc.format, item.desc.params, addrSpan, numberSpan);
            holder.desc.setText(cs);
        }
        // Both branches are needed because a recycled holder may have had its divider hidden by a
        // previous last row.
        holder.divider.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean equals(Object o) {
        // This always returns false, so no two warn items compare equal, not even an item with
        // itself.
        return false;
    }

    /**
     * Holds the name, description and divider views found once in the inflated layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView desc;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.freight_name);
            desc = itemView.findViewById(R.id.freight_desc);
            divider = itemView.findViewById(R.id.freight_divider);
        }
    }
}
