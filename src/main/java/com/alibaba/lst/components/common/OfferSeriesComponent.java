/*
 * Shows a horizontal strip of offers from the same series, one card per SeriesOffer with an image,
 * a title, a price and a cart button. create inflates the container and attaches a horizontal
 * RecyclerView to the inner adapter. It must run before bind, because bind uses that container and
 * adapter. bind either hides the strip for an empty list or hands the list to the adapter. Each
 * view holder fills its card and sends a tracking click event. A tap on the cart button then
 * routes to the SKU flow, and a tap on the card routes to the offer details page.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.SeriesOffer;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.lst.components.R;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.business.CartButton;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OfferSeriesComponent implements Component<ArrayList<SeriesOffer>> {

    /**
     * Picks the spm suffix for cart clicks: true gives "b" and false, the default, gives "1". The
     * click listener reads it when the click happens, so a change also affects cards that are
     * already bound.
     */
    private boolean mAbTest;

    private ViewGroup mContainer;
    private RecyclerView mSeriesRecyclerView;
    private SeriesOffersAdapter mSeriesOffersAdapter;

    @Override
    public View create(Context context, ComponentModel componentModel) {
        // Inflated with no parent, so the container is not attached to anything here; the caller
        // places the returned view.
        mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_same_series_offer, null, false);
        mSeriesRecyclerView = mContainer.findViewById(R.id.recycle_view_series);
        // A horizontal, non-reversed layout makes the cards scroll sideways in list order.
        mSeriesRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mSeriesOffersAdapter = new SeriesOffersAdapter();
        mSeriesRecyclerView.setAdapter(mSeriesOffersAdapter);
        return mContainer;
    }

    public void setAbTest(boolean flag) {
        mAbTest = flag;
    }

    @Override
    public void bind(View view, ArrayList<SeriesOffer> seriesOffers) {

        // A null or empty list hides the whole strip. The adapter is not cleared and keeps its
        // previous items.
        if(CollectionUtils.isEmpty(seriesOffers)) {
            mContainer.setVisibility(View.GONE);
        }else {
            mContainer.setVisibility(View.VISIBLE);
            mSeriesOffersAdapter.setItems(seriesOffers);
        }
    }

    /**
     * Nothing is released on unbind; the adapter keeps its list.
     */
    @Override
    public void unbind(View view, ArrayList<SeriesOffer> seriesOffers) {

    }

    class SeriesOffersAdapter extends RecyclerView.Adapter<SeriesOffersAdapter.SeriesOfferViewHolder> {

        /**
         * Holds the caller's list itself, not a copy. Later changes to that list are drawn only
         * after another notify call.
         */
        private ArrayList<SeriesOffer> mListOffers;

        public void setItems(ArrayList<SeriesOffer> seriesOffers) {
            this.mListOffers = seriesOffers;
            // Redraws every card, because no finer change information is kept.
            notifyDataSetChanged();
        }


        @Override
        public SeriesOfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_same_series_offer_item, parent, false);
            return new SeriesOfferViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SeriesOfferViewHolder holder, int position) {
            holder.bind(mListOffers.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero until the first setItems call, while the list is still null.
            return mListOffers != null ? mListOffers.size() : 0;
        }

        class SeriesOfferViewHolder extends RecyclerView.ViewHolder {
            private final LstImageView mIvCover;
            private final TextView mTvSimpleSubject;
            private final TextView mTvPrice;
            private final TextView mTvUnit;
            private final View mVLabelPromotion;
            private final CartButton mCartButton;

            public SeriesOfferViewHolder(View view) {
                super(view);

                mIvCover = view.findViewById(R.id.image_pic);
                mTvSimpleSubject = view.findViewById(R.id.text_title);
                mTvPrice = view.findViewById(R.id.text_price);
                mTvUnit = view.findViewById(R.id.price_unit);
                mVLabelPromotion = view.findViewById(R.id.label_promotion);
                mCartButton = view.findViewById(R.id.id_add_cart);

                // The placeholder does not depend on the offer, so it is set once per holder
                // rather than on every bind.
                mIvCover.setPlaceHoldImageResId(R.drawable.default_offer);
            }

            public void bind(SeriesOffer seriesOffer) {
                // A null entry leaves this recycled holder showing whatever offer it displayed
                // before.
                if(seriesOffer == null) {
                    return;
                }

                mIvCover.setImageUrl(seriesOffer.offerImage);
                // For example, a unit of "box" is shown as "/box" next to the price.
                mTvUnit.setText("/" + seriesOffer.unit);
                // A non-empty subtitle wins; otherwise the full title is shown, even if that is
                // empty as well.
                if(!TextUtils.isEmpty(seriesOffer.offerSubTitle)){
                    mTvSimpleSubject.setText(seriesOffer.offerSubTitle);
                }else {
                    mTvSimpleSubject.setText(seriesOffer.offerTitle);
                }

                String price = seriesOffer.discountPrice;
                // A discount counts only when it is non-empty and not exactly the text "0.0". In
                // that case it replaces the regular price and the promotion label is shown;
                // otherwise the regular price is shown without the label.
                if(!TextUtils.isEmpty(price) && !(TextUtils.equals("0.0",price))){
                    mTvPrice.setText(generatePrice(mTvPrice.getContext(), price));
                    mVLabelPromotion.setVisibility(View.VISIBLE);
                }else{
                    mTvPrice.setText(generatePrice(mTvPrice.getContext(), seriesOffer.price));
                    mVLabelPromotion.setVisibility(View.GONE);
                }

                // The cart button is hidden only for a logged-in user without full permission;
                // logged-out users still see it.
                if (!UserStates.get().hasFullPermission() && UserStates.get().logined()) {
                    mCartButton.setVisibility(View.GONE);
                } else {
                    mCartButton.setVisibility(View.VISIBLE);
                    mCartButton.setTag(seriesOffer);
                    mCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the offer from the item view's tag, which the end of bind
                            // sets. A click therefore uses the offer bound last to this recycled
                            // holder.
                            Object obj = itemView.getTag();
                            if(obj instanceof SeriesOffer) {
                                SeriesOffer curOffer = (SeriesOffer) obj;
                                String mCurOfferId = curOffer.offerId;
                                String abTestCode;
                                if(mAbTest){
                                    abTestCode = "b";
                                }else{
                                    abTestCode = "1";
                                }

                                // With no current page event the parent spm is empty, so the spm
                                // becomes "add_cart_botton.1" with the flag off or
                                // "add_cart_botton.b" with it on. The same string is passed to the
                                // SKU route.
                                String parentSpmCnt = LstTracker.currentPageEventOrNull() == null ? "" : LstTracker.currentPageEventOrNull().getSpmCnt();
                                LstTracker.newClickEvent(LstTracker.get().currentPageName())
                                        .context(v)
                                        .control("add_cart_botton")
                                        .property("offerID",mCurOfferId)
                                        .property("item_id",mCurOfferId)
                                        .spm(parentSpmCnt + "add_cart_botton." + abTestCode)
                                        .willJump(true)
                                        .send();
                                SKURouter.gotoOffer(v.getContext(), mCurOfferId,parentSpmCnt + "add_cart_botton." + abTestCode);
                            }
                        }
                    });
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = itemView.getTag();
                        if(obj instanceof SeriesOffer) {
                            SeriesOffer curOffer = (SeriesOffer) obj;
                            String mCurOfferId = curOffer.offerId;
                            // With an empty parent spm this gives ".tongxiliedj.1". The same value
                            // is passed to the details route, with null as its third argument.
                            String parentSpmCnt = LstTracker.currentPageEventOrNull() == null ? "" : LstTracker.currentPageEventOrNull().getSpmCnt();
                            LstTracker.newClickEvent(LstTracker.get().currentPageName())
                                    .context(v)
                                    .control("tongxiliedj")
                                    .property("offerID",mCurOfferId)
                                    .property("item_id",mCurOfferId)
                                    .spm(parentSpmCnt + ".tongxiliedj.1")
                                    .willJump(true)
                                    .send();
                            ServiceManager.require(Router.class).gotoDetails(v.getContext(), mCurOfferId,null, parentSpmCnt + ".tongxiliedj.1");
                        }
                    }
                });
                // Set after both listeners are attached. They read it only when clicked, and by
                // then it holds this offer.
                itemView.setTag(seriesOffer);
            }

            /**
             * Builds the yuan sign in the Text14_LstRed style followed by the trimmed number in
             * Text16_LstRed; for example, "12.50" becomes "¥12.5".
             */
            private SpannableString generatePrice(Context context, String price) {
                return new SmarterSpannableBuilder()
                        .append("\u00a5", new TextAppearanceSpan(context, R.style.Text14_LstRed))
                        .append(removeZero(price), new TextAppearanceSpan(context, R.style.Text16_LstRed))
                        .build();
            }

        }
    }

    /**
     * Drops trailing zeros by parsing the text as a double and formatting it with up to eleven
     * fraction digits in the default locale's symbols: "12.50" gives "12.5" and "3.00" gives "3".
     * Text that fails to parse, including null, is returned unchanged because the exception is
     * swallowed.
     */
    public static String removeZero(String value) {
        try {
            double number = Double.parseDouble(value);
            DecimalFormat format = new DecimalFormat("#.###########");
            value = format.format(number);
        } catch (Exception e) {
        }
        return value;
    }
}
