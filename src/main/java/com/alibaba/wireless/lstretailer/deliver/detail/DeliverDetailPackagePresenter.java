/*
 * Builds the item list for one package screen and fills in its logistics track asynchronously.
 * getAdapterItems looks up the package by index from the host view, shows the package card alone,
 * prepares a DeliverTrackRequest and calls refreshTrack. refreshTrack rebuilds mItems as card,
 * track header and a placeholder. When the query answers, the placeholder is replaced by trace
 * rows, an empty row or an error row. Each full list is pushed through the PackageView's init or
 * update, and uninit cancels the query and releases the repository.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lstretailer.deliver.detail.model.DeliverDetailRespository;
import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackEntity;
import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackModel;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DeliverDetailPackagePresenter implements DeliverDetail.PackagePresenter<Integer> {
    private DeliverDetail.View mView;
    private DeliverDetail.PackageView mPackageView;

    /**
     * Presenter-side list; the fragment's init and update copy its contents into the fragment's
     * own list.
     */
    private List<AbstractFlexibleItem> mItems = new LinkedList<>();
    private DeliverTrackRequest mDeliverTrackRequest;
    private Subscription mSubscription;
    private DeliverDetailRespository mModel;

    /**
     * Both fields hold the same package item: one typed for state updates, one used to re-add the
     * card on each refresh.
     */
    private IUpdateDeliverState mUpdateDeliverState;
    private DeliverDetailPackageItem mDeliverDetailPackageItem;

    public DeliverDetailPackagePresenter(DeliverDetail.PackageView packageView, DeliverDetail.View view) {
        mPackageView = packageView;
        mView = view;
        mModel = DeliverDetailRespository.provide();
    }

    @Override
    public void getAdapterItems(Integer index) {
        mItems.clear();
        WareHouseModel.OrderDetailVO orderDetailVO = mView.getOrderDetailVO(index);
        // With no order detail at this index, nothing is shown and no track request is built.
        if (orderDetailVO == null) {
            return;
        }
        DeliverDetailPackageItem deliverDetailPackageItem = new DeliverDetailPackageItem(mPackageView, orderDetailVO);
        mDeliverDetailPackageItem = deliverDetailPackageItem;
        mUpdateDeliverState = deliverDetailPackageItem;
        List<AbstractFlexibleItem> headerItems = new LinkedList<>();
        headerItems.add(deliverDetailPackageItem);
        // Shows the card on its own before the track query starts.
        mPackageView.init(headerItems);
        mItems.addAll(headerItems);
        DeliverTrackRequest deliverTrackRequest = new DeliverTrackRequest();
        deliverTrackRequest.logisticsBillNo = orderDetailVO.logisticsBillNo;
        deliverTrackRequest.companyCode = orderDetailVO.companyCode;
        deliverTrackRequest.groupId = orderDetailVO.groupId;
        mDeliverTrackRequest = deliverTrackRequest;
        refreshTrack();
    }

    @Override
    public void refreshTrack() {
        // Cancelling the previous query stops a late answer from appending rows to the list
        // rebuilt below.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mItems.clear();
        mItems.add(mDeliverDetailPackageItem);
        final DeliverDetailTrackHeadItem headItem = new DeliverDetailTrackHeadItem();
        // Without a bill number no query is made, and the list is card, header, empty row.
        if (TextUtils.isEmpty(mDeliverTrackRequest.logisticsBillNo)) {
            mItems.add(headItem);
            mItems.add(new DeliverDetailTrackEmptyItem());
            mPackageView.init(mItems);
            return;
        }
        final DeliverDetailTrackLoadingItem loadingItem = new DeliverDetailTrackLoadingItem();
        mItems.add(headItem);
        mItems.add(loadingItem);
        mPackageView.init(mItems);

        mSubscription = mModel.queryDeliverTrack(mDeliverTrackRequest).subscribe(new Subscriber<TrackModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Removes this exact loading instance, which leaves card, header, error row.
                mItems.remove(loadingItem);
                mItems.add(new DeliverDetailTrackLoadingErrorItem());
                mPackageView.update(mItems);
            }

            @Override
            public void onNext(TrackModel trackModel) {
                List<TrackEntity> traces = trackModel.bizData.logisticsTraceVOList;
                removeHelperItem();
                if (CollectionUtils.isEmpty(traces)) {
                    mItems.add(new DeliverDetailTrackEmptyItem());
                } else {
                    // The package state text is updated only when traces exist.
                    mUpdateDeliverState.updateDeliverState(trackModel.bizData.status);
                    int i = 0;
                    for (TrackEntity trackEntity:traces) {
                        // Rows are numbered from 0 and the last is flagged. For example, three
                        // traces give indices 0, 1 and 2 with only 2 marked last, followed by an
                        // end row.
                        mItems.add(new DeliverDetailTrackItem(trackEntity, i, i== traces.size() -1));
                        i++;
                    }

                    mItems.add(new DeliverDetailTrackEndItem());
                }
                mPackageView.update(mItems);
            }
        });
    }

    private void removeHelperItem() {
        // List.remove matches by equals, so these fresh instances remove the existing helper rows
        // only if those item classes compare equal to them.
        mItems.remove(new DeliverDetailTrackLoadingItem());
        mItems.remove(new DeliverDetailTrackEmptyItem());
    }

    @Override
    public void uninit() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mModel != null) {
            mModel.uninit();
        }
    }
}
