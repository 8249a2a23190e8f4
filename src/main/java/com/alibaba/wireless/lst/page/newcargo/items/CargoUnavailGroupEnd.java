/*
 * Draws the footer that closes the group of unavailable cart items, with a clear button whose tap
 * posts a DeleteInvalidGroupEvent on the bus for another part of the app to handle.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.events.DeleteInvalidGroupEvent;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoUnavailGroupEnd extends AbstractFlexibleItem<CargoUnavailGroupEnd.ViewHolder> implements Groupable {

    @Override
    public boolean equals(Object o) {
        // Any two instances are equal, as the row carries no state.
        return o != null && o instanceof CargoUnavailGroupEnd;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_unvail_group_end;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // A new outlined background with a 1-pixel stroke and 2 dp corners is built on every bind
        // and set on the clear button.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(1, 0xffFF5000);
        drawable.setCornerRadius(ScreenUtil.dpToPx(2));
        holder.mClearTv.setBackgroundDrawable(drawable);
        holder.mClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data; the subscriber decides what to remove.
                EasyRxBus.get(DeleteInvalidGroupEvent.class).onNext(new DeleteInvalidGroupEvent());
            }
        });
    }

    @Override
    public String groupId() {
        // The same fixed id that the title-only CargoGroupHeaderItem constructor assigns.
        return "-1";
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public TextView mClearTv;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mClearTv = (TextView) view.findViewById(R.id.p_cargo_unavail_group_clear);

        }
    }
}
