/*
 * Loads the freight model and turns it into list rows for a FreightView. handleRequestFreightModel
 * reads the integer "hash" query parameter and subscribes to FreightModel.getModelByHash. On
 * success it builds a FlexibleAdapter and passes it to view.showContent; on error it tells the
 * view that the data was reclaimed. Every subscription goes into one CompositeSubscription, and
 * destroy unsubscribes it so callbacks stop after the screen is gone.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.net.Uri;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.placeorder.items.SectionDividerItem;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FreightPresenterImpl implements FreightPresenter {

    private FreightView view;
    private CompositeSubscription compositeSubscription;

    public FreightPresenterImpl(FreightView viewInterface) {
        this.view = viewInterface;

        compositeSubscription = new CompositeSubscription();
    }


    @Override
    public void handleRequestFreightModel(Uri uri) {
        try{

            // Integer.parseInt throws NumberFormatException for a missing or non-numeric hash. The
            // catch below then skips the load, and the screen stays empty.
            Subscription subscription = FreightModel.getModelByHash(Integer.parseInt(uri.getQueryParameter("hash"))).subscribe(new SubscriberAdapter<WarehouseEntryModel>(){
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.errorByMemoryRecovery("数据被回收");
                }

                @Override
                public void onNext(WarehouseEntryModel warehouseEntryModel) {
                    super.onNext(warehouseEntryModel);
                    handleModel(warehouseEntryModel);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }
            });

            compositeSubscription.add(subscription);
        }catch (NumberFormatException e){
            // 缺少或无效的 hash 参数时不做处理
        }
    }

    @Override
    public void destroy() {
        // The guard makes repeat calls do nothing. An unsubscribed CompositeSubscription also
        // unsubscribes any subscription added to it later, right away.
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()){
            compositeSubscription.unsubscribe();
        }
    }

    private void handleModel(WarehouseEntryModel warehouseEntryModel){
        FlexibleAdapter adapter = generateFlexibleAdapter(warehouseEntryModel);
        view.showContent(adapter);
    }

    /**
     * Row order: the total, the company row when warehouseAdaptModel is set, then for each group
     * with offers, one row per SKU, the group description and a section divider. For example,
     * groups with 2 and 0 offers give total, company, offer, offer (last), description, divider;
     * the empty group adds no rows.
     */
    private FlexibleAdapter generateFlexibleAdapter(WarehouseEntryModel warehouseEntryModel){
        List items = new LinkedList<>();

        if (warehouseEntryModel != null){
            items.add(new FreightTotalItem(warehouseEntryModel.sumCarriage));

            if (warehouseEntryModel.warehouseAdaptModel != null){
                String storeName = warehouseEntryModel.warehouseAdaptModel.storeName;
                items.add(new FreightCompanyItem(storeName));
            }
        }

        if (warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList != null){

            for (LogisticsOfferGroup logisticsOfferGroup : warehouseEntryModel.offerCargoGroupedByLogisticsAdaptModelList){
                if (!CollectionUtils.isEmpty(logisticsOfferGroup.offerCargoAdaptModelList)){

                    int index = 0;
                    for (SKUOrderModel skuOrderModel: logisticsOfferGroup.offerCargoAdaptModelList){
                        // The last flag is true only when the index reaches size minus 1. With 3
                        // offers the indices are 0, 1 and 2, so only index 2 shows the group
                        // carriage.
                        items.add(new FreightOfferItem(logisticsOfferGroup, skuOrderModel, index == logisticsOfferGroup.offerCargoAdaptModelList.size()-1));
                        index++;
                    }
                    items.add(new FreightGroupDescItem(logisticsOfferGroup));
                    items.add(new SectionDividerItem());
                }
            }

            return new FlexibleAdapter(items);
        }

        // Reached when the group list is null; showContent ignores a null adapter, so the list
        // stays empty.
        return null;
    }
}
