/*
 * Renders one offer row and reacts to taps on it. The constructor looks up every child view once,
 * builds a cart component tied to the add-cart and arrival-reminder buttons and the page id, and
 * attaches a series view to the row. bindViewHolder then fills image, corner badge, sold-out mark,
 * tagged title, description, tags, unit and price from the Offer. Each visibility is set on both
 * branches so a recycled row never keeps the previous offer's state. It installs a click handler
 * that reports the click, records the offer id in the shared clicked list and opens the detail
 * page, and it reports an exposure on every bind.
 */
package com.alibaba.wireless.lst.category.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.R;
import com.alibaba.lst.components.cart.CartComponent;
import com.alibaba.lst.components.common.OfferSeriesComponent;
import com.alibaba.lst.components.offers.OfferFlexibleItem;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.imaggallery.PlaceHolder;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.category.CategoryTracker;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;

import java.util.ArrayList;
import java.util.List;

public class OfferViewHolder extends RecyclerView.ViewHolder {
    public LstImageView imagePic;
    public LeadingImgTextView textSimpleSubject;
    public TextView textRestriction;
    public TextView textPrice;
    public TextView textUnit;//价格单位 和textPrice 属于同一行
    public View labelPromotion;//促销标签
    public View buttonAddCart; //购物车按钮
    public View imageSellout;//售罄标签
    public LstImageView imagePromotionPic;//促销角标
    /**
     * Holds the same view passed to the super constructor, set in the constructor and used by the
     * bind code.
     */
    public View itemView;
    public TagsLayout tagsLayout;
    //到货提醒按钮
    public TextView buttonArrivalReminder;
    public View itemDivider;
    public CartComponent cartComponent;

    public OfferSeriesComponent offerSeriesComponent;
    /**
     * Shared list owned by the adapter's caller; only ids not already present are appended, up to
     * 1000.
     */
    private List<String> clickedOffers;

