/*
 * Shows a horizontal strip of combine offers for the current offer detail and opens an offer's
 * detail page when one is tapped. CombineBinder listens to the root view's attach state: while the
 * view is attached it subscribes to OfferDetail events from EasyRxBus, and on each event it shows
 * or hides the root view and hands the offers to Adapter. Adapter lays the offers out with a
 * connector cell between each neighbouring pair, so offers sit at even positions and connectors at
 * odd ones. CombineViewHolder fills an offer cell and stores its offerId as the view tag, which
 * the click handler reads back.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.combine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CombineOffer;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import java.util.ArrayList;

import rx.Subscription;

@Deprecated
public class CombineBinder implements View.OnAttachStateChangeListener {
    private final RecyclerView mCombineList;
    private Adapter mAdapter;
    private Subscription mSubscription;
    private View mCombineView;

    /**
     * The root view starts hidden and becomes visible only when an OfferDetail with at least one
     * combine offer arrives, so an empty or failed load leaves nothing on screen.
     */
    public CombineBinder(View combineView) {
        mCombineView = combineView;
        mCombineView.setVisibility(View.GONE);
        mCombineList = combineView.findViewById(R.id.combine_list);
        mAdapter = new Adapter();
        new RecyclerViewSetuper(mCombineList)
                .oriention(RecyclerView.HORIZONTAL)
                .adapter(mAdapter)
                .setup();

    }

    /**
     * Only registers the attach listener. Android reports attach events after registration, so if
     * the view is already attached no subscription is opened until it is next attached.
     */
    public void bind() {
        mCombineView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // A new subscription is opened on every attach and stored in mSubscription, replacing the
        // old one. onViewDetachedFromWindow unsubscribes it, so the attach and detach calls must
        // stay paired.
        mSubscription = EasyRxBus.with(v.getContext())
                .getCachedBus(OfferDetail.class)
                .subscribe(new SubscriberAdapter<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);
                        updateView(offerDetail);
                    }
                });
    }

    /**
     * Shows the strip only when combineOffer is non-null and has at least one offer; otherwise it
     * hides the strip and leaves the adapter's previous list in place.
     */
    private void updateView(OfferDetail offerDetail) {
        if (offerDetail.combineOffer != null && CollectionUtils.sizeOf(offerDetail.combineOffer.offers) > 0) {
            mCombineView.setVisibility(View.VISIBLE);
            mAdapter.update(offerDetail.combineOffer.offers);
        } else {
            mCombineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * With n offers the adapter shows 2n - 1 cells, alternating offer and connector and starting
     * and ending with an offer.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_TYPE_COMBINE = 1;
        private final int VIEW_TYPE_CONNECTOR = 3;
        private ArrayList<CombineOffer.Offer> mCombineList;

        /**
         * Keeps a reference to the caller's list rather than a copy, and redraws every cell, so
         * later changes to that list appear on the next bind.
         */
        public void update(ArrayList<CombineOffer.Offer> offers) {
            mCombineList = offers;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == VIEW_TYPE_COMBINE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_combine_item, parent, false);
                return new CombineViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_combine_connector, parent, false);
                return new ConnectorViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == VIEW_TYPE_COMBINE) {
                ((CombineViewHolder) holder).bind(getCombine(position));
                // Only the first and last cells get 12dp of outer padding. With 3 offers there are
                // 5 cells: position 0 gets left padding, position 4 gets right padding, and
                // position 2 gets none. A single offer gets both.
                int left = position == 0 ? UIUtils.dp(holder.itemView.getContext(), 12) : 0;
                int right = position == getItemCount() - 1 ? UIUtils.dp(holder.itemView.getContext(), 12) : 0;
                holder.itemView.setPadding(left, 0, right, 0);
            }
        }

        /**
         * Returns null for connector positions, so onBindViewHolder calls this only after checking
         * that the view type is an offer.
         */
        private @Nullable
        CombineOffer.Offer getCombine(int position) {
            if (getItemViewType(position) != VIEW_TYPE_COMBINE) {
                return null;
            }
            // Even positions map to offers by halving the position: positions 0, 2 and 4 give
            // offers 0, 1 and 2.
            return mCombineList.get(position / 2);
        }

        @Override
        public int getItemViewType(int position) {
            return position % 2 == 0 ? VIEW_TYPE_COMBINE : VIEW_TYPE_CONNECTOR;
        }

        @Override
        public int getItemCount() {
            int size = CollectionUtils.sizeOf(mCombineList);
            // A null or empty list gives 0 cells. Otherwise the count is n offers plus n - 1
            // connectors, so 3 offers give 5 cells.
            return size + (size > 0 ? size - 1 : 0);
        }
    }

    static class ConnectorViewHolder extends RecyclerView.ViewHolder {

        public ConnectorViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class CombineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView quantityText;
        private LstImageView imageView;

        public CombineViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.image);
            quantityText = itemView.findViewById(R.id.quantity);
        }

        /**
         * The quantity label is the combineQuantity joined directly to the unit text. When the
         * unit is empty the label is cleared, so a recycled cell does not keep the previous
         * offer's text.
         */
        public void bind(CombineOffer.Offer combine) {
            imageView.setImageUrl(combine.offerImage);
            if (!TextUtils.isEmpty(combine.unit)) {
                quantityText.setText(combine.combineQuantity + combine.unit);
            } else {
                quantityText.setText(null);
            }
            // The tag carries offerId to onClick. The click handler casts the tag to String, so it
            // must hold a String.
            itemView.setTag(combine.offerId);
        }

        @Override
        public void onClick(View v) {
            ServiceManager.require(Router.class).gotoDetails(v.getContext(), (String) v.getTag(), null, null);
        }
    }
}
