/*
 * Shows the subtotal row under one cart group: the amount with a colored, enlarged figure, the
 * kind and piece count, and an optional discount line.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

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

/**
 * Built with the group's id, piece count, kind count, unit and amount; groupId ties it to the
 * other rows of that group.
 */
public class CargoGroupTotalItem extends AbstractFlexibleItem<CargoGroupTotalItem.ViewHolder> implements Groupable {
    public String groupId;
    public int count;
    public String unit;
    public String amount;
    public int type;
    public CharSequence discountInfo;

    public CargoGroupTotalItem() {
    }

    public CargoGroupTotalItem(String groupId, int count, int type, String unit, String amount) {
        this.groupId = groupId;
        this.count = count;
        this.type = type;
        this.unit = unit;
        this.amount = amount;
    }

    /**
     * Equality and the hash are by groupId alone.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CargoGroupTotalItem)) {
            return false;
        }

        // groupId must be non-null here and in hashCode, as neither checks it.
        return groupId.equals(((CargoGroupTotalItem) o).groupId);
    }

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
        // The amount gets the currency sign and a color span; the size span below covers only the
        // digits.
        builder.appendWithSpan("\u00a5" + amount, new ForegroundColorSpan(0xFFFF5000), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int spanStart = builder.length();
        // Example: amount "12.50" has length 5, so the 1.2x span covers the last 5 characters and
        // leaves the currency sign at normal size.
        builder.setSpan(new RelativeSizeSpan(1.2f), spanStart - amount.length(), spanStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mAmountTv.setText(builder);
        // Example: type 3, count 10 and unit "件" give "3种   10件".
        holder.mInfoTv.setText(type + "种   " + count + unit);
        if (discountInfo != null && discountInfo.length() > 0) {
            holder.mDiscountInfoTv.setText(discountInfo);
        } else {
            // Cleared explicitly so a recycled holder does not keep another group's discount text.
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
