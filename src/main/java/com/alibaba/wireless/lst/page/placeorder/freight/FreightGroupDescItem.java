/*
 * Row that describes one logistics group and follows that group's offer rows. When freightId is
 * anything other than "seller", it shows three labelled lines: total goods quantity, freight rate
 * and template remark. When freightId equals "seller", it shows only a seller-pays line and hides
 * the other two. The row reads from, and can write into, the same group object that the group's
 * offer rows use.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 运费说明
 */
public class FreightGroupDescItem extends AbstractFlexibleItem<FreightGroupDescItem.FreightGroupDescViewHolder> {


    /**
     * Shared with the FreightOfferItem rows of the same group; bindViewHolder may overwrite its
     * description fields.
     */
    private LogisticsOfferGroup logisticsOfferGroup;

    public FreightGroupDescItem(LogisticsOfferGroup logisticsOfferGroup){
        this.logisticsOfferGroup = logisticsOfferGroup;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.freight_offer_group_tip;
    }

    @Override
    public FreightGroupDescViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new FreightGroupDescViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FreightGroupDescViewHolder holder, int position, List payloads) {
        // TextUtils.equals treats a null freightId as different from "seller", so null takes the
        // three-line branch.
        if (!TextUtils.equals("seller", logisticsOfferGroup.freightId)){
            // Null or empty descriptions are replaced by "" in the model itself before
            // concatenation, so a label such as "货品总量: " is never followed by the word null.
            if (TextUtils.isEmpty(logisticsOfferGroup.productQuantityDesc)){
                logisticsOfferGroup.productQuantityDesc = "";
            }
            if (TextUtils.isEmpty(logisticsOfferGroup.weightTariffDesc)){
                logisticsOfferGroup.weightTariffDesc = "";
            }
            if (TextUtils.isEmpty(logisticsOfferGroup.freightTemplateDesc)){
                logisticsOfferGroup.freightTemplateDesc = "";
            }

            holder.quantityView.setText("货品总量: " + logisticsOfferGroup.productQuantityDesc);
            holder.desc.setText("运费费率: " + logisticsOfferGroup.weightTariffDesc);
            holder.remarks.setText("模版备注: " + logisticsOfferGroup.freightTemplateDesc);
            // Set back to VISIBLE because a recycled holder may last have shown a seller row,
            // where these lines were hidden.
            holder.desc.setVisibility(View.VISIBLE);
            holder.remarks.setVisibility(View.VISIBLE);
        }else{
            holder.quantityView.setText("卖家承担运费");
            holder.desc.setVisibility(View.GONE);
            holder.remarks.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    static class FreightGroupDescViewHolder extends FlexibleViewHolder{

        private TextView quantityView;
        private TextView desc;
        private TextView remarks;

        public FreightGroupDescViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            quantityView = (TextView) view.findViewById(R.id.freight_total_quantity_goods);
            desc = (TextView) view.findViewById(R.id.freight_group_desc);
            remarks = (TextView) view.findViewById(R.id.freight_remarks);
        }
    }
}
