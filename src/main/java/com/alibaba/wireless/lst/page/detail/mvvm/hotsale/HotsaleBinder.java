/*
 * Shows a collapsible strip of hot-selling offers when the product is sold out. onSubscribe
 * listens to the cached OfferDetail bus. updateView shows the root only for sold-out offers and
 * starts a single fetch from HotsaleRepository, whose result updateHotsaleList passes to the
 * adapter. mHotsaleExpanded is shared by the click and touch handlers and by
 * updateHotsaleExpandState, which turns it into the arrow icon and the visibility of the list,
 * title and spacer.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.hotsale;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.recyclerview.RecyclerViewSetuper;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.detail.DetailAnalysis;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.HotsaleRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.mvvm.MVVMBinder;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;

public class HotsaleBinder extends MVVMBinder<View, ArrayList<Offer>>
        implements View.OnClickListener, View.OnTouchListener {

    private final View mView;
    private final RecyclerView mHotsaleList;
    private HotsaleAdapter mAdapter;
    /**
     * Starts expanded. Taps on the sold-out layout and touches on the root toggle it.
     */
    private boolean mHotsaleExpanded = true;
    private View mTitleView;
    private IconicsImageView mButtonToggleHotsale;
    private View mSpacer;
    private View mLayoutSellout;

    public HotsaleBinder(View view) {
        super(view);
        mView = view;
        mAdapter = new HotsaleAdapter();
        mTitleView = view.findViewById(R.id.id_hotsale_title);
        mLayoutSellout = view.findViewById(R.id.layout_sellout);
        mHotsaleList = (RecyclerView) view.findViewById(R.id.hotsale_list);
        mButtonToggleHotsale = (IconicsImageView) view.findViewById(R.id.button_toggle_hotsale);
        mSpacer = view.findViewById(R.id.spacer);
        // A horizontal list backed by the single adapter created above.
        new RecyclerViewSetuper(mHotsaleList)
                .oriention(LinearLayoutManager.HORIZONTAL)
                .adapter(mAdapter);
    }

    public void updateHotsaleList(ArrayList<Offer> offerList) {
        // Listeners are attached only once offers exist, so an empty result leaves the strip
        // without click or touch handling.
        if (CollectionUtils.sizeOf(offerList) > 0) {
            mLayoutSellout.setVisibility(View.VISIBLE);
            mHotsaleList.setVisibility(View.VISIBLE);
            mButtonToggleHotsale.setVisibility(View.VISIBLE);
            mLayoutSellout.setOnClickListener(this);
            mHotsaleList.setOnClickListener(this);
            mView.setOnTouchListener(this);
            mAdapter.onDataChanged(offerList);
            mTitleView.setOnClickListener(this);
            updateHotsaleExpandState();
        } else {
            mHotsaleList.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
            mButtonToggleHotsale.setVisibility(View.GONE);
        }
    }

    private void updateHotsaleExpandState() {
        // Down arrow while expanded and up arrow while collapsed. The list, title and spacer
        // follow the same state.
        if (mHotsaleExpanded) {
            mButtonToggleHotsale.setIcon(new IconicsDrawable(mButtonToggleHotsale.getContext(), LstIconFont.Icon.lst_arrow_down));
            mHotsaleList.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mSpacer.setVisibility(View.VISIBLE);
        } else {
            mButtonToggleHotsale.setIcon(new IconicsDrawable(mButtonToggleHotsale.getContext(), LstIconFont.Icon.lst_arrow_up));
            mHotsaleList.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
            mSpacer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSubscribe() {
        addToSubscription(
                EasyRxBus.with(mView.getContext())
                        .getCachedBus(OfferDetail.class)
                        .subscribe(new SubscriberAdapter<OfferDetail>() {
                            @Override
                            public void onNext(OfferDetail offerDetail) {
                                super.onNext(offerDetail);
                                // A null emission is ignored and leaves the current view state.
                                if (offerDetail == null) {
                                    return;

                                }
                                updateView(offerDetail);
                            }
                        }));
    }

    private void updateView(final OfferDetail offerDetail) {
        // Visibility follows every emission, but the fetch below happens at most once per binder.
        mView.setVisibility(offerDetail.sellOut
                ? View.VISIBLE
                : View.GONE);
        if (offerDetail.sellOut) {
            retriveHotSale(offerDetail.offerId, offerDetail.categoryId);
        }
    }

    /**
     * Set before the request starts, so later sold-out emissions never fetch again, even if the
     * first request failed or returned no offers.
     */
    private boolean mHotsaleRetrived;

    private void retriveHotSale(final String offerId, String categoryId) {
        if (mHotsaleRetrived) {
            return;
        }
        mHotsaleRetrived = true;

        addToSubscription(
                HotsaleRepository.provide()
                        .getHotSaleOffers(offerId, categoryId)
                        .subscribe(new SubscriberAdapter<ArrayList<Offer>>() {
                            @Override
                            public void onNext(ArrayList<Offer> offerList) {
                                super.onNext(offerList);
                                updateHotsaleList(offerList);
                                // Exposure is logged only when offers came back.
                                if (!CollectionUtils.isEmpty(offerList)) {
                                    DetailAnalysis.get().onSellOutPopExpose(offerId);
                                }
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        // Taps on the sold-out layout toggle the expand state, and taps on the list itself do
        // nothing.
        if (v == mLayoutSellout) {
            mHotsaleExpanded = !mHotsaleExpanded;
            updateHotsaleExpandState();
        } else if (v == mHotsaleList) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the root while expanded collapses the strip and consumes that event. Each
        // MotionEvent arrives here: ACTION_DOWN collapses the strip, and the MOVE and UP events
        // after it find it collapsed and return false.
        if (v == mView && mHotsaleExpanded) {
            onClick(mLayoutSellout);
            return true;
        }
        return false;
    }
}
