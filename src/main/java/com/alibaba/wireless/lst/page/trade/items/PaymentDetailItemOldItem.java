/*
 * Fills a four-row fee breakdown for an order group: product fee, discount, payment coupon and
 * carriage. Each value is read from the group's orderGroupFeeVO and formatted by PriceFormater
 * with the flag true. Every row container is made visible on each bind, so a row left hidden in a
 * recycled holder shows again.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class PaymentDetailItemOldItem extends AbstractFlexibleItem<PaymentDetailItemOldItem.ChildViewHolder> {

    /**
     * Must carry a non-null orderGroupFeeVO by bind time, because all four values are read from
     * it.
     */
    private GroupOrderModel mGroupOrderModel;

    public PaymentDetailItemOldItem(GroupOrderModel groupOrderModel) {
        mGroupOrderModel = groupOrderModel;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        PriceFormater formater = PriceFormater.get();
        holder.viewProductFee.setVisibility(View.VISIBLE);
        // The empty-string concatenation turns whatever precise returns into a String. Discount
        // and coupon get a leading "-" in front of the formatter output, while product fee and
        // carriage get no sign.
        holder.textViewProductFee.setText("" + formater.precise(mGroupOrderModel.orderGroupFeeVO.productFee, true));
        holder.viewDiscount.setVisibility(View.VISIBLE);
        holder.textViewDiscount.setText("-" + formater.precise(mGroupOrderModel.orderGroupFeeVO.discount, true));
        holder.viewCoupon.setVisibility(View.VISIBLE);
        holder.textViewCoupon.setText("-" + formater.precise(mGroupOrderModel.orderGroupFeeVO.paymentCouponFee, true));
        holder.viewCarriage.setVisibility(View.VISIBLE);
        // Carriage output is passed straight to setText, with no prefix or conversion.
        holder.textViewCarriage.setText(formater.precise(mGroupOrderModel.orderGroupFeeVO.carriage, true));
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_payment_detail_old;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Pairs each row container, whose visibility is set, with the TextView that shows its value.
     */
    static class ChildViewHolder extends FlexibleViewHolder {

        View viewProductFee;
        TextView textViewProductFee;

        View viewDiscount;
        TextView textViewDiscount;

        View viewCoupon;
        TextView textViewCoupon;

        View viewCarriage;
        TextView textViewCarriage;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            viewProductFee = view.findViewById(R.id.trade_linearlayout_productfee);
            textViewProductFee = (TextView) view.findViewById(R.id.trade_textview_productfee);

            viewDiscount = view.findViewById(R.id.trade_linearlayout_discount);
            textViewDiscount = (TextView) view.findViewById(R.id.trade_textview_discount);

            viewCoupon = view.findViewById(R.id.trade_linearlayout_coupon);
            textViewCoupon = (TextView) view.findViewById(R.id.trade_textview_coupon);

            viewCarriage = view.findViewById(R.id.trade_linearlayout_carriage);
            textViewCarriage = (TextView) view.findViewById(R.id.trade_textview_carriage);
        }
    }
}
