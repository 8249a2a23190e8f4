/*
 * Renders one sub-order row in an order detail list and handles taps on it. bindViewHolder fills
 * ChildViewHolder from the SubOrderModel. It uses the parent GroupOrderModel for the group id, the
 * virtual-order check and the rules that hide the status badge. It also registers this item as the
 * click listener of both the row and the copy icon. onClick tells the two apart by view id: the
 * icon copies the order id, and the row opens a detail page unless the group is a virtual-goods
 * order. Action buttons are built by the holder's LayoutBinder, which creates each button row
 * through the holder's obtainer.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.LayoutBinder;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.TitleTag;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.operation.OperationViewHolder;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.service.RouterService;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;
import com.mikepenz.iconics.view.IconicsTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.functions.Func0;

public class SubOrderDetailItem extends AbstractFlexibleItem<SubOrderDetailItem.ChildViewHolder> implements View.OnClickListener{

    private SubOrderModel mModel;
    private final GroupOrderModel mMainOrderModel;

    /**
     * Selects which corners of the card background are rounded in bindViewHolder. It is public and
     * non-final, so a new value takes effect on the next bind.
     */
    public CornerStyleType mStyleType;

    public SubOrderDetailItem(SubOrderModel subOrderModel,GroupOrderModel mainOrderModel,CornerStyleType styleType){
        mModel = subOrderModel;
        mMainOrderModel = mainOrderModel;
        mStyleType = styleType;
    }

    @Override public int getLayoutRes() {
        return R.layout.layout_order_detail_item;
    }

    @Override public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void onClick(View v) {
        // The row and the copy icon share this listener, so only the icon's id separates the copy
        // action from a row tap.
        if( v.getId() == R.id.icon_copy ){
            ClipboardManager cm = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The order id serves as both the clip label and the copied text, and the toast
            // confirms the copy.
            cm.setPrimaryClip(ClipData.newPlainText(mModel.orderId,mModel.orderId));
            Toasts.makeText(v.getContext(), "查询码已复制", Toast.LENGTH_LONG).show();
        }else{
            // A tap on the row of a virtual-goods order does nothing.
            if(!isVirtualOrder()){
                // A server-supplied detail URL takes priority. Without one, the offer detail route
                // is built from offerId, but only while the BC deep-mix index flag is off; with
                // the flag on, the tap has no effect.
                if (!TextUtils.isEmpty(mModel.tobDetailUrl)) {
                    Services.router().to(v.getContext(), Uri.parse(mModel.tobDetailUrl));
                }else {
                    if(!BCPrefetchManager.get().isEnableBCDeepMixIndexPage()){
                        Services.router().to(v.getContext(), Uri.parse("router://lst_page_detail?offerId=" + mModel.offerId));
                    }
                }
            }
        }
    }

    private boolean isVirtualOrder() {
        // Missing payment info counts as not virtual, so only a present, matching templateCode
        // blocks navigation.
        return mMainOrderModel.orderGroupPaymentVO != null &&
                TextUtils.equals(mMainOrderModel.orderGroupPaymentVO.templateCode, "virtualGoodsTradeLst");
    }

    @Override public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder,
                                         int position, List payloads) {
        Context c = holder.itemView.getContext();
        // Any style other than the three rounded ones, including null, falls through to plain
        // white. Setting the background on every bind replaces whatever a recycled view last had.
        if( mStyleType == CornerStyleType.ALL_CORNER ){
            holder.itemView.setBackground(ContextCompat.getDrawable(c, R.drawable.card_item_rounded_bg));
        } else if( mStyleType == CornerStyleType.ONLY_TOP){
            holder.itemView.setBackground(ContextCompat.getDrawable(c, R.drawable.card_item_rounded_top_bg));
        }else if( mStyleType == CornerStyleType.ONLY_BOTTOM){
            holder.itemView.setBackground(ContextCompat.getDrawable(c, R.drawable.card_item_rounded_bottom_bg));
        }else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

        holder.itemView.setOnClickListener(this);
        holder.iconCopy.setOnClickListener(this);

        holder.imageOrder.setImageUrl(mModel.imageSrc);
        // A confirmed quantity of zero is displayed the same as a full match: quantity 3 with
        // confirmQuality 0 or 3 gives plain "x3".
        if( mModel.confirmQuality == mModel.quantity || mModel.confirmQuality == 0){
            holder.textQuantity.setText("x"+ String.valueOf(mModel.quantity));
        }else {
            String quantityText = "x" + String.valueOf(mModel.quantity);
            StringBuilder priceSpan = new StringBuilder();
            priceSpan.append(quantityText);
            priceSpan.append("（实收" + mModel.confirmQuality + "）");

            SpannableString spannableString = new SpannableString(priceSpan.toString());
            ForegroundColorSpan span1 = new ForegroundColorSpan(holder.textQuantity.getContext().getResources().getColor(R.color.color_FF5000));
            // Both spans start where the quantity text ends. Quantity 3 with confirmQuality 2
            // gives "x3（实收2）", so index 2 onward is coloured and sized at 11sp while "x3" keeps
            // the view's own style.
            spannableString.setSpan(span1,quantityText.length(),spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(Tools.sp2px(11)), quantityText.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.textQuantity.setText(spannableString);
        }

        if (TextUtils.isEmpty(mModel.realPrice)) {
            holder.textPrice.setVisibility(View.GONE);
        }else {
             try {
                 // realPrice is a string holding the long value that PriceFormater.precise takes.
                 // Empty or non-numeric input hides the price view instead of failing the bind.
                 long price = Long.parseLong(mModel.realPrice);
                 holder.textPrice.setVisibility(View.VISIBLE);
                 holder.textPrice.setText(PriceFormater.get().precise(price,true));
            }catch (Exception e){
                 holder.textPrice.setVisibility(View.GONE);
            }
        }

        holder.textOrderTitle.setTextAndImageUrls(mModel.productName, TitleTag.convertToListImageUrls(mModel.titleTags));
        boolean hasSkuInfos = !TextUtils.isEmpty(mModel.skuInfo);
        holder.textSkuInfos.setText(mModel.skuInfo);
        holder.textSkuInfos.setVisibility(hasSkuInfos ? View.VISIBLE : View.GONE);

        // 折扣价为0或单位为空时不显示折扣价
        holder.textSubPrice.setText((mModel.discountPrice == 0) || TextUtils.isEmpty(mModel.unit) ? "" : (TextUtils.isEmpty(mModel.skuInfo) ? "" : " | ")
                + PriceFormater.get().precise(mModel.discountPrice, true) + "/" + mModel.unit);
        // The ternary binds looser than +, so a non-zero discount with a unit yields the optional
        // separator, then the price, "/" and the unit. The " | " separator is added only when SKU
        // text exists, and visibility follows whether the resulting text is empty.
        holder.textSubPrice.setVisibility(TextUtils.isEmpty(holder.textSubPrice.getText()) ? View.GONE : View.VISIBLE);

        // Recycled holders keep their child views, so tags from a previously bound model are
        // cleared before the new list is checked.
        holder.layoutLabels.removeAllViews();

        if( mModel.productTagAdaptModel !=null && mModel.productTagAdaptModel.size() >0){
            holder.layoutLabels.bind(mModel.productTagAdaptModel);
            holder.layoutLabels.setVisibility(View.VISIBLE);
        }else {
            holder.layoutLabels.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mModel.orderEntryId)) {
            holder.textOrderNumber.setVisibility(View.VISIBLE);
            holder.iconCopy.setVisibility(View.VISIBLE);
            // The query-code row and the copy icon are shown or hidden together, gated by
            // orderEntryId. The text shows orderId, the same value the copy icon places on the
            // clipboard.
            holder.textOrderNumber.setText("查询码："+ mModel.orderId);
        }else {
            holder.textOrderNumber.setVisibility(View.GONE);
            holder.iconCopy.setVisibility(View.GONE);
        }

        if ((CollectionUtils.sizeOf(mModel.orderOperationVOList) == 0)) {
            holder.layoutOperations.setVisibility(View.GONE);
        } else {
            holder.layoutOperations.setTag(mMainOrderModel.groupId);
            holder.layoutOperations.setVisibility(View.VISIBLE);
            List<OperationModel> operations = mModel.orderOperationVOList;
            // With six operations, only indices 0 to 3 are kept. subList returns a view backed by
            // the model's list, not a separate list.
            if (CollectionUtils.sizeOf(mModel.orderOperationVOList) > 4) {
                operations = operations.subList(0, 4); // 最多显示四个
            }
            // The capped list is passed through CollectionUtils.reverse and bound by layoutBinder,
            // which calls holder.obtainer to create an OperationViewHolder for each button.
            holder.layoutBinder.bind(holder.obtainer, CollectionUtils.reverse(operations));
        }

        if (TextUtils.isEmpty(mModel.refundStatusText)) {
            holder.textRefundStatus.setVisibility(View.GONE);
        } else {
            holder.textRefundStatus.setVisibility(View.VISIBLE);
            holder.textRefundStatus.setText(mModel.refundStatusText);
            // color_F7261B is the fallback for any refundProcess other than "refunding"
            // (color_FF5000) or "success" (color_30C56C), including null.
            int color = R.color.color_F7261B;
            if (TextUtils.equals("refunding", mModel.refundProcess)) {
                color = R.color.color_FF5000;
            } else if (TextUtils.equals("success", mModel.refundProcess)) {
                color = R.color.color_30C56C;
            }
            holder.textRefundStatus.setTextColor(holder.itemView.getResources().getColor(color));
        }

        // 没接单不显示状态
        if( "pending".equals(mMainOrderModel.status) && "waitbuyerpay".equals(mModel.status)){
            // The badge is hidden for exactly two pairings: group "pending" with sub-order
            // "waitbuyerpay", and group "new" with sub-order "waitsellersend". Both branches also
            // clear the text so a recycled view shows no stale status.
            holder.textFundStatus.setVisibility(View.GONE);
            holder.textFundStatus.setText(null);
        }else if( "new".equals(mMainOrderModel.status) && "waitsellersend".equals(mModel.status)){
            holder.textFundStatus.setVisibility(View.GONE);
            holder.textFundStatus.setText(null);
        }else {
            holder.textFundStatus.setVisibility(View.VISIBLE);
            holder.textFundStatus.setText(mModel.statusText);
            holder.textFundStatus.setBackgroundResource(R.drawable.order_item_status_black_bg);
            // The background is chosen by sub-order status: green for "success" or
            // "confirm_goods_but_not_fund", red for "cancel" or "closed", and black for every
            // other status.
            if( "success".equals(mModel.status) || "confirm_goods_but_not_fund".equals(mModel.status)){
                holder.textFundStatus.setBackgroundResource(R.drawable.order_item_status_green_bg);
            }else if( "cancel".equals(mModel.status) || "closed".equals(mModel.status) ){
                holder.textFundStatus.setBackgroundResource(R.drawable.order_item_status_red_bg);
            }else{
                holder.textFundStatus.setBackgroundResource(R.drawable.order_item_status_black_bg);
            }
        }


        if (TextUtils.isEmpty(mModel.sellerCompanyName)) {
            holder.textSellerCompanyName.setVisibility(View.GONE);
        } else {
            holder.textSellerCompanyName.setVisibility(View.VISIBLE);

            holder.textSellerCompanyName.setText(mModel.sellerCompanyName);
        }
        // 商品有效期入口
        if (TextUtils.equals(mModel.showValidPeriod,"true")) {
            // Only the exact string "true" shows the validity entry; null or any other value hides
            // it.
            holder.textGoodsValidity.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, replacing the previous one, so a tap reads
            // the model of the item currently bound.
            holder.textGoodsValidity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterService routerService = ServiceManager.get(RouterService.class);
                    // groupId, orderId and orderEntryId all come from the sub-order model, and
                    // appendQueryParameter encodes each value.
                    Uri uri = Uri.parse("router://lst_page_trade/goodsvalidity")
                            .buildUpon()
                            .appendQueryParameter("groupId",mModel.groupId)
                            .appendQueryParameter("orderId",mModel.orderId)
                            .appendQueryParameter("orderEntryId",mModel.orderEntryId)
                            .build();
                    // Navigates with the application context rather than the tapped view's
                    // context.
                    routerService.to(AppUtil.getApplication(), uri);
                }
            });
        }else {
            holder.textGoodsValidity.setVisibility(View.GONE);
        }


    }

    private String nullable(String str) {
        return str == null ? "" : str;
    }

    /**
     * Identity equality makes the adapter treat every row instance as distinct, even when two wrap
     * the same sub-order.
     */
    @Override public boolean equals(Object o) {
        return o == this;
    }

    static class ChildViewHolder extends FlexibleViewHolder {
        public LstImageView imageOrder;
        public TextView textQuantity;
        public TextView textPrice;
        public LeadingImgTextView textOrderTitle;
        public TextView textSkuInfos;
        public TextView textSubPrice;
        public TagsLayout layoutLabels;
        public TextView textOrderNumber;
        public LstImageView iconCopy;
        public LinearLayout layoutOperations;
        public TextView textRefundStatus;
        public TextView textFundStatus;
        public TextView textSellerCompanyName;
        public IconicsTextView textGoodsValidity;
        public ViewGroup originPriceQuantity;

        /**
         * This field initializer runs before the constructor assigns layoutOperations. call()
         * reads that field only when invoked, which happens after construction, so each new
         * OperationViewHolder receives the inflated container.
         */
        public Func0 <OperationViewHolder> obtainer = new Func0<OperationViewHolder>() {
            @Override
            public OperationViewHolder call() {
                return new OperationViewHolder(layoutOperations);
            }
        };
        public LayoutBinder<OperationViewHolder, OperationModel> layoutBinder;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            imageOrder = view.findViewById(R.id.image_order);
            textQuantity = view.findViewById(R.id.text_quantity);
            textPrice = view.findViewById(R.id.text_price);
            textOrderTitle = view.findViewById(R.id.text_order_title);
            textSkuInfos = view.findViewById(R.id.text_sku_infos);
            textSubPrice = view.findViewById(R.id.text_sub_price);
            layoutLabels = view.findViewById(R.id.layout_protections);
            textOrderNumber = view.findViewById(R.id.text_order_number);
            iconCopy = view.findViewById(R.id.icon_copy);
            layoutOperations = view.findViewById(R.id.layout_operations);
            textRefundStatus = view.findViewById(R.id.text_refund_status);
            textFundStatus = view.findViewById(R.id.text_fund_status);
            textSellerCompanyName = view.findViewById(R.id.text_seller_company_name);
            textGoodsValidity = view.findViewById(R.id.layout_order_item_goods_validity);
            // The binder and obtainer target the same container, so the button rows created by
            // obtainer end up inside layoutOperations.
            layoutBinder = new LayoutBinder<OperationViewHolder, OperationModel>(layoutOperations);
        }
    }
}
