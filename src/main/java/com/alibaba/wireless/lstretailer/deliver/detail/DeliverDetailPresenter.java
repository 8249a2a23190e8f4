/*
 * Loads a delivery detail through the model, turns the returned warehouses into a selectable list
 * and pushes the chosen warehouse, its title and the filter entries to the view. When there are
 * several warehouses, a combined entry holding every package is put at position 0 ahead of them.
 * queryDeliverDetail fills mModelList, and selectDeliverStoreIndex later reads it by the same
 * positions that were handed to the view as DeliverStoreItem indices. uninit releases the model
 * and unsubscribes all requests collected in the composite subscription.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.deliver.detail.model.DeliverDetailModel;
import com.alibaba.wireless.lstretailer.deliver.detail.model.DeliverDetailRespository;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DeliverDetailPresenter implements DeliverDetail.Presenter {
    private DeliverDetail.View mView;
    private DeliverDetail.Model mModel;
    private CompositeSubscription mCompositeSubscription;
    private Subscription mSubscription;
    /**
     * Shared between the query callback and selectDeliverStoreIndex; its positions are the indices
     * carried by the DeliverStoreItem entries given to the view.
     */
    List<WareHouseModel> mModelList = new LinkedList<>();

    public DeliverDetailPresenter(DeliverDetail.View view) {
        mView = view;
        // Default repository; setMockRepository replaces it, and uninit releases whichever model
        // is current at that time.
        mModel = DeliverDetailRespository.provide();
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Only requests started after this call use the replacement model.
     */
    public void setMockRepository(DeliverDetail.Model model) {
        mModel = model;
    }

    @Override
    public void queryDeliverDetail(final DeliverDetailRequest data) {
        // Loading is shown before subscribing; the callback then switches the view to error,
        // empty, business error or a refreshed warehouse.
        mView.onLoading();
        // mSubscription keeps only the latest request, but each one is also added to the composite
        // so uninit can cancel them together.
        mSubscription = mModel.queryDeliverDetail(data).subscribe(new Subscriber<DeliverDetailModel>() {
            @Override public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                mView.onError();
            }

            @Override public void onNext(DeliverDetailModel detailModel) {
                // A missing response or a missing payload is shown as the empty state.
                if(detailModel == null || detailModel.model == null)
                    mView.onEmpty();
                else if(detailModel.model.bizData.isEmpty()) {
                    // An empty warehouse list is shown as a business error carrying the server's
                    // message.
                    mView.onBusinessError(detailModel.model.msgInfo);
                } else {
                    // Cleared so that a repeated query replaces the previous list rather than
                    // appending to it.
                    mModelList.clear();
                    if(detailModel.model.bizData.size() > 1) {
                        // add "全部物流" option, combine all pacakges
                        WareHouseModel wareHouseModel = new WareHouseModel();
                        // The combined entry holds the same package objects as the warehouses, not
                        // copies; for example, warehouses with 2 and 3 packages give a combined
                        // entry of 5 and a list of 3 entries, with the combined one first.
                        for(WareHouseModel model : detailModel.model.bizData) {
                            wareHouseModel.lstShipOrderDetailVOList.addAll(model.lstShipOrderDetailVOList);
                        }
                        wareHouseModel.warehouseName = "全部物流";
                        mModelList.add(wareHouseModel);
                        mModelList.addAll(detailModel.model.bizData);
                    }
                    else if(detailModel.model.bizData.size() == 1) {
                        mModelList.addAll(detailModel.model.bizData);
                    }

                    if(mModelList.size() > 0) {
                        WareHouseModel selectedWareHouseModel = null;
                        // Preselects the entry whose code matches the request; with no code or no
                        // match the first entry is used, which is the combined one when there are
                        // several warehouses.
                        if(!TextUtils.isEmpty(data.warehouseCode)) {
                            // preselect the warehouse requested by code
                            for(WareHouseModel model: mModelList) {
                                if(TextUtils.equals(model.warehouseCode, data.warehouseCode)) {
                                    selectedWareHouseModel = model;
                                    break;
                                }
                            }
                        }
                        if(selectedWareHouseModel == null) {
                            selectedWareHouseModel = mModelList.get(0);
                        }
                        // The flag tells the view whether more than one entry exists to switch
                        // between.
                        mView.updateTitle(selectedWareHouseModel.warehouseName, mModelList.size() > 1);
                        List<DeliverStoreItem> itemList = new LinkedList<>();
                        int index = 0;
                        for(WareHouseModel model: mModelList) {
                            // indexOf relies on equals and returns the first match; for example,
                            // if the second of two warehouses is selected in the list [combined,
                            // first, second], only the entry at index 2 is marked selected.
                            itemList.add(new DeliverStoreItem(model.warehouseName, index == mModelList.indexOf(selectedWareHouseModel), index));
                            index ++;
                        }
                        // Numbering is redone on every display because the combined entry and the
                        // single warehouses share package objects, so each renumbers the others'
                        // names.
                        generatePackageName(selectedWareHouseModel);
                        mView.onRefresh(selectedWareHouseModel);
                        mView.updateStoreFilter(itemList);
                    }
                }
            }
        });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void selectDeliverStoreIndex(int index) {
        // An index at or above the list size is ignored, which also covers a call made before any
        // query result has arrived.
        if(index < mModelList.size()) {
            WareHouseModel wareHouseModel = mModelList.get(index);
            generatePackageName(wareHouseModel);
            mView.onRefresh(wareHouseModel);
            mView.updateTitle(wareHouseModel.warehouseName, mModelList.size() > 1);
        }
    }

    /**
     * Names packages in list order with a 1-based counter, so a warehouse with 3 packages gets the
     * suffixes 1, 2 and 3.
     */
    private void generatePackageName(WareHouseModel wareHouseModel) {
        int index = 1;
        for(WareHouseModel.OrderDetailVO orderDetailVO: wareHouseModel.lstShipOrderDetailVOList) {
            orderDetailVO.packageName = "包裹" + index;
            index ++;
        }
    }

    @Override
    public void uninit() {
        // The model is released first, then all collected subscriptions are cancelled so no
        // callback reaches the view afterwards.
        mModel.uninit();
        if(mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
