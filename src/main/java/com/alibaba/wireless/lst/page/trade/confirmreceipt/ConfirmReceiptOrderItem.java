/*
 * One row of the confirm-receipt list, wrapping a `ReceiptOrderItem` model and a corner style.
 * `bindViewHolder` copies the model into the row's views: name, SKU, formatted price, quantity and
 * subtotal, plus a refund status and a validity link when the data asks for them. Tapping the row
 * flips its radio button, writes the new state back into the model and publishes an
 * `ItemSelectEvent` on `EasyRxBus`, keyed to the row's context. The corner style picks a rounded
 * or plain white background. `ViewHolder` looks up the child views once per inflated row.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ReceiptOrderItem;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.util.AppUtil;
import com.mikepenz.iconics.view.IconicsTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 确认收货详情数据项
 */

public class ConfirmReceiptOrderItem extends AbstractFlexibleItem{

    /**
     * Model whose `mSelected` flag is both shown and changed by this row.
     */
    private ReceiptOrderItem mReceiptOrderItem;
    /**
     * The most recently bound holder; the row click listener reads this field when the tap
     * happens, not when it was bound.
     */
    private ViewHolder mViewHolder;
    /**
     * Chooses which background the row gets in `bindViewHolder`.
     */
    private CornerStyleType mStyleType;

    public ConfirmReceiptOrderItem(ReceiptOrderItem item, CornerStyleType styleType){
        this.mReceiptOrderItem = item;
        this.mStyleType =  styleType;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_receipt_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        mViewHolder  = (ViewHolder) holder;
        // Selection is restored from the model on every bind, because recycled holders may show
        // another row's state.
        mViewHolder.mItemSelect.setStatus(mReceiptOrderItem.mSelected);
        mViewHolder.mItemImg.setImageUrl(mReceiptOrderItem.mOrderEntry.imageSrc);
        mViewHolder.mItemName.setText(mReceiptOrderItem.mOrderEntry.productName);
        mViewHolder.mItemSku.setText(mReceiptOrderItem.mOrderEntry.skuInfo);

        // Refund text is shown only when `refundProcess` is exactly "refunding"; otherwise it is
        // blank and hidden.
        String orderStatus = TextUtils.equals(mReceiptOrderItem.mOrderEntry.refundProcess, "refunding") ? mReceiptOrderItem.mOrderEntry.refundStatusText : "";
        mViewHolder.mItemOrderStatus.setText(orderStatus);
        mViewHolder.mItemOrderStatus.setVisibility(TextUtils.equals(mReceiptOrderItem.mOrderEntry.refundProcess, "refunding") ? View.VISIBLE : View.GONE);

        // A null price leaves the text empty. Otherwise it reads separator + formatted price + "/"
        // + unit, and the " | " separator appears only when SKU text exists. `longValue()` drops
        // any fraction before formatting.
        if(mReceiptOrderItem.mOrderEntry.price != null){
            String itemSku = TextUtils.isEmpty(mReceiptOrderItem.mOrderEntry.skuInfo) ? "" : " | ";
            mViewHolder.mItemPrice.setText(itemSku + PriceFormater.get().precise(mReceiptOrderItem.mOrderEntry.price.longValue(), true) + "/" + mReceiptOrderItem.mOrderEntry.unit);
        }else{
            mViewHolder.mItemPrice.setText("");
        }
        // Quantity is prefixed with "x", so 3 shows as "x3".
        mViewHolder.mItemQuantity.setText("x" + mReceiptOrderItem.mOrderEntry.quantity);

        // Subtotal is formatted like the price but with no separator or unit; null shows nothing.
        if(mReceiptOrderItem.mOrderEntry.subTotal != null){
            mViewHolder.mSubTotal.setText(PriceFormater.get().precise(mReceiptOrderItem.mOrderEntry.subTotal.longValue(), true));
        }else{
            mViewHolder.mSubTotal.setText("");
        }

        // The flag is a string, and only the exact value "true" shows the validity link.
        if(TextUtils.equals(mReceiptOrderItem.mOrderEntry.showValidPeriod, "true")){
            mViewHolder.mItemGoodsValidity.setVisibility(View.VISIBLE);
            // The listener is set again on every bind. It routes to the goods-validity page with
            // the group, order and entry ids as query parameters.
            mViewHolder.mItemGoodsValidity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterService routerService = (RouterService) ServiceManager.get(RouterService.class);
                    Uri uri = Uri.parse("router://lst_page_trade/goodsvalidity").buildUpon()
                            .appendQueryParameter("groupId", mReceiptOrderItem.mOrderEntry.gruopId)
                            .appendQueryParameter("orderId", mReceiptOrderItem.mOrderEntry.orderId)
                            .appendQueryParameter("orderEntryId", mReceiptOrderItem.mOrderEntry.orderEntryId)
                            .build();
                    routerService.to(AppUtil.getApplication(), uri);
                }
            });
        }else{
            mViewHolder.mItemGoodsValidity.setVisibility(View.GONE);
        }

        ((ViewHolder)mViewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReceiptOrderItem.mSelected = mViewHolder.mItemSelect.toggleSelectStatus();
                EasyRxBus.with(((ViewHolder)mViewHolder).itemView.getContext())
                        .publish(ItemSelectEvent.class, new ItemSelectEvent(mReceiptOrderItem));
            }
        });

        // Any style other than the three rounded ones, null included, gets a plain white
        // background.
        Context context = holder.itemView.getContext();
        if(mStyleType == CornerStyleType.ALL_CORNER){
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        }else if(mStyleType == CornerStyleType.ONLY_TOP){
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        }else if(mStyleType == CornerStyleType.ONLY_BOTTOM){
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        }else{
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    /**
     * Reports this item as unequal to every object, itself included.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }


    /**
     * Holds the row's child views, found by id once when the row is inflated and reused on each
     * bind.
     */
    static class ViewHolder extends FlexibleViewHolder{

        private LstRadioButton mItemSelect;
        private LstImageView mItemImg;
        private TextView mItemName;
        private TextView mItemSku;
        private TextView mItemPrice;
        private TextView mItemQuantity;
        private TextView mSubTotal;
        private TextView mItemOrderStatus;
        private IconicsTextView mItemGoodsValidity;


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mItemSelect = (LstRadioButton)view.findViewById(R.id.order_receipt_item_select);
            mItemImg = (LstImageView) view.findViewById(R.id.order_receipt_item_img);
            mItemName = (TextView) view.findViewById(R.id.order_receipt_item_name);
            mItemSku = (TextView) view.findViewById(R.id.order_receipt_item_sku);
            mItemPrice = (TextView) view.findViewById(R.id.order_receipt_item_price);
            mItemQuantity = (TextView) view.findViewById(R.id.order_receipt_item_quantity);
            mSubTotal = (TextView) view.findViewById(R.id.order_receipt_item_sub_total);
            mItemOrderStatus = (TextView) view.findViewById(R.id.order_receipt_item_status);
            mItemGoodsValidity = (IconicsTextView) view.findViewById(R.id.order_receipt_item_goods_validity);
        }
    }
}
