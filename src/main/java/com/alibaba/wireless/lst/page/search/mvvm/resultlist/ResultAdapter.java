/*
 * Feeds a search result RecyclerView from four sections in order: an optional top row for the
 * brand board or extend words, the result offers (or one empty-state row), recommendation rows
 * handled by a FlexibleAdapter, and an optional footer. Offer rows are rendered from dynamic
 * templates. getItemViewType looks up each template config and caches it by view type, and
 * onCreateViewHolder reads that cache to build the view. setData and addData index sellout offers
 * by id so that onFavResult can mark favourites, and favourite changes travel over an
 * activity-scoped event bus. State callbacks from SearchResultListWrapper refresh the footer or
 * insert recommendation rows, and when called off the main thread they post the refresh to it.
 */
package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.dxconfig.DXTemplatesConfigCenter;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.widgets.DinamicView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.SearchABTestHelper;
import com.alibaba.wireless.lst.page.search.SearchAnalysis;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.events.InFavoriteEvent;
import com.alibaba.wireless.lst.page.search.result.events.KeyValueFilterEvent;
import com.alibaba.wireless.lst.page.search.result.pojo.ExtendResult;
import com.alibaba.wireless.lst.page.search.view.ExtendBoard;
import com.alibaba.wireless.lst.page.search.view.FilterBoard;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.LayoutResTypeUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * addData appends to this list, so setData must have set it first. Null or empty means the
     * empty-state row is shown.
     */
    private ArrayList<JSONObject> mResultItems;
    /**
     * Maps offer id to its index in mResultItems, only for offers flagged "sellout". setData
     * rebuilds it and addData extends it.
     */
    private HashMap<String, Integer> mResultItemsIndexMap = new HashMap<>();
    /**
     * Keeps the last favourite map, so onFavResult(null) re-applies it to the current items.
     */
    private HashMap<String, Boolean> mFavMap = new HashMap<>();
    /**
     * Decides whether the footer row exists (getExtraItemCount) and which text it shows.
     */
    private int mRequestingState;
    private int mRequestingPage;
    private final SearchResultListWrapper mResultListHelper;
    private ExtendResult mExtendResult;
    private CompositeSubscription mCompositeSubscription;
    private SNBusinessResult mTopBrandResult;
    /**
     * Handles view types, creation and binding for recommendation rows. Only setRecommendData
     * creates it.
     */
    private FlexibleAdapter<AbstractFlexibleItem> mFlexibleAdapter;
    private List<AbstractFlexibleItem> mRecommendData;
    /**
     * Maps a template-derived view type to its template config. getItemViewType fills it and
     * onCreateViewHolder reads it, which works because RecyclerView asks for a position's type
     * before creating a holder.
     */
    private HashMap<Integer, JSONObject> templateInfoMap = new HashMap<>();

    /**
     * Subscribes to favourite events right away. If no top activity exists at this moment, the
     * adapter never receives them. The subscription lives in the caller's CompositeSubscription.
     */
    public ResultAdapter(SearchResultListWrapper helper, CompositeSubscription compositeSubscription) {
        mResultListHelper = helper;
        mCompositeSubscription = compositeSubscription;
        registerArrivalReminderEvent();
    }

    public void setTopBrand(SNBusinessResult brandResult) {
        mTopBrandResult = brandResult;
    }

    public void setExtendResult(ExtendResult result) {
        mExtendResult = result;
    }

    /**
     * Replaces the delegate adapter without notifying RecyclerView. The caller reports inserted
     * rows through onRecommendStateChanged.
     */
    public void setRecommendData(List<AbstractFlexibleItem> recommendData) {
        mRecommendData = recommendData;
        mFlexibleAdapter = new FlexibleAdapter<>(recommendData);
    }

    /**
     * Fixed types map to their layouts, and cached template types get a DinamicView built from
     * their config. Any other type is treated as a recommendation type and created by the
     * FlexibleAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        if (viewType == SearchResultListWrapper.VIEW_TYPE_DEFAULT_ITEM) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recycle_item_default, parent, false);
        } else if (viewType == SearchResultListWrapper.VIEW_TYPE_EMPTY) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_result_empty, parent, false);
        } else if (viewType == SearchResultListWrapper.VIEW_TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_search_footer, parent, false);
        } else if (viewType == SearchResultListWrapper.VIEW_TYPE_TOP_BRAND) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_top_brand, parent, false);
        } else if (templateInfoMap.containsKey(viewType)) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dinamic_offer_item, parent, false);
            DinamicView dinamicView = itemView.findViewById(R.id.search_dinamic_offer_item);
            dinamicView.createView(templateInfoMap.get(viewType));
        } else {
            return mFlexibleAdapter.createViewHolder(parent, viewType);
        }
        return new SearchResultListWrapper.ResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled across row types, so full span is reset first. Otherwise a holder
        // last used for a footer would stay full width as an offer cell.
        setFullSpan(holder.itemView, false);
        if (getItemViewType(position) == SearchResultListWrapper.VIEW_TYPE_DEFAULT_ITEM) {
            // Offers with no template config are hidden, and GridSpaceItemDecoration then gives
            // them zero offsets.
            holder.itemView.setVisibility(View.GONE);
        } else if (getItemViewType(position) == SearchResultListWrapper.VIEW_TYPE_FOOTER) {
            setFullSpan(holder.itemView, true);
            TextView footerView = holder.itemView.findViewById(R.id.text_footer);
            footerView.setOnClickListener(this);
            if (mRequestingState == SearchResultListWrapper.REQUEST_STATE_RESULT_ERROR) {
                footerView.setText(R.string.common_error_click_to_reload);
            } else {
                footerView.setText(R.string.scroll_no_more);
            }
            // The tag records the state at bind time, so onClick retries only when the footer was
            // showing the error text.
            footerView.setTag(mRequestingState);
        } else if (getItemViewType(position) == SearchResultListWrapper.VIEW_TYPE_TOP_BRAND) {
            setFullSpan(holder.itemView, true);
            FilterBoard brandBoard = holder.itemView.findViewById(R.id.id_brand_board);
            View extendInfoLayout = holder.itemView.findViewById(R.id.extend_info_section);
            TextView extendInfoTextView = holder.itemView.findViewById(R.id.extend_info_tv);
            ExtendBoard extendInfoBoard = holder.itemView.findViewById(R.id.extend_info_board);
            // If both results are set, the extend-words branch below hides the brand board again,
            // so extend words win.
            if (mTopBrandResult != null) {
                brandBoard.setVisibility(View.VISIBLE);
                extendInfoLayout.setVisibility(View.GONE);
                brandBoard.bind(mTopBrandResult);
            } else {
                brandBoard.setVisibility(View.GONE);
            }
            if (mExtendResult != null && mExtendResult.extendWords != null) {
                brandBoard.setVisibility(View.GONE);
                extendInfoLayout.setVisibility(View.VISIBLE);
                extendInfoBoard.bindInfo(mExtendResult.extendWords);
                extendInfoLayout.setTag(mExtendResult);
                extendInfoTextView.setText(mExtendResult.extendText);
                extendInfoBoard.setOnSelectListener(new ExtendBoard.OnSelectListener() {
                    @Override
                    public void onSelect(CharSequence value) {
                        // This runs at click time, so it takes the activity on top now and drops
                        // the click if there is none.
                        final Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
                        if (activity == null) {
                            return;
                        }

                        // Marks only the tapped word as selected, then sends the whole list as
                        // JSON as the value of the "extendwords_type" filter.
                        for (ExtendResult.ExtendItem item : mExtendResult.extendWords) {
                            item.setSelected(value.equals(item.getExtendWord()));
                        }
                        String key = JSONObject.toJSONString(mExtendResult.extendWords);
                        EasyRxBus.with(activity).getBus(KeyValueFilterEvent.class).onNext(new KeyValueFilterEvent("extendwords_type", key));
                        SearchAnalysis.get().onExtendWordsClicked(extendInfoLayout, mExtendResult, String.valueOf(value));
                    }
                });
            } else {
                extendInfoLayout.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == SearchResultListWrapper.VIEW_TYPE_EMPTY) {
            setFullSpan(holder.itemView, true);
        } else if (templateInfoMap.containsKey(getItemViewType(position))) {
            // Null here means the empty-state position, which has no offer to bind.
            JSONObject map = getItemOffer(position);
            if (map == null) {
                return;
            }
            DinamicView dinamicView = holder.itemView.findViewById(R.id.search_dinamic_offer_item);
            if (dinamicView != null) {
                // Passes the offer's "__index__" minus one, so an offer with __index__ 1 binds at
                // 0.
                dinamicView.bindData(map, map.getIntValue("__index__") - 1);
            }
        } else if (mFlexibleAdapter != null) {
            // Recommendation rows always span the full width. Their position is converted to the
            // delegate's own indexing.
            setFullSpan(holder.itemView, true);
            mFlexibleAdapter.onBindViewHolder(holder, getRecommendRelativePosition(position));
        }
    }

    /**
     * Does nothing unless waterfall style is on and the view uses staggered-grid params.
     */
    private void setFullSpan(View holderParent, boolean fullSpan) {
        if (SearchABTestHelper.singleInstance().isWaterfallStyle()) {
            ViewGroup.LayoutParams layoutParams = holderParent.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(fullSpan);
            }
        }
    }

    /**
     * With a top row and 20 offers, adapter position 21 becomes recommendation index 0. With an
     * empty result the single empty row counts as one item.
     */
    private int getRecommendRelativePosition(int position) {
        return position - getTopBrandCount() - getNormalItemCount();
    }

    /**
     * Linear scan that returns the first offer whose non-empty "id" equals the argument. It
     * returns null if the list is unset or nothing matches.
     */
    public JSONObject getItemOffer(String id) {
        if (mResultItems == null) {
            return null;
        }
        JSONObject offerTemp;
        for (int i = 0, size = mResultItems.size(); i < size; i++) {
            offerTemp = mResultItems.get(i);
            String offerId = offerTemp.getString("id");
            if (!TextUtils.isEmpty(offerId) && offerId.equals(id)) {
                return mResultItems.get(i);
            }
        }
        return null;
    }

    /**
     * With a top row, position 0 gives null, positions 1 to n give offers 0 to n-1, and the
     * empty-state row and anything past the offers give null.
     */
    public JSONObject getItemOffer(int position) {
        if (position < getTopBrandCount()) {
            return null;
        } else if (position < getTopBrandCount() + getNormalItemCount()) {
            if (position == getTopBrandCount() && CollectionUtils.sizeOf(mResultItems) == 0) {
                return null;
            }
            return mResultItems.get(position - getTopBrandCount());
        }

        return null;
    }

    /**
     * Example with a top row, 10 offers, 3 recommendations and a footer state: 0 is the top row,
     * 1–10 are offers, 11–13 come from the FlexibleAdapter, and 14 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getTopBrandCount()) {
            return SearchResultListWrapper.VIEW_TYPE_TOP_BRAND;
        } else if (position < getNormalItemCount() + getTopBrandCount()) {
            // With an empty result list, the row after the optional top row is the single empty-view row.
            if (position == getTopBrandCount() && CollectionUtils.sizeOf(mResultItems) == 0) {
                return SearchResultListWrapper.VIEW_TYPE_EMPTY;
            }
            // A missing "templateInfo" keeps the defaults "search-tpls" and "offer_bucket_1". In
            // waterfall mode the default scene is swapped for its waterfall variant.
            JSONObject templateJson = getItemOffer(position).getJSONObject("templateInfo");
            String sceneName = "search-tpls";
            String key = "offer_bucket_1";
            JSONObject config = null;
            if (templateJson != null) {
                if (!TextUtils.isEmpty(templateJson.getString("sceneName"))) {
                    sceneName = templateJson.getString("sceneName");
                }
                if (SearchABTestHelper.singleInstance().isWaterfallStyle() && "search-tpls".equals(sceneName)) {
                    sceneName = "search-waterfall-tpls";
                }
                if (!TextUtils.isEmpty(templateJson.getString("templateKey"))) {
                    key = templateJson.getString("templateKey");
                }
            }
            if (!TextUtils.isEmpty(sceneName) && !TextUtils.isEmpty(key)) {
                config = DXTemplatesConfigCenter.get().getConfig(sceneName, key);
            }
            if (config != null) {
                String name = config.getString("name");
                String url = config.getString("url");
                String version = config.getString("version");
                // The type comes from name+version+url, so offers sharing a template share a view
                // type and can reuse holders. The config is cached for onCreateViewHolder.
                int layoutType = LayoutResTypeUtils.get().getResType(name + version + url);
                templateInfoMap.put(layoutType, config);
                return LayoutResTypeUtils.get().getResType(name + version + url);
            } else {
                // Reports whether templateInfo itself was absent or only the config lookup failed.
                // The row then falls back to the hidden default type.
                SearchAnalysis.get().onTemplateInfoException(templateJson == null);
            }
            return SearchResultListWrapper.VIEW_TYPE_DEFAULT_ITEM;
        } else if (position < getTopBrandCount() + getNormalItemCount() + getRecommendItemCount()) {
            return mFlexibleAdapter.getItemViewType(getRecommendRelativePosition(position));
        } else {
            return SearchResultListWrapper.VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public int getItemCount() {
        return getTopBrandCount() + getNormalItemCount() + getRecommendItemCount() + getExtraItemCount();
    }

    /**
     * A footer row exists only in the error, last-no-more and recommend-error states.
     */
    public int getExtraItemCount() {
        if (mRequestingState == SearchResultListWrapper.REQUEST_STATE_RESULT_ERROR
                || mRequestingState == SearchResultListWrapper.REQUEST_STATE_RESULT_LAST_NO_MORE
                || mRequestingState == SearchResultListWrapper.REQUEST_STATE_RESULT_RECOMMEND_ERROR) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getTopBrandCount() {
        // a single top row holds either the brand board or the extend words
        if (mTopBrandResult != null || mExtendResult != null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * An empty or unset list still counts one row, the empty-state view, so zero offers gives 1.
     */
    public int getNormalItemCount() {
        return CollectionUtils.sizeOf(mResultItems) == 0 ? 1 : CollectionUtils.sizeOf(mResultItems);
    }

    public int getRecommendItemCount() {
        return CollectionUtils.sizeOf(mRecommendData);
    }

    /**
     * Rebuilds the sellout index from scratch, asks the wrapper to scroll, then redraws every row.
     */
    public void setData(ArrayList<JSONObject> data) {
        mResultItems = data;
        mResultItemsIndexMap.clear();
        for (int i = 0; i < CollectionUtils.sizeOf(mResultItems); i++) {
            JSONObject offer = mResultItems.get(i);
            if (offer == null){
                continue;
            }
            if (offer.getBooleanValue("sellout")) {
                mResultItemsIndexMap.put(offer.getString("id"), i);
            }
        }
        mResultListHelper.scrollToPosition();
        notifyDataSetChanged();
    }

    public ArrayList<JSONObject> getData() {
        return mResultItems;
    }

    @Override
    public void onClick(View v) {
        // The footer tag is the Integer set when binding, so retry happens only for an error
        // footer. Views tagged with an Offer open its details with a tracking link that ends in
        // the offer's __index__.
        if (v.getId() == R.id.text_footer && ((Integer) v.getTag()) == SearchResultListWrapper.REQUEST_STATE_RESULT_ERROR) {
            mResultListHelper.retry();
        } else if (v.getTag() instanceof Offer) {
            Offer tag = (Offer) v.getTag();
            String utLink = "a21b01.8270703.Click_OfferDetail." + tag.__index__;
            ServiceManager.require(Router.class)
                    .gotoDetails(v.getContext(), ((Offer) v.getTag()).getId(), "searchresultpage", utLink, tag.scm);
            SearchAnalysis.get().onItemClick(v, (Offer) v.getTag(), utLink);
        }
    }

    /**
     * The new state is stored at once, but only the last row (the footer) is refreshed, and only
     * when a footer exists. Off the main thread the refresh is posted to it and an exception is
     * logged.
     */
    public void onStateChanged(int requestingPage, int requestingState) {
        mRequestingPage = requestingPage;
        mRequestingState = requestingState;
        if (getExtraItemCount() != 0) {
            long id = Thread.currentThread().getId();
            if (id != Looper.getMainLooper().getThread().getId()) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        notifyItemChanged(getItemCount() - 1);
                    }
                });
                LstTracker.get().onException("lst_page_search", "SearchResultListWrapper not in main thread");
                return;
            }
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Unlike onStateChanged, this always notifies the caller-supplied inserted range, whether or
     * not a footer exists.
     */
    public void onRecommendStateChanged(int requestingPage, int requestingState, final int positionStart, final int itemCount) {
        mRequestingPage = requestingPage;
        mRequestingState = requestingState;
        long id = Thread.currentThread().getId();
        if (id != Looper.getMainLooper().getThread().getId()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    notifyItemRangeInserted(positionStart, itemCount);
                }
            });
            LstTracker.get().onException("lst_page_search", "SearchResultListWrapper not in main thread");
            return;
        }
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Example: with a top row, 20 existing and 10 new offers, the new sellout ones get indices
     * 20–29 and rows 21–30 are reported inserted.
     */
    public void addData(ArrayList<JSONObject> newlyData) {
        int oldCount = CollectionUtils.sizeOf(mResultItems);
        mResultItems.addAll(newlyData);
        for (int i = oldCount; i < CollectionUtils.sizeOf(mResultItems); i++) {
            JSONObject offer = mResultItems.get(i);
            if (offer == null){
                continue;
            }
            if (offer.getBooleanValue("sellout")) {
                mResultItemsIndexMap.put(offer.getString("id"), i);
            }
        }
        notifyItemRangeInserted(oldCount + getTopBrandCount(), newlyData.size());
    }

    /**
     * A null map re-applies the stored one. Only ids in the sellout index are updated, through
     * setFavorite.
     */
    public void onFavResult(HashMap<String, Boolean> favMap) {
        if (favMap != null) {
            mFavMap.clear();
            mFavMap.putAll(favMap);
        }
        for (String offerId : mFavMap.keySet()) {
            if (mResultItemsIndexMap.containsKey(offerId)) {
                setFavorite(mResultItems.get(mResultItemsIndexMap.get(offerId)), mFavMap.get(offerId));
            }
        }
    }

    /**
     * Builds a comma-joined id list, skipping null offers and empty ids. The separator goes after
     * every id except that of the list's last element.
     */
    public String onExposeOffers() {
        StringBuilder offerBuilder = new StringBuilder();
        if (CollectionUtils.sizeOf(mResultItems) > 0) {
            JSONObject offer;
            for (int index = 0; index < mResultItems.size(); index++) {
                offer = mResultItems.get(index);
                if (offer != null && !TextUtils.isEmpty(offer.getString("id"))) {
                    if (index == mResultItems.size() - 1) {
                        offerBuilder.append(offer.getString("id"));
                    } else {
                        offerBuilder.append(offer.getString("id"));
                        offerBuilder.append(',');
                    }
                }
            }
        }
        return offerBuilder.toString();
    }

    /**
     * Writes the flag into the offer JSON in place, then publishes it on the top activity's bus if
     * there is one.
     */
    private void setFavorite(JSONObject offer, Boolean inFavorite) {
        offer.put("inFavorite", inFavorite);
        final Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        if (activity != null) {
            EasyRxBus.with(activity)
                    .publish(InFavoriteEvent.class, new InFavoriteEvent(offer.getString("id"), inFavorite));
        }
    }

    /**
     * On a favourite event, finds the first offer with the matching id, stores the flag, and swaps
     * in a new JSONObject holding all its fields. It then refreshes that row shifted by the
     * top-row count.
     */
    private void registerArrivalReminderEvent() {
        final Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        if (activity == null) {
            return;
        }
        mCompositeSubscription.add(EasyRxBus.with(activity)
                .subscribe(InFavoriteEvent.class, new SubscriberAdapter<InFavoriteEvent>() {
                    @Override
                    public void onNext(InFavoriteEvent favoriteEvent) {
                        // Ignores events when there are no offers or the event is null. Events
                        // with an empty id or a null flag match nothing.
                        if (CollectionUtils.sizeOf(mResultItems) <= 0 || favoriteEvent == null) {
                            return;
                        }
                        JSONObject offer;
                        for (int index = 0; index < mResultItems.size(); index++) {
                            offer = mResultItems.get(index);
                            if (offer == null){
                                continue;
                            }
                            String offerId = favoriteEvent.offerId;
                            Boolean inFavorite = favoriteEvent.inFavorite;
                            if (!TextUtils.isEmpty(offerId)
                                    && offerId.equals(offer.getString("id"))
                                    && (inFavorite != null)) {
                                JSONObject newValues = new JSONObject();
                                offer.put("inFavorite", favoriteEvent.inFavorite);
                                newValues.putAll(offer);
                                mResultItems.set(index, newValues);
                                notifyItemChanged(index + getTopBrandCount());
                                return;
                            }
                        }
                    }
                }));

    }
}
