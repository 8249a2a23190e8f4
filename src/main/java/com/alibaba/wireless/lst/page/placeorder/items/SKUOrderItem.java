/*
 * Renders one ordered SKU in a FlexibleAdapter list: image, title with tag images, spec values,
 * regular and limit prices with their quantities, a total, the seller name, an error state and an
 * optional protection-service link. bindViewHolder reads the non-null SKUOrderModel given to the
 * constructor. It also looks at the adapter's next item to decide whether to draw the bottom
 * divider. Numeric strings from the model are parsed inside try blocks, so values that can't be
 * parsed hide their view instead of failing the bind. Tapping the protection text opens a
 * BottomDialog built in code from the first protection-service entry.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.TitleTag;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.collect.Joiner;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.dialog.BottomDialog;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class SKUOrderItem extends AbstractFlexibleItem<SKUOrderItem.ChildViewHolder> implements View.OnClickListener {
    /**
     * Never null, because the constructor passes it through Preconditions.checkNotNull.
     */
    private SKUOrderModel mSkuOrderModel;
    /**
     * Replaced with the current adapter on each bind; held weakly so this item does not keep the
     * adapter reachable.
     */
    private WeakReference<FlexibleAdapter> mAdapterReference;

    public SKUOrderItem(SKUOrderModel skuOrderModel) {
        mSkuOrderModel = Preconditions.checkNotNull(skuOrderModel);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_sku_order_item;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        mAdapterReference = new WeakReference<>(adapter);
        holder.imagePic.setImageUrl(mSkuOrderModel.summImage);
        holder.textOrderTitle.setTextAndImageUrls(mSkuOrderModel.name, TitleTag.convertToListImageUrls(mSkuOrderModel.titleTags));
        // A null quantity shows just "x"; limitQuantity on the next line gets the same treatment
        // inline.
        holder.textQuantity.setText("x" + nullable(mSkuOrderModel.quantity));
        holder.textPromotionQuantity.setText("x" + (mSkuOrderModel.limitQuantity == null ? "" : mSkuOrderModel.limitQuantity));

        holder.tagsLayout.bind(mSkuOrderModel.productTagAdaptModelList);

        String skuInfoText = makeSkuInfoString(mSkuOrderModel.specInfo);
        holder.textSkuInfos.setText(skuInfoText);
        // makeSkuInfoString returns null when there are no specs, and TextUtils.isEmpty treats
        // null as empty, so the spec line is hidden.
        holder.textSkuInfos.setVisibility(TextUtils.isEmpty(skuInfoText) ? View.GONE : View.VISIBLE);

        String priceText = PriceFormater.get().precise(mSkuOrderModel.discountPrice);
        // The unit price needs both a formatted price and a unit. For example, if precise gives
        // "12.50" and the unit is "box", the text is "¥12.50/box"; if either is empty, the text is
        // empty.
        String subPriceText = TextUtils.isEmpty(priceText) || TextUtils.isEmpty(mSkuOrderModel.unit) ? "" : "\u00A5" + priceText + "/" + mSkuOrderModel.unit;
        String prmotionPriceText = PriceFormater.get().precise(mSkuOrderModel.limitPrice);
        String prmoSubPriceText = TextUtils.isEmpty(prmotionPriceText) || TextUtils.isEmpty(mSkuOrderModel.unit) ? "" : "\u00A5" + prmotionPriceText + "/" + mSkuOrderModel.unit;
        holder.textPromotionSubPrice.setText(prmoSubPriceText);
        holder.textSubPrice.setText(subPriceText);

        // realPrice is a whole-number string. An empty value hides the total, and any exception
        // from parsing or formatting also hides it rather than breaking the bind.
        if (TextUtils.isEmpty(mSkuOrderModel.realPrice)) {
            holder.textPriceSummery.setVisibility(View.GONE);
        } else {
            try {
                long pluginRealPrice = Long.parseLong(mSkuOrderModel.realPrice);
                String realPriceText = PriceFormater.get().precise(pluginRealPrice);
                holder.textPriceSummery.setVisibility(View.VISIBLE);
                holder.textPriceSummery.setText("\u00A5" + realPriceText);
            } catch (Exception e) {
                holder.textPriceSummery.setVisibility(View.GONE);
            }
        }

        holder.textSellerCompanyName.setText(mSkuOrderModel.sellerCompanyName);

        // Checks the item one position past this one. For example, with this item at 4 and a
        // WarehouseHeaderItem at 5, the divider is hidden; any other next item, or a null from
        // getItem, shows it.
        int globalPosition = adapter.getGlobalPositionOf(this);

        int nextGlobalPosition = globalPosition + 1;
        if (adapter.getItem(nextGlobalPosition) != null && adapter.getItem(nextGlobalPosition) instanceof WarehouseHeaderItem) {
            holder.bottomDivider.setVisibility(View.GONE);
        } else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }

        // A false status marks the SKU as failing: it switches the background color and shows the
        // message when one is present. Each branch sets both the background and the error view, so
        // a recycled holder is fully reset.
        if (!mSkuOrderModel.status) {
            holder.sectionBackground.setBackgroundColor(0xFFFAE7E7);
            if (!TextUtils.isEmpty(mSkuOrderModel.message)) {
                holder.textErrorMessage.setText(mSkuOrderModel.message);
                holder.textErrorMessage.setVisibility(View.VISIBLE);
            } else {
                holder.textErrorMessage.setVisibility(View.GONE);
            }
        } else {
            holder.sectionBackground.setBackgroundColor(0xFFFFFFFF);
            holder.textErrorMessage.setVisibility(View.GONE);
        }

        try {
            // The quantity group is shown only for a positive parsed count. "3" shows it; null,
            // "0", a negative number or "abc" hides it. The limit quantity below follows the same
            // rule.
            if(mSkuOrderModel.quantity != null && Long.parseLong(mSkuOrderModel.quantity) > 0) {
                holder.originPriceQuantity.setVisibility(View.VISIBLE);
            } else {
                holder.originPriceQuantity.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            holder.originPriceQuantity.setVisibility(View.GONE);
        }
        try {
            if(mSkuOrderModel.limitQuantity != null && Long.parseLong(mSkuOrderModel.limitQuantity) > 0) {
                holder.promotionPriceQuantity.setVisibility(View.VISIBLE);
            } else {
                holder.promotionPriceQuantity.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            holder.promotionPriceQuantity.setVisibility(View.GONE);
        }
        // Only the first protection-service entry is used; an empty list or a null first entry
        // hides the container.
        if (CollectionUtils.sizeOf(mSkuOrderModel.protectServiceAdaptModeList) >= 1) {
            final SKUOrderModel.ProtectServiceAdaptMode model = mSkuOrderModel.protectServiceAdaptModeList.get(0);
            if (model != null) {
                holder.protectContainer.setVisibility(View.VISIBLE);
                holder.textProtect.setText(model.desc);
                // A new listener is set on each bind, capturing that bind's model and holder.
                holder.textProtect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog content is built in code: one 14sp TextView holding the
                        // remark, indented 12dp from the left inside a FrameLayout.
                        FrameLayout remarkContainer = new FrameLayout(holder.itemView.getContext());
                        TextView remarkText = new TextView(holder.itemView.getContext());
                        remarkContainer.addView(remarkText);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.leftMargin = ScreenUtil.dpToPx(12);
                        remarkText.setTextSize(14);
                        remarkText.setText(model.remark);
                        remarkText.setLayoutParams(layoutParams);
                        remarkText.setTextColor(AppUtil.getApplication().getResources().getColor(R.color.color_666666));
                        final BottomDialog bottomDialog = BottomDialog.createDialog(holder.itemView.getContext(), remarkContainer)
                                .setTitle(model.title);
                        bottomDialog.showBottomButton(AppUtil.getApplication().getResources().getString(R.string.common_close), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                            }
                        });
                        // The holder's context is cast to Activity so the dialog can anchor on its
                        // window's decor view, which requires the list to be inflated with an
                        // Activity context.
                        bottomDialog.showAbove(((Activity) (holder.itemView.getContext())).getWindow().getDecorView());
                    }
                });
            } else {
                holder.protectContainer.setVisibility(View.GONE);
            }
        } else {
            holder.protectContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Joins each spec's specValue with a full-width semicolon; for example "Red" and "L" give
     * "Red；L". A null or empty list gives null.
     */
    private String makeSkuInfoString(ArrayList<SKUOrderModel.SpecInfo> specInfo) {
        if (CollectionUtils.isEmpty(specInfo)) {
            return null;
        }

        return new Joiner("；").with(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return ((SKUOrderModel.SpecInfo) o).specValue;
            }
        }).of(specInfo.iterator());
    }

    @Override
    public void onClick(View v) {

    }

    public boolean cargoKeyEquals(String targetCargoKey) {
        // TextUtils.equals treats two nulls as equal, so a null target matches a model whose
        // cargoKey is null.
        return TextUtils.equals(targetCargoKey, mSkuOrderModel.cargoKey);
    }

    private String nullable(String originString) {
        return originString == null ? "" : originString;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    /**
     * Resolves every view once at creation; the tags layout is switched to multiline here so
     * individual binds don't need to.
     */
    static class ChildViewHolder extends FlexibleViewHolder {
        LstImageView imagePic;
        LeadingImgTextView textOrderTitle;
        TextView textSkuInfos;
        TextView textSubPrice;
        TextView textQuantity;
        TextView textPriceSummery;
        TextView textSellerCompanyName;
        TagsLayout tagsLayout;
        View bottomDivider;
        TextView textErrorMessage;
        View sectionBackground;
        TextView textPromotionSubPrice;
        TextView textPromotionQuantity;
        ViewGroup originPriceQuantity;
        ViewGroup promotionPriceQuantity;
        LinearLayout protectContainer;
        TextView textProtect;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            imagePic = (LstImageView) view.findViewById(R.id.image_pic);
            textOrderTitle = (LeadingImgTextView) view.findViewById(R.id.text_order_title);
            tagsLayout = (TagsLayout) view.findViewById(R.id.tags_layout);
            tagsLayout.setMultiline(true);
            textSkuInfos = (TextView) view.findViewById(R.id.text_sku_infos);
            textSubPrice = (TextView) view.findViewById(R.id.text_sub_price);
            textQuantity = (TextView) view.findViewById(R.id.text_quantity);
            textPriceSummery = (TextView) view.findViewById(R.id.text_price_summery);
            textSellerCompanyName = (TextView) view.findViewById(R.id.text_seller_company_name);
            bottomDivider = view.findViewById(R.id.bottom_divider);
            textErrorMessage = view.findViewById(R.id.text_error_message);
            sectionBackground = view.findViewById(R.id.section_background);
            originPriceQuantity = view.findViewById(R.id.origin_price_quantity);
            promotionPriceQuantity = view.findViewById(R.id.promotion_price_quantity);
            textPromotionSubPrice = view.findViewById(R.id.text_promotion_sub_price);
            textPromotionQuantity = view.findViewById(R.id.text_promotion_quantity);
            protectContainer = view.findViewById(R.id.sku_order_protect);
            textProtect = view.findViewById(R.id.sku_order_protect_text);
        }
    }
}
