/*
 * Binds one Offer into a product card: the constructor looks up the child views once, bind() fills
 * them for each offer, and the binder itself handles clicks on the cart button. bind() stores the
 * offer and spm on the button as tags, so onClick reads them back instead of keeping per-offer
 * fields. This means bind must run before a click can do anything. Prices are shown as a yen sign
 * plus the price with trailing zeros trimmed by removeZero. A click opens the offer's SKU page and
 * then notifies the optional Callback.
 */
package com.alibaba.lst.business.binder;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.dpl.business.CartButton;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.text.DecimalFormat;

public class OfferBinder implements View.OnClickListener {

    /**
     * Optional listener set through setCallback; while it is null, a click only navigates.
     */
    private Callback mCallback;

    public View itemView;
    public LstImageView imagePic;
    public TextView textSimpleSubject;
    public TextView textRestriction;
    public TextView textPrice;
    public TextView textUnit;
    public View labelPromotion;
    public CartButton buttonAddCart;
    public View imageSellout;

    public interface Callback {
        void onAddToCart(Offer offer, String spm);
    }

    public OfferBinder(View itemView) {
        this.itemView = itemView;
        initView();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Runs from the constructor so every view field is set before bind is called; the layout must
     * contain all of these ids.
     */
    private void initView() {
        imagePic = itemView.findViewById(R.id.image_pic);
        textSimpleSubject = itemView.findViewById(R.id.text_title);
        textRestriction = itemView.findViewById(R.id.id_restriction);
        textPrice = itemView.findViewById(R.id.text_price);
        textUnit = itemView.findViewById(R.id.price_unit);
        labelPromotion = itemView.findViewById(R.id.label_promotion);
        buttonAddCart = itemView.findViewById(R.id.id_add_cart);
        imageSellout = itemView.findViewById(R.id.image_sellout);

        imagePic.setPlaceHoldImageResId(R.drawable.default_offer);
    }

    public void bind(Offer offer, String spm) {
        if (offer == null) {
            return;
        }

        imagePic.setImageUrl(offer.getPicUrl());
        // The restriction line is filled with the minimum order quantity and the unit.
        String res = itemView.getResources().getString(R.string.offer_restriction_recommend, offer.getQuantityBegin(), offer.getUnit());
        textRestriction.setText(res);
        textUnit.setText("/" + offer.getUnit());
        textSimpleSubject.setText(offer.simpleSubject);

        String promotionPrice = offer.getPromotionPrice();
        // Only an empty string or exactly "0.0" counts as no promotion, so a value such as "0" or
        // "0.00" still takes the promotion branch.
        if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
            textPrice.setText(generatePrice(textPrice.getContext(), offer.getPrice()));
            labelPromotion.setVisibility(View.GONE);
        } else {
            textPrice.setText(generatePrice(textPrice.getContext(), promotionPrice));
            labelPromotion.setVisibility(View.VISIBLE);
        }

        // The button is hidden for sold-out offers and for logged-in users without full
        // permission; a logged-out user still sees it.
        if (offer.sellout || (UserStates.get().hasFullPermission() == false && UserStates.get().logined())) {
            buttonAddCart.setVisibility(View.GONE);
        } else {
            buttonAddCart.setVisibility(View.VISIBLE);
            // The tags are rewritten on every bind, so a reused view always clicks through to the
            // offer it currently shows.
            buttonAddCart.setTag(offer);
            buttonAddCart.setTag(R.id.tag_spm, spm);
            buttonAddCart.setOnClickListener(this);
        }

        if (offer.sellout) {
            imageSellout.setVisibility(View.VISIBLE);
        } else {
            imageSellout.setVisibility(View.GONE);
        }
    }

    /**
     * Yields the yen sign in the 12-size red style, followed by the trimmed price in the 18-size
     * red style.
     */
    private SpannableString generatePrice(Context context, String priceStr) {
        return new SmarterSpannableBuilder()
                .append("\u00A5", new TextAppearanceSpan(context, R.style.Text12_LstRed))
                .append(removeZero(priceStr), new TextAppearanceSpan(context, R.style.Text18_LstRed))
                .build();
    }

    /**
     * Parses the price as a double and reformats it with up to eleven fraction digits and no
     * trailing zeros: "12.50" becomes "12.5" and "3.00" becomes "3". Input that fails to parse,
     * including null, is returned unchanged.
     */
    public static String removeZero(String price) {
        try {
            double d = Double.parseDouble(price);
            DecimalFormat df = new DecimalFormat("#.###########");
            price = df.format(d);
        } catch (Exception e) {

        }
        return price;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_add_cart) {
            String spm = (String) v.getTag(R.id.tag_spm);
            Offer offer = (Offer) v.getTag();
            // The click opens the SKU page rather than adding to the cart directly; the callback
            // is told afterwards.
            SKURouter.gotoOffer(v.getContext(), offer.id, spm);
            if (mCallback != null) {
                mCallback.onAddToCart(offer, spm);
            }
        }
    }
}
