/*
 * Extends the cart page so that recommended offers are listed below the cart contents.
 * showAllCargo records whether the cart is empty and sets the refresh control, bottom bar and
 * empty panel from that. When showRecommend is on, it also passes the ids of the listed cart
 * offers to a RecommendPresenter and asks it to load. The RecommendContract.View callbacks
 * onOffersLoaded and onOffersLoadedFailed then swap the old recommendation rows in mItems for the
 * new ones, or settle the empty state. The presenter and a login-event subscription are created in
 * onCreateView and released in onDestroyView.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.recommend.RecommendContract;
import com.alibaba.lst.business.recommend.RecommendHeadItem;
import com.alibaba.lst.business.recommend.RecommendLineItem;
import com.alibaba.lst.business.recommend.RecommendPresenter;
import com.alibaba.lst.business.recommend.RecommendWithResLineItem;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoEmptyItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class NewCargoPageWithRecommend extends NewCargoPage implements RecommendContract.View {
    /**
     * Null before onCreateView and again after onDestroyView.
     */
    private RecommendPresenter mRecommendPresenter = null;
    /**
     * False until the first showAllCargo call. It is read later by setNormalAction, showOffers and
     * onOffersLoadedFailed.
     */
    private boolean mIsCargoEmpty;
    private Subscription mSubscriber = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set up before the base view is built. Each request is tagged with the "PURCHASE" scene,
        // this page's name and its spm value.
        mRecommendPresenter = new RecommendPresenter(this).scene("PURCHASE").page(getPageName()).spmAB(getSpm());
        registerUserLoginEvent();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterUserLoginEvent();
        if (mRecommendPresenter != null) {
            mRecommendPresenter.destroy();
            mRecommendPresenter = null;
        }
    }

    @Override
    public void showAllCargo(List<AbstractFlexibleItem> items) {
        super.showAllCargo(items);
        // A null list counts as empty, the same as a list with no items.
        mIsCargoEmpty = (items == null || items.isEmpty());

        if(mIsCargoEmpty) {
            // Pull-to-refresh and the bottom bar are off while the cart is empty.
            mRefreshLayout.setEnabled(false);
            bottomUiManager.setBottomVisibility(View.GONE);
        } else {
            mRefreshLayout.setEnabled(true);
            bottomUiManager.setBottomVisibility(View.VISIBLE);
        }

        content.setVisibility(View.VISIBLE);
        emptyResult.setVisibility(View.GONE);

        // Without recommendations, an empty cart shows the empty panel with only its first
        // description line. The method stops here and nothing is loaded.
        if(!showRecommend) {
            if (mIsCargoEmpty) {
                emptyResult.setVisibility(View.VISIBLE);
                emptyResult.findViewById(R.id.empty_description_1).setVisibility(View.VISIBLE);
                emptyResult.findViewById(R.id.empty_description_2).setVisibility(View.GONE);
                emptyResult.findViewById(R.id.empty_result_action).setVisibility(View.GONE);
            }
            return;
        }

        // Only CargoItem and CargoBriefItem rows add an id. Example: offers 11 and 22 give
        // {"offerList":"[{\"offerId\":11},{\"offerId\":22}]"}, where the list is stored as a
        // string inside the outer JSON.
        if  (!mIsCargoEmpty) {
            JSONArray offerList = new JSONArray();
            for (AbstractFlexibleItem item : items) {
                if (item instanceof CargoItem) {
                    JSONObject offer = new JSONObject();
                    offer.put("offerId", ((CargoItem) item).offerId);
                    offerList.add(offer);
                } else if (item instanceof CargoBriefItem) {
                    JSONObject offer = new JSONObject();
                    offer.put("offerId", ((CargoBriefItem) item).offerId);
                    offerList.add(offer);
                }
            }
            // If no row carried an offer id, extraParams is not called from here.
            if (offerList.size() > 0) {
                JSONObject extra = new JSONObject();
                extra.put("offerList", offerList.toJSONString());
                mRecommendPresenter.extraParams(extra.toJSONString());
            }
        }

        // Runs for an empty cart too, so an empty cart can still show recommendations.
        mRecommendPresenter.loadRecommendWithRes();
    }

    @Override
    public void setNormalAction(boolean isNormalAction) {
        super.setNormalAction(isNormalAction);
        // Re-applies the empty-cart rule after the base class changes action mode, so refresh
        // stays off for an empty cart.
        mRefreshLayout.setEnabled(!mIsCargoEmpty);
    }

    @Override
    public void onOffersLoaded(List<AbstractFlexibleItem> items, boolean afterDdelete) {
        loadingView.setVisibility(View.GONE);
        showOffers(items, afterDdelete);
    }

    private void showOffers(final List<AbstractFlexibleItem> offers, final boolean afterDdelete) {
        // The empty panel is shown only when both the cart and the recommendation list are empty.
        if (mIsCargoEmpty && CollectionUtils.isEmpty(offers)) {
            content.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
            return;
        } else {
            content.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
        }

        // An empty cart gets one CargoEmptyItem placeholder, and recommendations are appended
        // after it. The mItems.isEmpty check keeps a second placeholder from being added.
        if (mIsCargoEmpty && mItems.isEmpty()) {
            mItems.add(new CargoEmptyItem());
        }

        // An empty or null offers list leaves any earlier recommendation rows in place.
        if (!CollectionUtils.isEmpty(offers)){
            // The old recommendation rows (head, line and res-line) are removed through the
            // iterator so that the list can be changed while it is walked.
            Iterator<AbstractFlexibleItem> iterator = mItems.iterator();
            while (iterator.hasNext()) {
                AbstractFlexibleItem item = iterator.next();
                if(item instanceof RecommendLineItem || item instanceof RecommendWithResLineItem
                        || item instanceof RecommendHeadItem) {
                    iterator.remove();
                }
            }

            // Exposure is turned off when the load follows a delete, and on otherwise.
            for (AbstractFlexibleItem item : offers) {
                if (item instanceof RecommendLineItem) {
                    ((RecommendLineItem) item).setExposeEnabled(!afterDdelete);
                }
                if (item instanceof RecommendWithResLineItem) {
                    ((RecommendWithResLineItem) item).setExposeEnabled(!afterDdelete);
                }
            }
            mItems.addAll(offers);
        }
        // Reached in both branches, including when only the placeholder was added.
        itemChanged();
    }

    @Override
    public void onOffersLoadedFailed(Throwable e) {
        loadingView.setVisibility(View.GONE);
        if (mIsCargoEmpty) {
            content.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Listens on the shared bus for user-info events while the view exists.
     */
    private void registerUserLoginEvent(){
        mSubscriber = EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {

            @Override
            public void onNext(UserInfoChangedEvent event) {
                // key 4: user login changed, cached recommendations are stale
                if(event.key == 4 && mRecommendPresenter != null) {
                    mRecommendPresenter.cleanRecommendCache();
                }
            }
        });
    }

    private void unRegisterUserLoginEvent(){
        // Unsubscribes at most once. Nulling the field makes any repeat call do nothing.
        if(mSubscriber != null && ! mSubscriber.isUnsubscribed()){
            mSubscriber.unsubscribe();
        }
        mSubscriber = null;
    }
}
