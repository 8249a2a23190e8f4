/*
 * Shows one row with the total freight charge in a FlexibleAdapter list: the amount given at
 * construction is formatted by PriceFormater when the row is bound, prefixed with a currency sign,
 * and written into the holder's total_freight text.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class FreightTotalItem extends AbstractFlexibleItem<FreightTotalItem.FreightViewHolder> {

    /**
     * Total carriage passed in by the creator; it is never changed after construction, so every
     * bind shows the same value.
     */
    private long sumCarriage;

    public FreightTotalItem(long sumCarriage) {
        this.sumCarriage = sumCarriage;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.freight_total_layout;
    }

    @Override
    public FreightViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {

        return new FreightViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FreightViewHolder holder, int position,
                               List payloads) {

        // If the formatter throws NumberFormatException the row shows a zero amount instead of
        // failing the bind.
        try {
            holder.totalFee.setText("\u00a5 " + PriceFormater.get().precise(sumCarriage));
        }catch (NumberFormatException e) {
            holder.totalFee.setText("\u00a5 0.00");
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }



    static class FreightViewHolder extends FlexibleViewHolder {
        private TextView totalFee;

        public FreightViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            totalFee = (TextView) view.findViewById(R.id.total_freight);
        }
    }
}
