/*
 * Adds a list of recommended offers to the detail page and reports when its rows are seen. create
 * sets up a RecyclerView over mItems and, inside a DetailActivity whose main view is an
 * ExposePullToRefreshScrollView, shares mExposeViews with that scroll view and registers for its
 * expose callbacks. bind starts a RecommendComponent load for the offer, which answers through
 * onOffersLoaded or onOffersLoadedFailed. Loaded rows register themselves through onBindView,
 * scrolled asks the scroll view to check them, and it reports exposed rows back through onExpose
 * for logging. unbind destroys the load and detaches the shared list.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.recommend.RecommendComponent;
import com.alibaba.lst.business.recommend.RecommendContract;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.ExposePullToRefreshScrollView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.Scrolled;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.util.AppUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

class DetailRecommendComponent implements Component<OfferDetail>, RecommendContract.View,
        Scrolled, ExposePullToRefreshScrollView.OnViewExposeListener, RecommendWithResLineItem.OnBindViewListener {
    private RecyclerView mRecommendView;
    private Activity mDetailPage = null;
    private View mScrollView = null;
    /**
     * The same list instance is given to the scroll view, so clearing and refilling it here
     * changes what the scroll view checks without handing it over again.
     */
    private List<View> mExposeViews = new ArrayList<>();

    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Backing list of the adapter; it is replaced in place and followed by notifyDataSetChanged.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();

    @Override
    public View create(Context context, ComponentModel cm) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_detail_recommend, null);
        // Null when the context has no activity; outside a DetailActivity the RecyclerView and
        // adapter are never set up and bind never starts a load.
        mDetailPage = LstViewUtils.getActivityOrNull(context);
        if (mDetailPage instanceof DetailActivity) {
            mScrollView = ((DetailActivity) mDetailPage).getMainPageView();
            if (mScrollView instanceof ExposePullToRefreshScrollView) {
                ((ExposePullToRefreshScrollView) mScrollView).setExposeViewList(mExposeViews);
                ((ExposePullToRefreshScrollView) mScrollView).setOnViewExposeListener(this);
            }
            mRecommendView = (RecyclerView) view.findViewById(R.id.recommend_recycler_view);
            mRecommendView.setLayoutManager(new SmoothScrollLinearLayoutManager(mDetailPage));
            // Turning nested scrolling off lets the outer page scroll view drive scrolling for
            // this list.
            mRecommendView.setNestedScrollingEnabled(false);
            mAdapter = new FlexibleAdapter<>(mItems);
            mRecommendView.setAdapter(mAdapter);
        }
        return view;
    }

    public void bind(View host, OfferDetail data) {
        // Offer types that PriceFloorUtil rejects hide the whole host and return before any load.
        if(!PriceFloorUtil.needRecommend(data.offerType)){
            host.setVisibility(View.GONE);
            return;
        }
        if (mDetailPage instanceof DetailActivity) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offerId", data.offerId);
            // Asks for 36 items with the offer id sent as a JSON string such as {"offerId": ...};
            // results come back through onOffersLoaded or onOffersLoadedFailed.
            RecommendComponent.from(this)
                    .scene("RECOMMEND_DETAIL")
                    .page("Page_LST_offerdetail")
                    .spmAB("a21b01.8275576")
                    .extraParams(JSON.toJSONString(jsonObject))
                    .pageSize(36)
                    .headText(AppUtil.getApplication().getString(R.string.detail_recommend_header))
                    .loadRecommendWithRes();
        }
    }

    public void unbind(View view, OfferDetail detail) {
        if (mDetailPage instanceof DetailActivity) {
            // Destroyed under the same DetailActivity check that started the load; passing null
            // then detaches mExposeViews from the scroll view.
            RecommendComponent.destroy(this);
        }
        if (mScrollView instanceof ExposePullToRefreshScrollView) {
            ((ExposePullToRefreshScrollView) mScrollView).setExposeViewList(null);
        }
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> offers, boolean fromCache) {
        // Null or empty results hide the list and return, leaving the previous items untouched.
        if (CollectionUtils.isEmpty(offers)) {
            mRecommendView.setVisibility(View.GONE);
            return;
        } else {
            mRecommendView.setVisibility(View.VISIBLE);
        }
        if (!CollectionUtils.isEmpty(offers)) {
            mItems.clear();
            mExposeViews.clear();
            for (AbstractFlexibleItem item : offers) {
                if (item instanceof RecommendWithResLineItem) {
                    RecommendWithResLineItem recommendItem = (RecommendWithResLineItem) item;
                    // Item-level exposure is turned off so tracking goes through the scroll view
                    // here; only fresh results get the bind listener, so rows from cache never
                    // register for exposure.
                    recommendItem.setExposeEnabled(false);
                    recommendItem.setOnBindViewListener(fromCache ? null : this);
                }
            }
            // New results replace the whole previous list rather than appending to it.
            mItems.addAll(offers);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOffersLoadedFailed(Throwable error) {
        mRecommendView.setVisibility(View.GONE);
    }

    @Override
    public void onExpose(View view) {
        // Reads the array stored by onBindView and logs each non-null entry once per expose
        // callback.
        JSONObject[] spmd = (JSONObject[]) view.getTag(R.id.tag_recommend_items);
        if (spmd != null) {
            for (JSONObject jsonObject : spmd) {
                if (jsonObject != null) {
                    DetailAnalysis.get().onRecommendExpose(view, jsonObject);
                }
            }
        }
    }

    @Override
    public void onBindView(View view, JSONObject[] spmds) {
        view.setTag(R.id.tag_recommend_items, spmds);
        // The contains check stops duplicate entries when a recycled view is bound again; only a
        // newly seen view is marked unexposed, while a rebound one just gets its new tag.
        if (!mExposeViews.contains(view)) {
            ExposePullToRefreshScrollView.setViewUnexposed(view);
            mExposeViews.add(view);
        }
    }

    @Override
    public void scrolled() {
        // Each page scroll makes the scroll view re-check the registered rows, which can lead to
        // onExpose calls.
        if (mScrollView instanceof ExposePullToRefreshScrollView) {
            ((ExposePullToRefreshScrollView) mScrollView).checkExposeView();
        }
    }
}
