/*
 * Turns a lookup in WarehouseEntryModelPipeline into an Observable. getModelByHash calls
 * consume(hash) inside the subscribe callback, not when the Observable is built. A null result
 * ends with onError ("没有数据"), which the presenter turns into closing the screen; otherwise it
 * emits one model and completes.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;
import com.alibaba.wireless.lst.page.placeorder.utils.WarehouseEntryModelPipeline;
import com.alibaba.wireless.service.net.RxTop;

import rx.Observable;
import rx.Subscriber;

public class FreightModel {

     static Observable<WarehouseEntryModel> getModelByHash(final int hash){

        return RxTop.from(new Observable.OnSubscribe<WarehouseEntryModel>() {
            @Override
            public void call(Subscriber<? super WarehouseEntryModel> subscriber) {
                // This runs inside the subscribe callback, so the lookup happens when subscribe is
                // called, not when the Observable is created.
                WarehouseEntryModel warehouseEntryModel = WarehouseEntryModelPipeline.get().consume(hash);

                if (warehouseEntryModel == null){
                    subscriber.onError(new Exception("没有数据"));
                }else{
                    subscriber.onNext(warehouseEntryModel);
                    subscriber.onCompleted();
                }
            }
        });
    }

}
