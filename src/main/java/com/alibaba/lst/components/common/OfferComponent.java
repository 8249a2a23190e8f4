/*
 * Renders one product offer as a list item for the component framework. create inflates the item
 * layout once and caches its child views. bind turns JSONObject data into an Offer, fills the
 * image, title, tags, restriction text, prices and cart buttons, and sends an exposure tracking
 * event. A click reads the Offer back from the view tag, sends a click event and opens the detail
 * page through the Router service. bind writes to the cached fields and not to the view it is
 * given, so it must follow create on the same instance.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.FeatureTextView;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.lst.components.R;
import com.alibaba.lst.components.cart.CartComponent;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.imaggallery.PlaceHolder;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.search.view.GhostTextView;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.tracker.LstTrackerUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LeadingImgTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance caches the child views of the single item its own create call built.
 */
public class OfferComponent implements Component, View.OnClickListener {

    private View itemView;
    private LstImageView imagePic;
    private TextView textOldPrice;
    private TextView text_unit;
    private LeadingImgTextView textSimpleSubject;
    private TextView textRestriction;
    private TextView textPrice;
    private View labelPromotion;
    private View buttonAddCart;
    private TagsLayout tagsLayout;
    private AButton buttonArrivalReminder;
    private GhostTextView textUnitPrice;
    private FeatureTextView textFeatures;
    private CartComponent cartComponent;
    private View itemDivider;
    private View imageSellout;
    private LstImageView imagePromotionPic;


