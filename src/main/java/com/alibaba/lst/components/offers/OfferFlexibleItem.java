/*
 * Binds one Offer to a row of a FlexibleAdapter list and handles taps on that row.
 * createViewHolder builds a ChildViewHolder, which looks up the row's views and appends an offer
 * series view. bindViewHolder then fills those views from the held Offer and hands the offer and
 * the add-cart listener to a CartComponent. It also stores the offer as the row's view tag, makes
 * this item the row's click listener and sends an exposure event. onClick reads that tag back, so
 * the offer bound last is the one a tap acts on. Every price shown passes through removeZero.
 */
package com.alibaba.lst.components.offers;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.FeatureTextView;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.R;
import com.alibaba.lst.components.cart.CartComponent;
import com.alibaba.lst.components.common.OfferSeriesComponent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.imaggallery.PlaceHolder;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.search.view.GhostTextView;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.tracker.LstTrackerUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferFlexibleItem extends AbstractFlexibleItem<OfferFlexibleItem.ChildViewHolder> implements View.OnClickListener {

    /**
     * The only data source for binding; when it is null, bindViewHolder returns before touching
     * any view.
     */
    private Offer mOffer;
    /**
     * When set, it fully replaces the default click handling in onClick, including its tracking
     * and navigation.
     */
    private View.OnClickListener mClickDetailListener;
    /**
     * Handed to the cart component on every bind, so it must be set before the row is bound to
     * take effect.
     */
    private View.OnClickListener mAddCartListener;
    /**
     * Passed to the series component in each bind; the one-argument constructor leaves it false.
     */
    private boolean addToCartAbTest;

    public OfferFlexibleItem(Offer offer) {
        mOffer = offer;
    }

    public OfferFlexibleItem(Offer offer, boolean abTest) {
        mOffer = offer;
        addToCartAbTest = abTest;
    }

    public void setClickDetailListener(View.OnClickListener listener) {
        mClickDetailListener = listener;
    }

    public void setAddCartListener(View.OnClickListener addCartListener) {
        mAddCartListener = addCartListener;
    }


    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter flexibleAdapter) {
        // The layout is inflated by the adapter from getLayoutRes; this only wraps the resulting
        // view.
        return new ChildViewHolder(view, flexibleAdapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter flexibleAdapter, ChildViewHolder childViewHolder, int i, List list) {
        Offer offer = mOffer;
        if (null == offer) {
            return;
        }
        childViewHolder.cartComponent.setAddCartListener(mAddCartListener);
        childViewHolder.imagePic.setImageUrl(offer.getPicUrl());
        // The corner badge is shown only when the tag exists, is enabled and has an image URL; any
        // other case hides it, so a recycled row never keeps a previous offer's badge.
        if (null != offer.promotionCornelTag && offer.promotionCornelTag.enable && !TextUtils.isEmpty(offer.promotionCornelTag.imgUrl)) {
            childViewHolder.imagePromotionPic.setVisibility(View.VISIBLE);
            childViewHolder.imagePromotionPic.setImageUrl(offer.promotionCornelTag.imgUrl);
        } else {
            childViewHolder.imagePromotionPic.setVisibility(View.GONE);
        }
        if (offer.sellout) {
            childViewHolder.imageSellout.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.imageSellout.setVisibility(View.GONE);
        }
        String simpleSubject = offer.simpleSubject;
        // A non-empty sell unit is prefixed with a bar, e.g. sellUnit "box" and subject "Tea" give
        // "box|Tea".
        if (!TextUtils.isEmpty(offer.sellUnit)) {
            simpleSubject = offer.sellUnit + "|" + offer.simpleSubject;
        }
        ArrayList<String> tags = new ArrayList<>();
        // CollectionUtils.sizeOf is used as the bound so that a missing tag list simply yields no
        // leading images.
        for (int index = 0; index < CollectionUtils.sizeOf(offer.titleTags); index++) {
            tags.add(offer.titleTags.get(index).imageUrl);
        }
        childViewHolder.textSimpleSubject.setTextAndImageUrls(simpleSubject, tags);
        if (CollectionUtils.sizeOf(offer.infoList) > 0) {
            childViewHolder.textFeatures.setVisibility(View.VISIBLE);
            childViewHolder.textFeatures.setFeatures(offer.infoList);
        } else {
            childViewHolder.textFeatures.setVisibility(View.GONE);
        }

        String restrictionString;
        // The minimum-quantity-only text is used when the GMV value is zero or the user lacks full
        // permission; otherwise the text also carries the normalized GMV amount.
        if (offer.getGmvValue() == 0 || !UserStates.get().hasFullPermission()) {
            restrictionString = childViewHolder.itemView.getResources().getString(R.string.offer_restriction_no_gmv,
                    offer.getQuantityBegin(), offer.getUnit());
        } else {
            restrictionString = childViewHolder.itemView.getResources().getString(R.string.offer_restriction_with_gmv,
                    offer.getQuantityBegin(), offer.getUnit(), PriceFormater.get().normalizePrice(offer.getGmvValue()));
        }
        childViewHolder.textRestriction.setText(restrictionString);
        childViewHolder.tagsLayout.bind(offer.tagsList);
        // setFlags replaces every paint flag with strike-through, so anti-aliasing has to be
        // switched back on after it, not before.
        childViewHolder.textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        childViewHolder.textOldPrice.getPaint().setAntiAlias(true);
        childViewHolder.textUnit.setText("/" + offer.getUnit());
        String promotionPrice = offer.getPromotionPrice();
        // A promotion price counts only if it is non-empty and not exactly "0.0". For example,
        // promotion "8.50" and price "10.00" show "¥8.5" as the price and a struck-through "¥10";
        // otherwise the regular price is shown and the promotion views are hidden.
        if (!TextUtils.isEmpty(promotionPrice) && !TextUtils.equals("0.0", promotionPrice)) {
            childViewHolder.textPrice.setText("¥" + removeZero(promotionPrice));
            childViewHolder.labelPromotion.setVisibility(View.VISIBLE);
            childViewHolder.textOldPrice.setVisibility(View.VISIBLE);
            childViewHolder.textOldPrice.setText("¥" + removeZero(offer.getPrice()));
        } else {
            childViewHolder.textPrice.setText("¥" + removeZero(offer.getPrice()));
            childViewHolder.labelPromotion.setVisibility(View.GONE);
            childViewHolder.textOldPrice.setVisibility(View.GONE);
        }

        // The per-base-unit price appears only when both the base price and the base unit are
        // present.
        if (!TextUtils.isEmpty(offer.basePrice) && !TextUtils.isEmpty(offer.baseUnit)) {
            childViewHolder.textUnitPrice.setVisibility(View.VISIBLE);
            childViewHolder.textUnitPrice.setText("¥" + removeZero(offer.basePrice) + "/" + offer.baseUnit);
        } else {
            childViewHolder.textUnitPrice.setVisibility(View.GONE);
        }
        childViewHolder.cartComponent.bindOffer(offer);
        // onClick reads this tag to find the tapped offer, so it must be set on every bind.
        childViewHolder.itemView.setTag(offer);
        childViewHolder.itemView.setOnClickListener(this);
        childViewHolder.offerSeriesComponent.bind(childViewHolder.itemView, offer.seriesOffers);
        childViewHolder.offerSeriesComponent.setAbTest(addToCartAbTest);
        // With no current page event the prefix is empty, so for index 3 the spm-cnt becomes
        // ".Click_OfferDetail.3".
        String spm = (LstTracker.currentPageEventOrNull() == null) ? "" : LstTracker.currentPageEventOrNull().getSpmCnt() + "";
        // The exposure event is sent on every bind, so a row that scrolls back into view and is
        // rebound reports again.
        LstTracker.newExposeEvent(LstTracker.get().currentPageName())
                .arg1("jieguo_ShiExposes")
                .property("spm-cnt", spm + ".Click_OfferDetail." + offer.__index__)
                .property("obj_type", "offer")
                .property("objs", offer.id + ".1." + offer.__index__)
                .property("sellOut", String.valueOf(offer.sellout))
                .scm(offer.scm)
                .traceId(offer.__trace_id__)
                .properties(LstTrackerUtils.getCommonProperties(LstTracker.get().currentPageName()))
                .send();
    }

    /**
     * Parses the string as a double and reformats it with up to eleven decimal places and no
     * forced zeros, so "12.50" gives "12.5" and "3.0" gives "3". Any input that fails to parse,
     * null included, comes back unchanged.
     */
    public static String removeZero(String str) {
        try {
            double v = Double.parseDouble(str);
            DecimalFormat decimalFormat = new DecimalFormat("#.###########");
            return decimalFormat.format(v);
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.component_recycle_item_offer;
    }

    @Override
    public void onClick(View view) {
        // Without a custom listener, a click event is sent and the details page opens for the
        // offer stored in the view tag. Nothing happens if the tag is null.
        if (null == mClickDetailListener) {
            Offer tag = (Offer) view.getTag();
            if (null != tag) {
                String spm = LstTracker.currentPageEventOrNull() == null ? "" : LstTracker.currentPageEventOrNull().getSpmCnt();
                LstTracker.newClickEvent(LstTracker.get().currentPageName())
                        .arg1("Click_OfferDetail")
                        .willJump(true)
                        .context(view)
                        .spm(spm + ".Click_OfferDetail." + tag.__index__)
                        .property("item_id", tag.id)
                        .properties(LstTrackerUtils.getCommonProperties(LstTracker.get().currentPageName()))
                        .scm(tag.scm)
                        .traceId(tag.__trace_id__)
                        .send();

                ServiceManager.require(Router.class).gotoDetails(view.getContext(), ((Offer) view.getTag()).getId(), null, null, tag.scm);
            }
        } else {
            mClickDetailListener.onClick(view);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Uses identity equality, so two items wrapping the same offer still count as separate
        // adapter items.
        return this == o;
    }

    /**
     * Holds the row's view references once per inflated view, so that repeated binds avoid
     * repeated lookups.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {
        public View itemView;
        public FeatureTextView textFeatures;
        public GhostTextView textUnitPrice;
        public AButton buttonArrivalReminder;
        public TagsLayout tagsLayout;
        public View labelPromotion;
        public View buttonAddCart;
        public View imageSellout;
        public LstImageView imagePromotionPic;
        public LstImageView imagePic;
        public LeadingImgTextView textSimpleSubject;
        public TextView textRestriction;
        public TextView textPrice;
        public TextView textOldPrice;
        public TextView textUnit;
        public View itemDivider;
        public CartComponent cartComponent;
        public OfferSeriesComponent offerSeriesComponent;

        public ChildViewHolder(View view, FlexibleAdapter flexibleAdapter) {
            super(view, flexibleAdapter);
            itemView = view;
            imagePic = itemView.findViewById(R.id.image_pic);
            textSimpleSubject = itemView.findViewById(R.id.text_title);
            textRestriction = itemView.findViewById(R.id.id_restriction);
            textPrice = itemView.findViewById(R.id.text_price);
            textUnit = itemView.findViewById(R.id.price_unit);
            labelPromotion = itemView.findViewById(R.id.label_promotion);
            textOldPrice = itemView.findViewById(R.id.text_old_price);
            buttonAddCart = itemView.findViewById(R.id.id_add_cart);
            imageSellout = itemView.findViewById(R.id.image_sellout);
            imagePromotionPic = itemView.findViewById(R.id.img_promotion_tag);
            // The image placeholder is sized for 60dp, converted to pixels for this context.
            imagePic.setPlaceHoldForeground(PlaceHolder.get().getBySize(imagePic.getContext(), UIUtils.dp(imagePic.getContext(), 60)));
            tagsLayout = itemView.findViewById(R.id.labels_layout);
            buttonArrivalReminder = itemView.findViewById(R.id.button_arrival_reminder);
            textUnitPrice = itemView.findViewById(R.id.text_unit_price);
            textFeatures = itemView.findViewById(R.id.text_features);
            itemDivider = itemView.findViewById(R.id.v_line);
            // The cart component drives both the add-cart button and the arrival reminder button
            // found in this row.
            cartComponent = new CartComponent().cartButton(buttonAddCart).buttonArrivalReminder(buttonArrivalReminder);
            offerSeriesComponent = new OfferSeriesComponent();
            // The series view is added as the last child, with width MATCH_PARENT and height
            // WRAP_CONTENT.
            if (itemView instanceof ViewGroup) {
                // The series view is appended only when the row root can hold children.
                View seriesView = offerSeriesComponent.create(itemView.getContext(), null);
                ((ViewGroup) itemView).addView(seriesView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
