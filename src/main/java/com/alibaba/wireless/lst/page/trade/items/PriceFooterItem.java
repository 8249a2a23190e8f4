/*
 * Renders the footer row of an order group: one line with the count of kinds and pieces, and one
 * with a styled grand total. The adapter inflates the layout named by getLayoutRes and wraps it in
 * ChildViewHolder through createViewHolder. bindViewHolder then reads the GroupOrderModel given to
 * the constructor and writes both text views.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class PriceFooterItem extends AbstractFlexibleItem<PriceFooterItem.ChildViewHolder>{

    /**
     * Read on every bind, and its orderGroupQuantityVO and orderGroupFeeVO are dereferenced
     * without null checks, so both must be populated before the item is bound.
     */
    private GroupOrderModel mGroupOrderModel;

    public PriceFooterItem(GroupOrderModel groupOrderModel){
        mGroupOrderModel = groupOrderModel;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        PriceFormater priceFormater = PriceFormater.get();
        long lTotalKind = mGroupOrderModel.orderGroupQuantityVO.skuTypeCount;
        long lTotalQuantity = mGroupOrderModel.orderGroupQuantityVO.skuTotalCount;
        holder.textViewQuantity.setText(lTotalKind + "种 " + lTotalQuantity + "件");
        StringBuilder price = new StringBuilder();
        price.append("总计：");
        price.append(priceFormater.precise(mGroupOrderModel.orderGroupFeeVO.buyerPayFee,true));
        SpannableString spannableString = new SpannableString(price.toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(holder.textViewPrice.getContext().getResources().getColor(R.color.color_FF5000));
        // Offset 3 is the length of the "总计：" prefix, so the highlight colour covers only the
        // formatted price. For a 9-character string it spans indices 3 to 9.
        spannableString.setSpan(foregroundColorSpan,3,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The 20sp size starts one character later, at index 4, so the first character of the
        // formatted price keeps the view's normal size while the rest is enlarged.
        spannableString.setSpan(new AbsoluteSizeSpan(Tools.sp2px(20)),4,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.textViewPrice.setText(spannableString);
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_price_footer;
    }

    /**
     * Identity equality makes the adapter treat every footer instance as a distinct item, even
     * when two wrap the same model.
     */
    @Override public boolean equals(Object o) {
        return o == this;
    }

    static class ChildViewHolder extends FlexibleViewHolder {
        TextView textViewQuantity ;
        TextView textViewPrice ;
        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textViewQuantity = view.findViewById(R.id.trade_textview_total_quantity);
            textViewPrice = view.findViewById(R.id.trade_textview_total_price);
        }
    }
}
