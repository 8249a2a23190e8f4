/*
 * Shows the head row of a freight list: a summary line built from the free-shipping tip's
 * description, with a divider under it. FlexibleAdapter inflates the layout, wraps it in the
 * nested holder, and then calls bindViewHolder to fill in the summary text and set the divider's
 * visibility.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.Mapper;
import com.alibaba.wireless.lst.page.cargo.data.Model;
import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class FreightHeadItem extends AbstractFlexibleItem<FreightHeadItem.ViewHolder> {

    private Model.FreeShipingTip freeShipingTip;

    public FreightHeadItem(Model.FreeShipingTip freeShipingTip) {
        this.freeShipingTip = freeShipingTip;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_freight_summary;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // The two span creators get different colours and are passed to Utils.replaceWithParams in
        // this order, together with the format and its params; the styled CharSequence that comes
        // back becomes the summary text.
        Mapper.CGSpanCreator addrSpan = new Mapper.CGSpanCreator();
        Mapper.CGSpanCreator numberSpan = new Mapper.CGSpanCreator();
        addrSpan.color = Color.parseColor("#FF333333");
        numberSpan.color = Color.parseColor("#FFF51C06");
        // The summary is read without a null check, so every tip given to this item must carry
        // one.
        Model.Desc desc = freeShipingTip.summary;
        CharSequence text = Utils.replaceWithParams(desc.format, desc.params, addrSpan, numberSpan);
        holder.summary.setText(text);
        // The divider shows only when the tip has no freight items. When items follow, it stays
        // hidden.
        holder.divider.setVisibility(CollectionUtils.isEmpty(freeShipingTip.items) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean equals(Object o) {
        // Every comparison yields false, so no instance counts as equal to another instance, or
        // even to itself.
        return false;
    }

    /**
     * Caches the summary text view and the divider so that binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView summary;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            summary = (TextView) itemView.findViewById(R.id.summary);
            divider = itemView.findViewById(R.id.divider);
        }
    }

}
