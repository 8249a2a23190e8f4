/*
 * Transparent divider row for the cart that is drawn through a DX padding template when one can be
 * created, and otherwise as a plain view. The holder type chosen in createViewHolder decides what
 * bindViewHolder does.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.dx.IDxManager;
import com.alibaba.wireless.dpl.dx.event.NotifyDataChangedEvent;
import com.alibaba.wireless.dpl.dx.event.NotifyDataChangedEventFilter;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManager;
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManagerKt;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEventFilter;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class CargoGroupDxDividerItem extends AbstractFlexibleItem {
    @Override
    public boolean equals(Object o) {
        // Any two dividers compare equal, so the adapter treats every instance as the same item.
        return o instanceof CargoGroupDxDividerItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_divider_item_transparent;
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        // The page manager is looked up per adapter, so all items in one adapter share it.
        DxPageManager manager = DxPageManager.Companion.getOrCreate(adapter);
        IDxManager dxManager = manager.createDxManager(DxPageManagerKt.getDX_PADDING_ITEM());
        if (dxManager != null) {
            // Event filters are registered before the holder is built so the template's events
            // reach the cart and data-change handling.
            dxManager.registerDxEvent(CargoDxEvent.class, new CargoDxEventFilter());
            dxManager.registerDxEvent(NotifyDataChangedEvent.class, new NotifyDataChangedEventFilter());
            return FlexibleDxViewHolder.Companion.createDxItemViewHolder(inflated.getContext(), dxManager, adapter);
        } else {

            // Without a DX manager, the inflated layout alone is shown as the divider.
            return new DividerViewHolder(inflated);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        // The divider has no data, so a DX holder is bound with an empty object and a plain holder
        // needs no binding.
        if (holder instanceof FlexibleDxViewHolder) {
            ((FlexibleDxViewHolder) holder).bindData(new JSONObject(), position);
        }
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
