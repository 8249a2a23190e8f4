/*
 * Loads pages of order search results into the shared order-list adapter, reusing
 * OrderListPresenter and changing only how a page is fetched. Each call reads the adapter's
 * loading states and passes status, page, keyword, start time and an upper time bound to the
 * repository search. It handles the answer on the main thread. The upper bound starts as the
 * filter's endTime; after that, each response's lastSearchTime becomes the bound for the next
 * page.
 */
package com.alibaba.wireless.lst.page.trade.ordersearchresult;

import com.alibaba.wireless.lst.page.trade.OrderRepository;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListContract;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListPresenter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class OrderSearchPresenter extends OrderListPresenter {
    public OrderSearchPresenter(OrderListContract.View view) {
        super(view);
    }

    @Override
    protected void onRetriveOrderList(final OrderListAdapter adapter) {
        final OrderListAdapter.LoadingStates loadingStates = adapter.getLoadingStates();
        // The first request has no lastSearchTime yet, so it falls back to the filter's endTime,
        // which is null when none was given.
        Long lastSearchTime = null;
        if (loadingStates.lastSearchTime!=null){
            lastSearchTime = loadingStates.lastSearchTime;
        }else{
            lastSearchTime = loadingStates.orderStateInfo.endTime;
        }
        OrderRepository.provide()
                .searchOrderList(loadingStates.orderStateInfo.status, loadingStates.requestingPage,
                        loadingStates.orderStateInfo.searchKeyWord
                        ,  loadingStates.orderStateInfo.startTime
                        ,  lastSearchTime
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupSummaryOrderModel.Model>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The adapter records the failure first, so its loading states are already
                        // updated when the view reads them.
                        adapter.onError();
                        mView.onError(loadingStates.requestingPage, e);
                    }

                    @Override
                    public void onNext(GroupSummaryOrderModel.Model model) {
                        ArrayList<AbstractFlexibleItem> flatternItems = new ArrayList<>();
                        // The inherited flattern helper turns the grouped dataList into flat list
                        // items for the adapter.
                        flattern(flatternItems, model.dataList);

                        // This is stored before onMoreItems and the view callback, so the next
                        // load-more request reads it as its upper time bound.
                        adapter.getLoadingStates().lastSearchTime = model.lastSearchTime;

                        adapter.onMoreItems(flatternItems, model.hasNextPage);

                        mView.onOrderItems(loadingStates.requestingPage, loadingStates);
                    }
                });
    }

}