    public OfferViewHolder(View itemView, List<String> clickedOffers, String pageId) {
        super(itemView);
        this.itemView = itemView;
        imagePic = this.itemView.findViewById(R.id.image_pic);
        textSimpleSubject = this.itemView.findViewById(R.id.text_title);
        textRestriction = this.itemView.findViewById(R.id.id_restriction);
        textPrice = this.itemView.findViewById(R.id.text_price);
        textUnit = this.itemView.findViewById(R.id.price_unit);
        labelPromotion = this.itemView.findViewById(R.id.label_promotion);
        buttonAddCart = this.itemView.findViewById(R.id.id_add_cart);
        imageSellout = this.itemView.findViewById(R.id.image_sellout);
        imagePromotionPic = this.itemView.findViewById(R.id.img_promotion_tag);

        // Placeholder foreground is sized for a 60dp image, converted to pixels for the current
        // screen density.
        imagePic.setPlaceHoldForeground(PlaceHolder.get().getBySize(imagePic.getContext(), UIUtils.dp(imagePic.getContext(), 60)));
        tagsLayout = this.itemView.findViewById(R.id.labels_layout);
        buttonArrivalReminder = this.itemView.findViewById(R.id.id_add_cart_reminder);
        itemDivider = this.itemView.findViewById(R.id.v_line);
        // The cart component is built once per holder and rebound to each new offer in
        // bindViewHolder.
        cartComponent = new CartComponent()
                .cartButton(buttonAddCart)
                .buttonArrivalReminder(buttonArrivalReminder)
                .pageId(pageId);

        offerSeriesComponent = new OfferSeriesComponent();
        // The series view is created and added in the constructor, so rebinding never adds it
        // twice; a non-ViewGroup root gets no series view.
        if (this.itemView instanceof ViewGroup) {
            View seriesItem = offerSeriesComponent.create(this.itemView.getContext(), null);
            ((ViewGroup) this.itemView).addView(seriesItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        this.clickedOffers = clickedOffers;
    }

    public void bindViewHolder(final Offer item, final int position, final boolean aliDelivery, final List<JSONObject> filters) {
        if (item == null) {
            return;
        }

        // The recommend-reason view comes from the category page's resources, unlike the other
        // views, and is hidden when the reason is empty.
        itemView.findViewById(com.alibaba.wireless.lst.page.category.R.id.recommend_reason).setVisibility(TextUtils.isEmpty(item.reason) ? View.GONE : View.VISIBLE);
        ((TextView)itemView.findViewById(com.alibaba.wireless.lst.page.category.R.id.recommend_reason)).setText(item.reason);

        imagePic.setImageUrl(item.getPicUrl());

        //设置促销角标
        if (item.promotionCornelTag != null && item.promotionCornelTag.enable && !TextUtils.isEmpty(item.promotionCornelTag.imgUrl) ) {
            // The badge shows only when the tag exists, is enabled and has an image URL; otherwise
            // it is hidden.
            imagePromotionPic.setVisibility(View.VISIBLE);
            imagePromotionPic.setImageUrl(item.promotionCornelTag.imgUrl);
        } else {
            imagePromotionPic.setVisibility(View.GONE);
        }

        if (item.sellout) {
            imageSellout.setVisibility(View.VISIBLE);
        } else {
            imageSellout.setVisibility(View.GONE);
        }

        String title = item.simpleSubject;
        // Copies each title tag entry, in order, into a new list for the title view, which draws
        // them alongside the subject text.
        ArrayList titleTagImgUrlList = new ArrayList<>();

        for (int i = 0; i < CollectionUtils.sizeOf(item.titleTagsList); i++) {
            titleTagImgUrlList.add(item.titleTagsList.get(i));
        }
        textSimpleSubject.setTextAndImageUrls(title, titleTagImgUrlList);
        textRestriction.setText(item.simpleDescription);
        tagsLayout.bind(item.tagsList);
        // The unit gets a leading slash, so a unit of "box" shows as "/box" next to the price.
        textUnit.setText("/" + item.getUnit());
        // The promotion price wins unless it is empty or exactly the string "0.0"; with a
        // promotion price of "12.50" and a price of "15", the row shows the promotion price and
        // the promotion label, while "0.0" falls back to the normal price and hides the label.
        String price;
        if (!TextUtils.isEmpty(item.getPromotionPrice())
                && !TextUtils.equals("0.0", item.getPromotionPrice())) {
            price = OfferFlexibleItem.removeZero(item.getPromotionPrice());
            labelPromotion.setVisibility(View.VISIBLE);
        } else {
            price = OfferFlexibleItem.removeZero(item.getPrice());
            labelPromotion.setVisibility(View.GONE);
        }
        // Prefixes the price with the yen sign and a space.
        textPrice.setText("\u00A5 " + price);

        cartComponent.bindOffer(item, (ViewGroup) itemView);

        // The offer is stored as the view's tag so the listener reads whatever offer the row was
        // last bound to, while position, delivery flag and filters are captured from that same
        // bind.
        itemView.setTag(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Offer offer = (Offer) v.getTag();
                if (offer != null) {
                    // The click is reported before navigation, and the id is recorded only if
                    // absent and while the list holds fewer than 1000 entries.
                    CategoryTracker.algorithmOfferClick(offer, position, aliDelivery, filters);
                    if (null != clickedOffers && clickedOffers.size() < 1000 && !clickedOffers.contains(offer.id)) {
                        clickedOffers.add(offer.id);
                    }
                    // Opens details with a tracking string made of a fixed prefix followed by the
                    // offer's __index__ value, and passes the offer's scm along.
                    ServiceManager.require(Router.class).gotoDetails(
                            v.getContext(),
                            ((Offer)v.getTag()).getId(), null,
                            "a21b01.8271219.offerdetail." + offer.__index__,
                            offer.scm
                    );
                }
            }
        });

        offerSeriesComponent.bind(itemView, item.seriesOffers);
        // Exposure is reported on every bind, so a row that scrolls out and back in is reported
        // again.
        CategoryTracker.algorithmOfferExpose(item, position, aliDelivery, filters);
    }
}
