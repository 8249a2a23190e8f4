/*
 * Shows one batch of a product's shelf-life details as a row in a FlexibleAdapter list, from a
 * SKU-level validity model given at construction. The adapter inflates the layout named by
 * getLayoutRes, wraps it in the holder from createViewHolder, then calls bindViewHolder. The
 * holder finds its text views once, and bindViewHolder fills them from the model on each bind.
 * Binding also builds a two-line refund-application window from the start and end dates.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GoodsValidityPeriodModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodsValidityPeriodItem extends AbstractFlexibleItem<GoodsValidityPeriodItem.GoodsValidityPeriodViewHolder> {


    /**
     * Shared with whoever built the item; bindViewHolder may write empty strings back into its
     * date fields.
     */
    private GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel mGoodsValidityPeriodModel;

    public GoodsValidityPeriodItem(GoodsValidityPeriodModel.GoodsValidityPeriodSkuModel goodsValidityPeriodModel) {
        mGoodsValidityPeriodModel = goodsValidityPeriodModel;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.trade_goods_validity_period_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, GoodsValidityPeriodViewHolder holder, int position, List payloads) {
        StringBuilder applyRefundTimeBuilder = new StringBuilder();
        // Both dates null or empty gives a lone "-". Otherwise the text is start, "-", a line
        // break, then end, so start "A" with no end gives "A-" and an empty second line.
        if (TextUtils.isEmpty(mGoodsValidityPeriodModel.applyDateStart) && TextUtils.isEmpty(mGoodsValidityPeriodModel.applyDateEnd)) {
            applyRefundTimeBuilder.append("-");
        } else {
            // Swapping null for "" keeps StringBuilder.append from printing the word "null". It
            // changes the shared model, so later binds see "" rather than null.
            if (TextUtils.isEmpty(mGoodsValidityPeriodModel.applyDateStart)) {
                mGoodsValidityPeriodModel.applyDateStart = "";
            }
            if (TextUtils.isEmpty(mGoodsValidityPeriodModel.applyDateEnd)) {
                mGoodsValidityPeriodModel.applyDateEnd = "";
            }
            applyRefundTimeBuilder.append(mGoodsValidityPeriodModel.applyDateStart);
            applyRefundTimeBuilder.append("-");
            applyRefundTimeBuilder.append("\n");
            applyRefundTimeBuilder.append(mGoodsValidityPeriodModel.applyDateEnd);
        }
        holder.manufactureDateView.setText(mGoodsValidityPeriodModel.manufactureDate);
        holder.applyRefundTime.setText(applyRefundTimeBuilder);
        holder.qualityGuaranteePeriod.setText(mGoodsValidityPeriodModel.guaranteePeriod);
        holder.quantity.setText(mGoodsValidityPeriodModel.amount);

    }

    @Override
    public GoodsValidityPeriodViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new GoodsValidityPeriodViewHolder(inflated, adapter);
    }

    @Override
    public boolean equals(Object o) {
        // An instance is equal only to itself, so the adapter treats every other instance as
        // distinct.
        return this == o;
    }

    static class GoodsValidityPeriodViewHolder extends FlexibleViewHolder{
        public TextView manufactureDateView;
        public TextView qualityGuaranteePeriod;
        public TextView applyRefundTime;
        public TextView quantity;
        public View split;
        /**
         * Looks up every child view once per inflated row, so binds need no findViewById calls;
         * the ids must exist in the item layout or the fields stay null.
         */
        public GoodsValidityPeriodViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            manufactureDateView = (TextView) view.findViewById(R.id.trade_goods_validity_manufacture_date);
            qualityGuaranteePeriod = (TextView) view.findViewById(R.id.trade_quality_guarantee_period);
            applyRefundTime = (TextView) view.findViewById(R.id.trade_apply_refund_time);
            quantity = (TextView) view.findViewById(R.id.trade_goods_count);
            split = view.findViewById(R.id.trade_goods_validity_split);
        }
    }
}
