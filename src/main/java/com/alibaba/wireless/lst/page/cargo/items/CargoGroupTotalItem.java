/*
 * Renders the subtotal row at the end of a group: a price label with the amount colored and
 * enlarged, the kind count with quantity and unit, and optional discount text. Two totals with the
 * same groupId are equal and hash alike, whatever their other fields hold. The groupId field and
 * groupId() tie the row to its group through Groupable.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.sku.CStringBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoGroupTotalItem extends AbstractFlexibleItem<CargoGroupTotalItem.ViewHolder> implements Groupable {

    public String groupId;
    public int count;
    public int type;
    public String amount;
    public String unit;
    public CharSequence discountInfo;

    public CargoGroupTotalItem() {}

    public CargoGroupTotalItem(String groupId, int count, int type, String unit, String amount) {
        this.groupId = groupId;
        this.count = count;
        this.type = type;
        this.unit = unit;
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CargoGroupTotalItem)) {
            return false;
        }
        // This item's groupId must be non-null; the other item's may be null, which simply makes
        // them unequal.
        return groupId.equals(((CargoGroupTotalItem) o).groupId);
    }

    /**
     * Requires groupId to be non-null.
     */
    @Override
    public int hashCode() {
        return groupId.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_total;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        CStringBuilder builder = new CStringBuilder();
        builder.append("价格小计（不含券优惠和运费）：");
        // A yen sign is placed before the amount, and the color span covers both the sign and the
        // amount.
        builder.appendWithSpan("\u00A5" + amount, new ForegroundColorSpan(0xFFFF5000), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int length = builder.length();
        // Enlarges only the amount, not the sign: for amount "12.50" the builder ends in "¥12.50",
        // so the span covers its last 5 chars. amount must be non-null.
        builder.setSpan(new RelativeSizeSpan(1.2f), length - amount.length(), length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mAmountTv.setText(builder);
        // Example: type 3, count 10 and unit "pcs" show "3种   10pcs".
        holder.mInfoTv.setText(type + "种   " + count + unit);

        if (discountInfo != null && discountInfo.length() > 0) {
            holder.mDiscountInfoTv.setText(discountInfo);
        } else {
            // Cleared explicitly so that a reused holder does not keep another group's discount
            // text.
            holder.mDiscountInfoTv.setText(null);
        }
    }

    @Override
    public String groupId() {
        return groupId;
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public TextView mInfoTv;
        public TextView mAmountTv;
        public TextView mDiscountInfoTv;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            mInfoTv = (TextView) view.findViewById(R.id.p_cargo_group_total_info);
            mAmountTv = (TextView) view.findViewById(R.id.p_cargo_group_total_amount);
            mDiscountInfoTv = (TextView) view.findViewById(R.id.p_cargo_group_discount_info);
        }
    }
}
