/*
 * A FlexibleAdapter list row that shows the free-shipping summary line. On bind it fills the tip
 * summary's format with its params through Utils.replaceWithParams, using two span creators with
 * different colours. It also shows a divider only when the tip has no item entries.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.Mapper;
import com.alibaba.wireless.lst.page.newcargo.data.Model;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class FreightHeadItem extends AbstractFlexibleItem<FreightHeadItem.ViewHolder> {

    /**
     * Set once in the constructor and read on every bind; its summary must be non-null, since
     * bindViewHolder dereferences summary.format and summary.params.
     */
    private Model.FreeShipingTip freeShipingTip;

    public FreightHeadItem(Model.FreeShipingTip freeShipingTip) {
        this.freeShipingTip = freeShipingTip;
    }

    @Override
    public int getLayoutRes() {
        // The inflated layout must contain the summary and divider ids that ViewHolder looks up,
        // or those fields stay null and binding throws.
        return R.layout.layout_freight_summary;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {

        // The span creators are built fresh on every bind, so a recycled holder never shares
        // styling objects with an earlier row.
        Mapper.CGSpanCreator addrSpan = new Mapper.CGSpanCreator();
        Mapper.CGSpanCreator numberSpan = new Mapper.CGSpanCreator();
        addrSpan.color = Color.parseColor("#FF333333");
        numberSpan.color = Color.parseColor("#FFF51C06");

        // The two creators are passed in a fixed order after the params, and the resulting
        // CharSequence may carry spans, so it is set directly rather than converted to a String.
        CharSequence cs = Utils.replaceWithParams(freeShipingTip.summary.format, freeShipingTip.summary.params, addrSpan, numberSpan);
        holder.summary.setText(cs);

        // 自适应包邮卡券列表，若只有标题没有列表项，则显示分隔线，否则隐藏
        holder.divider.setVisibility(CollectionUtils.isEmpty(freeShipingTip.items) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean equals(Object o) {
        // This always returns false, even for the same instance, so the adapter never treats two
        // head items as equal.
        return false;
    }

    /**
     * Looks up the child views once per inflated layout, so later binds reuse them instead of
     * searching the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView summary;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            summary = itemView.findViewById(R.id.summary);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
