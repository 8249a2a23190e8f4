/*
 * Row for one SKU inside a logistics group. It shows the SKU's name, image, "x" plus quantity, and
 * a spec line that joins every specValue. Only the row flagged lastForGroup by the presenter also
 * shows the group's carriage text and the second divider; every other row hides both. The carriage
 * is stored as a string on the group, parsed as a long and formatted by PriceFormater. A value
 * that cannot be parsed is shown as "0.00".
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.util.AppUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class FreightOfferItem extends AbstractFlexibleItem<FreightOfferItem.OfferViewHolder> {

    private SKUOrderModel skuOrderModel;
    private LogisticsOfferGroup logisticsOfferGroup;
    /**
     * True only for the final SKU of its group, so the group total appears once, under the group's
     * last offer.
     */
    private boolean lastForGroup;

    public FreightOfferItem(LogisticsOfferGroup logisticsOfferGroup, SKUOrderModel skuOrderModel, boolean lastForGroup){
        this.skuOrderModel = skuOrderModel;
        this.logisticsOfferGroup = logisticsOfferGroup;
        this.lastForGroup = lastForGroup;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.freight_offer_item;
    }

    @Override
    public OfferViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new OfferViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OfferViewHolder holder, int position, List payloads) {
        holder.desc.setText(skuOrderModel.name);
        holder.imageView.setImageUrl(skuOrderModel.summImage);
        holder.offerNum.setText("x" + skuOrderModel.quantity);

        // Joins the spec values with a full-width comma and adds none after the last one. For
        // example, "Red" and "L" become "Red，L"; pos counts the values so the code can tell which
        // one is last.
        StringBuilder stringBuilder = new StringBuilder();
        List<SKUOrderModel.SpecInfo> specInfos = skuOrderModel.specInfo;
        if (!CollectionUtils.isEmpty(specInfos)){
            int pos = 0;
            for (SKUOrderModel.SpecInfo specInfo : specInfos){
                stringBuilder.append(specInfo.specValue);
                if (pos < specInfos.size()-1){
                    stringBuilder.append("，");
                }
                pos++;
            }
            holder.freightSpec.setText(stringBuilder);
        }else{
            // When the spec list is empty, the line shows a single space instead of the old text
            // from a recycled holder.
            holder.freightSpec.setText(" ");
        }

        // Both branches set the visibility of the carriage text and the divider, because a holder
        // recycled from a last row would otherwise keep them visible.
        if (lastForGroup){
            holder.freightCarriage.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);

            try {
                // Long.parseLong throws NumberFormatException for a null or non-numeric carriage,
                // and the catch below then shows "0.00" in the same template.
                holder.freightCarriage.setText(AppUtil.getApplication().getResources().getString(R.string.order_freight_group, PriceFormater.get().precise(Long.parseLong(logisticsOfferGroup.carriage))));
            }catch (NumberFormatException e){
                holder.freightCarriage.setText(AppUtil.getApplication().getResources().getString(R.string.order_freight_group, "0.00"));
            }
        }else {
            holder.divider2.setVisibility(View.GONE);
            holder.freightCarriage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    static class OfferViewHolder extends FlexibleViewHolder{

        private LstImageView imageView;
        private TextView desc;
        private TextView offerNum;
        private TextView freightCarriage;
        private View divider2;
        private TextView freightSpec;

        public OfferViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            imageView = (LstImageView) view.findViewById(R.id.freight_offer_img);
            desc = (TextView) view.findViewById(R.id.freight_offer_desc);
            offerNum = (TextView) view.findViewById(R.id.freight_offer_num);
            freightCarriage = (TextView) view.findViewById(R.id.freight_offer_group_carriage);
            divider2 = view.findViewById(R.id.freight_offer_divide_2);
            freightSpec = (TextView) view.findViewById(R.id.freight_spec);
        }
    }

}
