/*
 * Shows the order subtotal row: a count line built from the cargo count and quantity sum, and a
 * price line made of a styled label span followed by a styled price span. All data comes from the
 * non-null ChildViewModel passed to the constructor. The price text is rebuilt from sumPayment on
 * each bind.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.content.Context;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class SummeryItem extends AbstractFlexibleItem<SummeryItem.ChildViewHolder> {
    private final ChildViewModel mModel;

    public SummeryItem(ChildViewModel childViewModel) {
        mModel = Preconditions.checkNotNull(childViewModel);
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        try {
            // Only show the counts when both values are numeric
            Long.parseLong(mModel.cargoQuantitySum);
            // The parse results are discarded; the parses only act as checks. Count "3" and sum
            // "10" give "3种10件", while a null or "ten" throws, and the catch clears the text.
            Long.parseLong(mModel.cargoCount);
            holder.textSummeryQuantity.setText(mModel.cargoCount + "种" + mModel.cargoQuantitySum + "件");
        } catch (Exception e) {
            holder.textSummeryQuantity.setText("");
        }

        // The holder's own text view supplies the Context that the TextAppearanceSpans need.
        holder.textSummeryPrice.setText(generateSummeryPrice(holder.textSummeryQuantity.getContext()));
    }

    private CharSequence generateSummeryPrice(Context context) {
        SmarterSpannableBuilder ssb = new SmarterSpannableBuilder();
        // The formatted sumPayment gets the currency sign and follows the label, and each part
        // carries its own text appearance.
        String summeryPriceString = "\u00A5" + PriceFormater.get().precise(mModel.sumPayment);
        return ssb.append("小计：", new TextAppearanceSpan(context, R.style.Text14_Color3))
                .append(summeryPriceString, new TextAppearanceSpan(context, R.style.Text14_color_FF5000))
                .build();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_summery;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * The counts are strings and are only checked as numbers at bind time, while sumPayment is
     * already a long.
     */
    public static class ChildViewModel {
        public String cargoQuantitySum;
        public String cargoCount;
        public long sumPayment;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        TextView textSummeryQuantity;
        TextView textSummeryPrice;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            textSummeryQuantity = view.findViewById(R.id.text_summery_quantity);
            textSummeryPrice = view.findViewById(R.id.text_summery_price);
        }
    }
}