    @Override
    public View create(Context context, ComponentModel model) {
        // Because it is inflated without a parent, the layout params are set here: MATCH_PARENT
        // width and WRAP_CONTENT height.
        View view = LayoutInflater.from(context).inflate(R.layout.component_recycle_item_offer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // itemView also serves as the click target and the holder of the bound offer, both set in
        // bind.
        itemView = view;
        imagePic = view.findViewById(R.id.image_pic);
        textSimpleSubject = itemView.findViewById(R.id.text_title);
        textRestriction = itemView.findViewById(R.id.id_restriction);
        textPrice = itemView.findViewById(R.id.text_price);
        text_unit = itemView.findViewById(R.id.price_unit);
        labelPromotion = itemView.findViewById(R.id.label_promotion);
        textOldPrice = itemView.findViewById(R.id.text_old_price);
        buttonAddCart = itemView.findViewById(R.id.id_add_cart);
        imageSellout = itemView.findViewById(R.id.image_sellout);
        imagePromotionPic = itemView.findViewById(R.id.img_promotion_tag);
        // A placeholder sized for 60dp is drawn until the picture loads.
        imagePic.setPlaceHoldForeground(PlaceHolder.get()
                .getBySize(imagePic.getContext(), UIUtils.dp(imagePic.getContext(), 60)));
        tagsLayout = itemView.findViewById(R.id.labels_layout);
        buttonArrivalReminder = itemView.findViewById(R.id.button_arrival_reminder);
        textUnitPrice = itemView.findViewById(R.id.text_unit_price);
        textFeatures = itemView.findViewById(R.id.text_features);
        itemDivider = itemView.findViewById(R.id.v_line);
        // CartComponent drives the add-to-cart and arrival-reminder buttons; bind hands it each
        // offer.
        cartComponent = new CartComponent().cartButton(buttonAddCart)
                .buttonArrivalReminder(buttonArrivalReminder);
        return view;
    }

    @Override
    public void bind(View view, Object data) {
        // Data that is not a JSONObject is ignored, and the previously bound content stays on
        // screen.
        if (data instanceof JSONObject) {
            // The generic object is converted to a JSON string and parsed again to map it onto the
            // Offer class.
            String json = ((JSONObject) data).toJSONString();
            Offer offer = JSON.parseObject(json, Offer.class);
            if (offer == null) {
                return;
            }
            imagePic.setImageUrl(offer.getPicUrl());

            // The corner tag image shows only when the tag exists, is enabled and has a URL.
            if (offer.promotionCornelTag != null
                    && offer.promotionCornelTag.enable
                    && !TextUtils.isEmpty(offer.promotionCornelTag.imgUrl)) {
                imagePromotionPic.setVisibility(View.VISIBLE);
                imagePromotionPic.setImageUrl(offer.promotionCornelTag.imgUrl);
            } else {
                imagePromotionPic.setVisibility(View.GONE);
            }

            if (offer.sellout) {
                imageSellout.setVisibility(View.VISIBLE);
            } else {
                imageSellout.setVisibility(View.GONE);
            }
            String simpleSubject = offer.simpleSubject;
            // With a sell unit the title becomes unit|subject; for example, unit "box" and subject
            // "Cola" give "box|Cola".
            if (!TextUtils.isEmpty(offer.sellUnit)) {
                simpleSubject = offer.sellUnit + "|" + offer.simpleSubject;
            }
            List<String> strings = new ArrayList<>();
            // Collects each title tag's image URL, in order, to draw beside the title text.
            for (int i = 0; i < CollectionUtils.sizeOf(offer.titleTags); i++) {
                strings.add(offer.titleTags.get(i).imageUrl);
            }
            textSimpleSubject.setTextAndImageUrls(simpleSubject, strings);
            if (CollectionUtils.sizeOf(offer.infoList) > 0) {
                textFeatures.setVisibility(View.VISIBLE);
                textFeatures.setFeatures(offer.infoList);
            } else {
                textFeatures.setVisibility(View.GONE);
            }
            String restriction;
            // The gmv variant of the restriction string, with the formatted gmv, is used only when
            // gmv is non-zero and the user has full permission; otherwise only the starting
            // quantity and unit are shown.
            if (offer.getGmvValue() != 0l && UserStates.get().hasFullPermission()) {
                restriction = itemView.getResources().getString(R.string.offer_restriction_with_gmv, offer.getQuantityBegin(), offer.getUnit(), PriceFormater.get().normalizePrice(offer.getGmvValue()));
            } else {
                restriction = itemView.getResources().getString(R.string.offer_restriction_no_gmv, offer.getQuantityBegin(), offer.getUnit());
            }
            textRestriction.setText(restriction);
            tagsLayout.bind(offer.tagsList);
            //设置中划线
            textOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //设置抗锯齿
            textOldPrice.getPaint().setAntiAlias(true);
            text_unit.setText("/" + offer.getUnit());
            String promotionPrice = offer.getPromotionPrice();
            // A promotion price counts only when it is non-empty and not the text "0.0". In that
            // case it becomes the main price, and the regular price is shown struck through next
            // to the promotion label.
            if (!TextUtils.isEmpty(promotionPrice) && !TextUtils.equals("0.0", promotionPrice)) {
                textPrice.setText("¥" + removeZero(promotionPrice));
                labelPromotion.setVisibility(View.VISIBLE);
                textOldPrice.setVisibility(View.VISIBLE);
                textOldPrice.setText("¥" + removeZero(offer.getPrice()));
            } else {
                textPrice.setText("¥" + removeZero(offer.getPrice()));
                labelPromotion.setVisibility(View.GONE);
                textOldPrice.setVisibility(View.GONE);
            }
            // The per-base-unit price needs both a price and a unit, for example ¥2.5/bottle.
            if (!TextUtils.isEmpty(offer.basePrice) && !TextUtils.isEmpty(offer.baseUnit)) {
                textUnitPrice.setVisibility(View.VISIBLE);
                textUnitPrice.setText("¥" + removeZero(offer.basePrice) + "/" + offer.baseUnit);
            } else {
                textUnitPrice.setVisibility(View.GONE);
            }

            cartComponent.bindOffer(offer);
            // The tag carries the offer to onClick, so a rebound item opens its current offer.
            itemView.setTag(offer);
            itemView.setOnClickListener(this);

            //曝光埋点
            LstTracker.newExposeEvent(LstTracker.get().currentPageName()).arg1("jieguo_ShiExposes")
                    .property("obj_type", "offer")
                    .property("objs", offer.id + "." + 1 + "." + offer.__index__)
                    .scm(offer.scm)
                    .traceId(offer.__trace_id__)
                    .properties(LstTrackerUtils.getCommonProperties(LstTracker.get().currentPageName()))
                    .send();
        }
    }

    /**
     * Left empty: the next bind overwrites the tag, the listener and every view it sets.
     */
    @Override
    public void unbind(View view, Object o) {

    }

    @Override
    public void onClick(View v) {
        Offer offer = (Offer) v.getTag();
        if(offer!=null){
            //埋点
            String spmPrefix = LstTracker.currentPageEventOrNull() == null ? "" : LstTracker.currentPageEventOrNull().getSpmCnt();
            LstTracker.newClickEvent(LstTracker.get().currentPageName()).arg1("Click_OfferDetail").willJump(true).context(v).spm(spmPrefix + ".Click_OfferDetail.1").property("item_id", offer.id).property("offerID", offer.id)
                    .properties(LstTrackerUtils.getCommonProperties(LstTracker.get().currentPageName())).scm(offer.scm)
                    .traceId(offer.__trace_id__)
                    .send();

            // Opens the detail page by offer id and passes the offer's scm along.
            ServiceManager.require(Router.class).gotoDetails(v.getContext(), ((Offer) v.getTag()).getId(), null, null,offer.scm);

        }

    }

    /**
     * Reparses the price as a double and formats it with up to 11 decimals and no trailing zeros,
     * so "12.50" becomes 12.5 and "3.00" becomes 3. Text that cannot be parsed, including null, is
     * returned unchanged.
     */
    private static String removeZero(String price) {
        try {
            double v = Double.parseDouble(price);
            DecimalFormat format = new DecimalFormat("#.###########");
            return format.format(v);
        } catch (Exception e) {
            return price;
        }
    }

}
