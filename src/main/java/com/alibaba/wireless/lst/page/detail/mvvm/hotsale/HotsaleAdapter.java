/*
 * Adapter for a horizontal list of hot-selling offers, where each row shows an image, a title and
 * a price. Tapping a row opens that offer's detail page through the Router service. onDataChanged
 * replaces the whole list. Each holder keeps its offer in the item view's tag for the click
 * handler.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.hotsale;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.imaggallery.PlaceHolder;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import java.util.List;

public class HotsaleAdapter extends RecyclerView.Adapter<HotsaleAdapter.HotsaleHolder> {

    /**
     * Held by reference, not copied. Changing the list from outside without calling onDataChanged
     * leaves the rows stale.
     */
    private List<Offer> mOffers;

    /**
     * Replaces the list and redraws every row, with no item-level diffing.
     */
    public void onDataChanged(List<Offer> offers) {
        this.mOffers = offers;
        notifyDataSetChanged();
    }

    @Override
    public HotsaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_hotsale_item, parent, false);
        return new HotsaleHolder(view);
    }

    @Override
    public void onBindViewHolder(HotsaleHolder holder, int position) {
        // Positions come from getItemCount, so they are within the range of mOffers.
        holder.bind(mOffers.get(position));
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeOf(mOffers);
    }

    /**
     * Registers itself as the item click listener once, at creation. The offer is read from the
     * tag at click time, so recycling needs no listener change.
     */
    public static class HotsaleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final LstImageView imagePic;
        public final TextView textTitle;
        public final TextView textPrice;

        public HotsaleHolder(View itemView) {
            super(itemView);
            imagePic = (LstImageView) itemView.findViewById(R.id.image_pic);
            textTitle = (TextView) itemView.findViewById(R.id.text_title);
            textPrice = (TextView) itemView.findViewById(R.id.text_price);
            itemView.setOnClickListener(this);
        }

        /**
         * Each field is written when non-empty and cleared otherwise, so a recycled holder does not
         * keep what it showed for its previous offer.
         */
        public void bind(Offer offer) {
            if (offer == null) {
                return;
            }
            if (!TextUtils.isEmpty(offer.simpleSubject)) {
                textTitle.setText(offer.simpleSubject);
            } else {
                textTitle.setText(null);
            }
            if (!TextUtils.isEmpty(offer.price)) {
                textPrice.setText(generatePrice(itemView.getContext(), offer.price, offer.unit));
            } else {
                textPrice.setText(null);
            }
            if (!TextUtils.isEmpty(offer.picUrl)) {
                // A placeholder matched to a 100dp size is set before the image URL.
                imagePic.setPlaceHoldForeground(PlaceHolder.get().getBySize(imagePic.getContext(),
                        UIUtils.dp(imagePic.getContext(), 100.0F)));
                imagePic.setImageUrl(offer.picUrl);
            } else {
                imagePic.setImageUrl(null);
            }
            // The tag is written even when some fields were empty, so a tap targets the offer
            // bound last. A null offer returns early and leaves the previous tag in place.
            itemView.setTag(offer);
        }

        /**
         * Price and unit are two spans in different styles, so price "12.5" and unit "box" give
         * "¥12.5/box".
         */
        private CharSequence generatePrice(Context context, String price, String unit) {
            return new SmarterSpannableBuilder()
                    .append("¥" + price, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text10_LstRed))
                    .append("/" + unit, new TextAppearanceSpan(context, com.alibaba.wireless.lst.segments.R.style.Text10_Color6B))
                    .build();
        }

        @Override
        public void onClick(View v) {
            Offer offer = (Offer) v.getTag();
            // With no offer or no id, tapping does nothing.
            if (offer == null || TextUtils.isEmpty(offer.id)) {
                return;
            }

            ServiceManager.require(Router.class)
                    .gotoDetails(v.getContext(), offer.id, null, null);
        }
    }

}
