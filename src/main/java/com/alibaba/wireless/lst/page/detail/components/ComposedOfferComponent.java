/*
 * Shows the offers bundled with the current offer as a horizontal list, and hides the whole block
 * when there are none. create inflates the container hidden and wires its RecyclerView to one
 * Adapter. bind then either hands the offer list to that adapter or hides the block. The adapter
 * puts a connector cell between each pair of neighbouring offers, and tapping an offer cell opens
 * that offer's detail page.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CombineOffer;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.ArrayList;

public class ComposedOfferComponent implements Component<OfferDetail>, View.OnAttachStateChangeListener {

    private View mCombineView;
    private RecyclerView mCombineList;

    private Adapter mAdapter;

    @Override
    public void bind(View view, OfferDetail offerDetail) {
        // A missing combineOffer or an offers list of size zero hides the block. In that case the
        // adapter keeps whatever list it was last given.
        if(offerDetail.combineOffer != null && CollectionUtils.sizeOf(offerDetail.combineOffer.offers) > 0) {
            mCombineView.setVisibility(View.VISIBLE);

            mAdapter.update(offerDetail.combineOffer.offers);
        } else {
            mCombineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbind(View view, OfferDetail offerDetail) {

    }

    @Override
    public View create(Context context, ComponentModel componentModel) {
        mCombineView = LayoutInflater.from(context).inflate(R.layout.layout_combine_view, null);
        // Starts hidden, so nothing shows until a bind finds at least one bundled offer.
        mCombineView.setVisibility(View.GONE);

        mCombineList = (RecyclerView)mCombineView.findViewById(R.id.combine_list);

        mAdapter = new Adapter();
        new RecyclerViewSetuper(mCombineList)
                .oriention(RecyclerView.HORIZONTAL)
                .adapter(mAdapter)
                .setup();

        return mCombineView;
    }

    @Override
    public void onViewAttachedToWindow(View view) {

    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }

    /**
     * Items alternate offer, connector, offer and so on: even positions are offers and odd
     * positions are connectors, so offer i sits at position 2*i.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_TYPE_COMBINE = 1;
        private final int VIEW_TYPE_CONNECTOR = 3;

        /**
         * Held by reference and replaced on each update.
         */
        private ArrayList<CombineOffer.Offer> mCombineList;


        public void update(ArrayList<CombineOffer.Offer> combineList) {
            mCombineList = combineList;
            // A full refresh is needed because both the item count and the connector positions
            // depend on the list size.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == VIEW_TYPE_COMBINE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_combine_item, parent, false);
                return new CombineViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_combine_connector, parent, false);
                return new ConnectorViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(getItemViewType(position) == VIEW_TYPE_COMBINE) {
                ((CombineViewHolder)holder).bind(getCombine(position));
                // Only the first and last cells get 12dp of outer padding, so the row is inset
                // from both edges; a single offer gets both sides. Middle cells are set back to 0
                // because holders are recycled. Connectors never reach this line, since only offer
                // positions are padded.
                holder.itemView.setPadding(position == 0 ? UIUtils.dp(holder.itemView.getContext(), 12) : 0
                        , 0
                        , position == (getItemCount()-1) ? UIUtils.dp(holder.itemView.getContext(), 12) : 0
                        , 0);
            }
        }

        private CombineOffer.Offer getCombine(int position) {
            if(getItemViewType(position) != VIEW_TYPE_COMBINE) {
                return null;
            }

            // Position to index: position 4 is the third offer, at index 4 / 2 = 2. Odd connector
            // positions have already returned null above.
            return mCombineList.get(position / 2);
        }

        @Override
        public int getItemViewType(int position) {
            return position % 2 == 0 ? VIEW_TYPE_COMBINE : VIEW_TYPE_CONNECTOR;
        }

        @Override
        public int getItemCount() {
            int size = CollectionUtils.sizeOf(mCombineList);
            // Counts the offers plus one connector between each neighbouring pair. For example, 3
            // offers give 3 + 2 = 5 items and an empty list gives 0. The count is always odd when
            // non-zero, so the last position is an offer.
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

            imageView = (LstImageView) itemView.findViewById(R.id.image);
            quantityText = (TextView)itemView.findViewById(R.id.quantity);
        }

        public void bind(CombineOffer.Offer offer) {
            imageView.setImageUrl(offer.offerImage);
            if(!TextUtils.isEmpty(offer.unit)) {
                // The quantity text is only written when a unit is present. Otherwise the text
                // is cleared, since holders are recycled.
                quantityText.setText(offer.combineQuantity + offer.unit);
            } else {
                quantityText.setText(null);
            }
            // Stores the offer id on the view so the shared click handler can read it when this
            // cell is tapped.
            itemView.setTag(offer.offerId);
        }

        @Override
        public void onClick(View view) {
            // Opens the detail page for the id stored as the tapped view's tag in bind. The two
            // trailing arguments are passed as null.
            ServiceManager.require(Router.class).gotoDetails(view.getContext(), (String)view.getTag(), null, null);
        }
    }
}
