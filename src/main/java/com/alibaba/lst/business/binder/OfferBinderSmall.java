/*
 * Binds an Offer into a compact recommendation card. The constructor resolves the child views;
 * bind() then fills the picture, an optional ad image, the title, unit, price, an image promotion
 * label, the add-cart entry and an optional guide reason. The From source, checked through
 * RecommendConfig.needAddCart, picks both the unit text colour and whether the add-cart entry
 * shows. A tap on that entry sends a tracking click and opens the SKU page with the spm extended
 * by the card position. After the ad image loads, its width is reset so the image keeps its aspect
 * ratio at the layout's fixed height.
 */
package com.alibaba.lst.business.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.formatter.PriceFormater;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.recommend.RecommendConfig;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.SmarterSpannableBuilder;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class OfferBinderSmall {

    protected View itemView;
    protected TUrlImageView imagePic;
    protected TextView textSimpleSubject;
    protected TUrlImageView labelPromotion;
    protected TextView textPrice;
    protected TextView textUnit;
    protected View viewAddCart;
    protected TUrlImageView advPic;
    protected View guideReasonView;
    protected TUrlImageView guideReasonIcon;
    protected TextView guideReasonText;

    public OfferBinderSmall(View v) {
        itemView = v;
        initView();
    }

    private void initView() {
        imagePic = itemView.findViewById(R.id.image_pic);
        imagePic.setPlaceHoldImageResId(R.drawable.default_offer);
        advPic = itemView.findViewById(R.id.adv_image);
        textSimpleSubject = itemView.findViewById(R.id.text_title);
        labelPromotion = itemView.findViewById(R.id.label_promotion);
        textPrice = itemView.findViewById(R.id.text_price);
        textUnit = itemView.findViewById(R.id.price_unit);
        viewAddCart = itemView.findViewById(R.id.add_cart_layout);
        guideReasonView = itemView.findViewById(R.id.guide_reason_view);
        guideReasonIcon = itemView.findViewById(R.id.guide_reason_icon);
        guideReasonText = itemView.findViewById(R.id.guide_reason_text);
    }

    /**
     * A null offer leaves the views as they were. position and page feed only the click tracking
     * and the spm built in the add-cart listener.
     */
    public void bind(final Offer offer, final int position, String From, final String page, final String spm) {
        if (offer == null) {
            return;
        }
        imagePic.setImageUrl(offer.getPicUrlOf290x290());
        if (TextUtils.isEmpty(offer.advPicUrl)) {
            advPic.setVisibility(View.GONE);
        } else {
            advPic.setVisibility(View.VISIBLE);
            advPic.setImageUrl(offer.advPicUrl);
            // A new success listener is attached on each bind that has an ad image. An image of
            // 300x100 gives a scale of 3.0, so a 40-pixel layout height yields a width of 120.
            advPic.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    Drawable drawable = succPhenixEvent.getDrawable();
                    if (drawable != null) {
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        // Zero intrinsic sizes are skipped because a zero height would make the
                        // ratio infinite.
                        if (width != 0 && height != 0 && advPic != null) {
                            resetLayoutSize(advPic, 1.0f * width / height);
                        }
                    }
                    return true;
                }
            });
        }
        textSimpleSubject.setText(offer.simpleSubject);
        textUnit.setText("/" + offer.getUnit());
        // Cards that show the add-cart entry use the lighter 999999 grey for the unit; all other
        // cards use 555.
        if (RecommendConfig.needAddCart(From)) {
            textUnit.setTextColor(ContextCompat.getColor(textUnit.getContext(),
                    R.color.color_999999));
        } else {
            textUnit.setTextColor(ContextCompat.getColor(textUnit.getContext(),
                    R.color.color_555));
        }
        String promotionPrice = offer.getPromotionPrice();
        // The same "0.0" rule as the larger binder applies, but the promotion label here depends
        // on formatPriceTags, not on the price.
        if (TextUtils.isEmpty(promotionPrice) || TextUtils.equals("0.0", promotionPrice)) {
            textPrice.setText(generatePrice(textPrice.getContext(), offer.getPrice()));
        } else {
            textPrice.setText(generatePrice(textPrice.getContext(), promotionPrice));
        }
        // The label image comes from the first price tag; with no tags the label is hidden.
        final String promotionLabelUrl = getPromotionLabelUrl(offer);
        if (!TextUtils.isEmpty(promotionLabelUrl)) {
            labelPromotion.setVisibility(View.VISIBLE);
            labelPromotion.setImageUrl(promotionLabelUrl);
        } else {
            labelPromotion.setVisibility(View.GONE);
        }

        if (RecommendConfig.needAddCart(From)) {
            viewAddCart.setVisibility(View.VISIBLE);
            viewAddCart.setTag(offer);
            // The offer is read back from the view tag, while position, page and spm are captured
            // from this bind call. With spm "a.b" and position 3, the click spm is
            // "a.b.tuijian_addcart.3".
            viewAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Offer offer = (Offer) v.getTag();
                    if (offer != null) {
                        final String mSpm = spm + ".tuijian_addcart." + position;
                        // Tracking is sent before navigation, and the SKU page receives the same
                        // extended spm.
                        LstTracker.newClickEvent(page)
                                .context(v)
                                .willJump(true)
                                .control("tuijian_addcart")
                                .spm(mSpm)
                                .scm(offer.scm)
                                .traceId(offer.__trace_id__)
                                .property("offerId", offer.id)
                                .property("lstm", offer.lstm)
                                .property("pvid", offer.pvid)
                                .property("itemInfo", offer.itemInfo)
                                .property("userInfo", offer.userInfo)
                                .send();

                        SKURouter.gotoOffer(v.getContext(), offer.id, mSpm);
                    }
                }
            });
        } else {
            // The tag and listener are cleared so a reused view cannot open an offer bound
            // earlier.
            viewAddCart.setVisibility(View.GONE);
            viewAddCart.setTag(null);
            viewAddCart.setOnClickListener(null);
        }

        // Without a guide reason the whole row is hidden; otherwise its icon and text are set from
        // the offer.
        if (offer.guideReason == null) {
            guideReasonView.setVisibility(View.GONE);
        } else {
            guideReasonView.setVisibility(View.VISIBLE);
            guideReasonIcon.setImageUrl(offer.guideReason.iconUrl);
            guideReasonText.setText(offer.guideReason.guideText);
        }
    }

    /**
     * Keeps the layout height and derives the width from it; missing params or a height of zero
     * leave the view untouched.
     */
    private void resetLayoutSize(View v, float scale) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params != null && params.height != 0) {
            params.width = (int) (params.height * scale);
            v.setLayoutParams(params);
        }
    }

    /**
     * Returns null when the tag list is null or empty; otherwise returns the first tag's image
     * URL.
     */
    private static String getPromotionLabelUrl(Offer offer) {
        if (offer.formatPriceTags != null && offer.formatPriceTags.size() >= 1) {
            return offer.formatPriceTags.get(0).imageUrl;
        }
        return null;
    }

    /**
     * PriceFormater's result only decides whether anything follows the yen sign; the displayed
     * digits come from splitting the original string on the dot. For "12.50" the output is "¥",
     * then "12" in 14 size, then ".50" in 12 size; a price with no dot shows only the integer
     * part.
     */
    private static SpannableString generatePrice(Context context, String priceStr) {
        String[] priceIntegetAndDecimal = null;
        if (!TextUtils.isEmpty(PriceFormater.get().removeZero(priceStr))) {
            priceIntegetAndDecimal = priceStr.split("\\.");
        }
        SmarterSpannableBuilder builder = new SmarterSpannableBuilder();
        builder.append("\u00A5", new TextAppearanceSpan(context, R.style.Text12_LstOrange_AliSansMd));
        if (priceIntegetAndDecimal != null) {
            if (priceIntegetAndDecimal.length > 0) {
                builder.append(priceIntegetAndDecimal[0], new TextAppearanceSpan(context, R.style.Text14_LstOrange_AliSansMd));
            }
            if (priceIntegetAndDecimal.length > 1) {
                builder.append("." + priceIntegetAndDecimal[1], new TextAppearanceSpan(context, R.style.Text12_LstOrange_AliSansMd));
            }
        }
        return builder.build();
    }
}
