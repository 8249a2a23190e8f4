/*
 * Contracts for the delivery-detail screen. The Model returns rx Observables for detail and track
 * queries. The Presenter drives those queries and store selection, and the View switches between
 * loading, empty, error and result states. The package-level presenter and view pair build and
 * refresh flexible-adapter item lists for a single package.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

import rx.Observable;

public class DeliverDetail {

    public interface Model {
        void uninit();
        Observable queryDeliverDetail(DeliverDetailRequest request);
        Observable queryDeliverTrack(DeliverTrackRequest request);
    }

    public interface View {

        void onEmpty();

        void onBusinessError(String message);

        void onError();

        void onLoading();

        void onRefresh(WareHouseModel model);

        /**
         * The activity's implementation returns null when there is no model yet or the position is
         * past the end of the package list.
         */
        WareHouseModel.OrderDetailVO getOrderDetailVO(int position);

        void updateStoreFilter(List<DeliverStoreItem> items);

        void updateTitle(String name,boolean isDoufen);
    }

    public interface Presenter {

        void uninit();

        void queryDeliverDetail(DeliverDetailRequest request);

        void selectDeliverStoreIndex(int index);
    }

    public interface PackagePresenter <T> {

        void getAdapterItems(T model);

        void uninit();

        void refreshTrack();
    }

    public interface PackageView{

        void init(List<AbstractFlexibleItem> item);

        void update(List<AbstractFlexibleItem> item);
    }
}
