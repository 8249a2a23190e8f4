/*
 * Shows one option row in a pay-choice list through FlexibleAdapter. Each item wraps a JSON object
 * with a title, a quantity and a price, binds them into the row layout, and passes that object to
 * its PayClickListener when the pay button is tapped. A null JSON object hides the row, and the
 * last flag hides the bottom divider.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.category.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class MultiTypePayItem extends AbstractFlexibleItem<MultiTypePayItem.MyViewHolder> {
    private JSONObject jsonObject;
    private boolean last;
    private PayClickListener onClickListener;

    MultiTypePayItem(JSONObject jsonObject,PayClickListener onClickListener,boolean last  ) {
        this.jsonObject = jsonObject;
        this.onClickListener = onClickListener;
        this.last = last;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_cargo_pay_item;
    }

    @Override
    public MyViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new MyViewHolder(view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MyViewHolder holder, int position, List payloads) {
        holder.itemView.setVisibility(jsonObject != null ? View.VISIBLE : View.GONE);
        if (jsonObject != null) {
            holder.titleTv.setText(jsonObject.getString("title"));
            // Quantity "3" gives "3件，合计:", and price "12.5" gives "￥12.5".
            holder.quantityTv.setText(String.format("%s件，合计:", jsonObject.getString("quantity")));
            holder.priceTv.setText(String.format("￥%s", jsonObject.getString("price")));
            // The listener is set again on every bind because holders are recycled across items.
            // It captures this item's JSON object.
            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(jsonObject);
                    }
                }
            });
            holder.divider.setVisibility(last?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Never equal to any object, itself included, so no two items are ever treated as the same by
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Looks up the five row views once for each inflated row, so binding does not search the
     * layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView quantityTv;
        private TextView priceTv;
        private View payBtn;
        private View divider;

        MyViewHolder(View itemView) {
            super(itemView);
            this.titleTv = itemView.findViewById(R.id.dialog_cargo_pay_item_title);
            this.quantityTv = itemView.findViewById(R.id.dialog_cargo_pay_item_quantity);
            this.priceTv = itemView.findViewById(R.id.dialog_cargo_pay_item_price);
            this.payBtn = itemView.findViewById(R.id.dialog_cargo_pay_btn);
            this.divider = itemView.findViewById(R.id.dialog_cargo_pay_item_bottom_divider);
        }
    }
}
