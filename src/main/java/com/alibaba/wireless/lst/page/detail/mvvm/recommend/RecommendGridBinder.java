/*
 * Shows up to ten recommended offers as a two-column grid, followed by a full-width footer, inside
 * a RecyclerView supplied by the caller. bind sets up a GridLayoutManager and a new adapter. The
 * adapter subscribes to the recommendation stream in its constructor; on each emission it trims
 * the list, indexes it, shows or hides the caller's section header and refreshes. Clicking an item
 * reads the offer and tracking tag stored on the view, reports the click and routes to that
 * offer's detail page. The span lookup and the adapter both rely on getItemViewType, so finding
 * the footer depends on the item count including the footer slot.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.binder.OfferBinder;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.tracker.OfferIndexer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.RecommendRepository;
import com.alibaba.wireless.lst.page.detail.mvvm.ProductionSection;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class RecommendGridBinder {

    /**
     * Footer cells span both grid columns and item cells span one, as set in bind's span lookup.
     */
    private final static int VIEW_TYPE_FOOTER = 1;
    private final static int VIEW_TYPE_ITEM = 2;

    private RecommendAdapter mAdapter;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private View mSectionHeader;

    /**
     * One holder class serves both view types, but only item holders get an OfferBinder and
     * divider lines, so bind does nothing for the footer.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final int mViewType;
        private OfferBinder offerHolder;
        public View leftLine;
        public View rightLine;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            mViewType = viewType;
            if (mViewType == VIEW_TYPE_ITEM) {
                offerHolder = new OfferBinder(itemView);
                leftLine = itemView.findViewById(R.id.vertical_line_left);
                rightLine = itemView.findViewById(R.id.vertical_line_right);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();

                // Each cell is half the screen wide and its height is width / 0.682; for example,
                // a 1080 px screen gives width 540 and height (int)(540 / 0.682) = 791.
                lp.width = UIUtils.screenWidth(itemView.getContext()) / 2;
                lp.height = (int) (lp.width / 0.682f);

                itemView.setLayoutParams(lp);
            }
        }

        public void bind(Offer offer, int index) {
            if (offerHolder != null) {
                // The tracking suffix is the offer's __index__, not the adapter position passed
                // in.
                offerHolder.bind(offer, "a21b01.8275576.cainixihuan_addtocart." + offer.__index__);
                offerHolder.setCallback(new OfferBinder.Callback() {
                    @Override
                    public void onAddToCart(Offer offer, String spm) {
                        DetailAnalysis.get().cainixihuanCartClick(itemView, offer, spm);
                    }
                });
                // With one-span items starting at position 0, even positions sit in the left
                // column, so only they show the right-hand divider between the two cells; the left
                // line is always hidden.
                final boolean isEvenNumber = (index % 2) == 0;

                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(isEvenNumber ? View.VISIBLE : View.GONE);
            }
        }
    }

    private class RecommendAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        private List<Offer> mItems;

        public RecommendAdapter() {
            // The subscription starts as soon as the adapter is built, and its callbacks touch
            // mSectionHeader, so bind assigns the header before creating the adapter.
            RecommendRepository.provide().getRecommendOffers().subscribe(new Subscriber<ArrayList<Offer>>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Clearing the list drops getItemCount to 0, so neither items nor the footer
                    // are shown, and the header is hidden.
                    mItems = null;
                    mSectionHeader.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }

                @Override
                public void onNext(ArrayList<Offer> offers) {
                    // The list is capped at the first ten; for example, 14 offers become 10 items
                    // plus the footer, 11 slots in all.
                    mItems = CollectionUtils.sizeOf(offers) > 10 ? offers.subList(0, 10) : offers;
                    OfferIndexer.addIndex(mItems);
                    mSectionHeader.setVisibility(CollectionUtils.sizeOf(offers) == 0 ? View.GONE : View.VISIBLE);
                    notifyDataSetChanged();
                }

            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Only item views get the click listener; the footer is a ProductionSection titled
            // with the no-more string.
            if (viewType == VIEW_TYPE_ITEM) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer_grid_item, parent, false);
                view.setOnClickListener(this);
            } else {
                ProductionSection section = new ProductionSection(parent.getContext());
                // A width of -1 is MATCH_PARENT, so the footer fills the row.
                section.setLayoutParams(new ViewGroup.LayoutParams(-1, parent.getResources().getDimensionPixelOffset(R.dimen.product_section_height)));
                section.setTitle(parent.getResources().getString(R.string.scroll_no_more));
                view = section;
            }
            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Footer positions are skipped because mItems has no entry for them.
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                Offer offer = mItems.get(position);
                // The offer and its spm string are kept on the view so that onClick can read them
                // back without a position lookup.
                holder.itemView.setTag(offer);
                String cainixihuangTag = "a21b01.8275576.cainixihuan offer click." + String.valueOf(offer.__index__);
                holder.itemView.setTag(R.id.tag_spm, cainixihuangTag);
                holder.bind(mItems.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 10 items give 11 slots with the footer, and an empty or failed load
            // gives 0, so no footer is shown on its own.
            int ret = CollectionUtils.sizeOf(mItems);
            // one extra slot for the footer when there are items
            if (ret == 0) ret = 0;
            else ret += 1;
            return ret;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last slot is the footer, since getItemCount adds exactly one slot after the
            // items.
            if (position >= getItemCount() - 1) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }

        @Override
        public void onClick(View v) {
            // The footer view has no tag and no listener, so this returns early for any view bound
            // without an offer.
            if (v.getTag() == null) {
                return;
            }
            Offer offer = (Offer) v.getTag();
            String cainixihuangTag = (String) v.getTag(R.id.tag_spm);
            DetailAnalysis.get().cainixihuanOfferClick(v, offer, cainixihuangTag);
            ServiceManager.require(Router.class).gotoDetails(v.getContext(), offer.getId(), null,  cainixihuangTag);
        }
    }

    public RecommendGridBinder bind(RecyclerView recyclerView, View sectionHeader) {
        mContext = recyclerView.getContext();
        mRecyclerView = recyclerView;
        recyclerView.setNestedScrollingEnabled(false);
        mSectionHeader = sectionHeader;
        GridLayoutManager lm = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(lm);
        // mAdapter is assigned here before the span lookup below can call it.
        recyclerView.setAdapter(mAdapter = new RecommendAdapter());

        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mAdapter.getItemViewType(position)) {
                    case VIEW_TYPE_FOOTER:
                        return 2;
                    case VIEW_TYPE_ITEM:
                        return 1;
                    default:
                        // Unreachable for the two types getItemViewType returns.
                        return -1;
                }
            }
        });
        return this;
    }

}
