/*
 * Declares the three roles of the order list. The presenter reacts to tab selection,
 * scroll-to-end, pull-to-refresh and retry. The view receives loading, result and error callbacks
 * with the page number, and the model supplies one page of order groups per call as an Observable.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import rx.Observable;
import rx.Subscription;

public class OrderListContract {

    public interface Presenter {
        void onSelected(Object orderListFragment, OrderListAdapter adapter);

        void onLoadingMore(Object orderListFragment, OrderListAdapter adapter);

        void onRefresh(Object o, OrderListAdapter adapter);

        void onRetry(Object o, OrderListAdapter adapter);
    }


    public interface View {
        void onError(int requestingPage, Throwable e);

        void onLoading(int page);

        void onOrderItems(int page, OrderListAdapter.LoadingStates loadingStates);

        void onSubscribed(Subscription subscribe);
    }


    public interface Model {
        Observable<GroupSummaryOrderModel.Model> getOrderList(String orderSortType, int page);
    }
}
