/*
 * Renders one row of the freight list: an item name, an optional styled description and a trailing
 * divider. The caller decides through the constructor flag whether the row is last. bindViewHolder
 * then uses that flag, plus whether the item has a description, to decide which views are shown.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.Mapper;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class FreightWarnItem extends AbstractFlexibleItem<FreightWarnItem.ViewHolder> {

    private Model.FreeShipItem item;
    /**
     * True for the final row in its group, which suppresses the divider under it.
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
        // Visibility is set on every bind because holders are recycled; a holder that last showed
        // a description must hide it for an item without one. When hidden, the old text is left
        // untouched.
        holder.desc.setVisibility(item.desc != null ? View.VISIBLE : View.GONE);
        if (item.desc != null) {
            // The format and params go through Utils.replaceWithParams with the two coloured span
            // creators, the same way the head row builds its summary.
            CharSequence text = Utils.replaceWithParams(item.desc.format, item.desc.params, addrSpan, numberSpan);
            holder.desc.setText(text);
        }
        // For example, rows built with last set to false, false, true show dividers after the
        // first two rows only.
        holder.divider.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean equals(Object o) {
        // Always false, whatever the argument, including the instance itself.
        return false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView desc;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.freight_name);
            desc = (TextView) itemView.findViewById(R.id.freight_desc);
            divider = itemView.findViewById(R.id.freight_divider);
        }
    }

}
