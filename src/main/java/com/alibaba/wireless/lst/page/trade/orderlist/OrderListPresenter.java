/*
 * Drives paging for an OrderListAdapter. Each entry point first moves the adapter's LoadingStates,
 * then onRetriveOrderList requests that page from OrderRepository. Results arrive on the main
 * thread, are flattened into summary and divider rows, go through the adapter and are reported to
 * the view. Each presenter keeps at most one live request, because starting a new one unsubscribes
 * the previous one.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.trade.OrderRepository;
import com.alibaba.wireless.lst.page.trade.items.GroupDividerItem;
import com.alibaba.wireless.lst.page.trade.items.GroupSummaryItem;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OrderListPresenter implements OrderListContract.Presenter {
    /**
     * The request in flight; cancelling it before a new one keeps a late, stale page from
     * overwriting newer rows or state.
     */
    private Subscription mSubscription = null;
    protected final OrderListContract.View mView;

    public OrderListPresenter(OrderListContract.View view){
        mView = view;
    }

    protected void onRetriveOrderList(final OrderListAdapter adapter){
        if(mSubscription != null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
        }
        // Status and page are read now to build the request; the callbacks read requestingPage
        // again when they fire.
        final OrderListAdapter.LoadingStates loadingState = adapter.getLoadingStates();

        // Results are moved to the main thread because every callback touches the adapter and
        // views.
        mSubscription = OrderRepository.provide().getOrderList(loadingState.orderStateInfo.status, loadingState.requestingPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupSummaryOrderModel.Model>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        adapter.onError();
                        mView.onError(loadingState.requestingPage, e);
                    }

                    @Override
                    public void onNext(GroupSummaryOrderModel.Model getOrderListResponse) {
                        ArrayList<AbstractFlexibleItem> flattern = new ArrayList<>();
                        flattern(flattern, getOrderListResponse.dataList);
                        // The favorite header has to be inserted before onMoreItems consumes the
                        // list.
                        adapter.onShowFavoriteList(loadingState.orderStateInfo.status, flattern);
                        adapter.onMoreItems(flattern, getOrderListResponse.hasNextPage);
                        mView.onOrderItems(loadingState.requestingPage, loadingState);
                    }
                });
        // The view registers the subscription against its activity.
        mView.onSubscribed(mSubscription);
    }

    /**
     * Refills items in place. For groups [A, null, B] it yields [Summary A, Divider, Summary B]:
     * null groups are skipped and only the trailing divider is dropped. A null or empty dataList
     * leaves items empty.
     */
    protected void flattern(ArrayList<AbstractFlexibleItem> items,
                            ArrayList<GroupSummaryOrderModel> dataList) {
        items.clear();

        if(CollectionUtils.sizeOf(dataList) == 0){
            return;
        }

        for(int index = 0; index < dataList.size(); index ++){
            GroupSummaryOrderModel group = dataList.get(index);
            if(group == null){
                continue;
            }
            items.add(new GroupSummaryItem(group));
            items.add(new GroupDividerItem());
        }

        removeLastDivider(items);
    }

    /**
     * Removes at most one divider, the last element, so a page never ends on a divider.
     */
    protected void removeLastDivider(ArrayList<AbstractFlexibleItem> items) {
        if(CollectionUtils.sizeOf(items)  > 0 && items.get(items.size() - 1) instanceof GroupDividerItem){
            items.remove(items.size() - 1);
        }
    }

    @Override
    public void onSelected(Object orderListFragment, OrderListAdapter adapter) {
        // Only an adapter still in STATE_NEW loads; reselecting a tab whose adapter was already
        // loaded just shows the cached rows.
        if(adapter.isNew()){
            adapter.getLoadingStates().onLoadingNext();
            mView.onLoading(adapter.getLoadingStates().requestingPage);

            onRetriveOrderList(adapter);
        }
    }

    @Override
    public void onLoadingMore(Object orderListFragment, OrderListAdapter adapter) {
        OrderListAdapter.LoadingStates loadingStates = adapter.getLoadingStates();
        // After an error the state is STATE_ERROR, so scrolling to the end still passes this guard
        // and requests the next page number.
        if(loadingStates.isLoading() || loadingStates.isFinished()){
            // 完成加载、正在加载，则禁止加载更多
            return;
        }
        adapter.getLoadingStates().onLoadingNext();
        onRetriveOrderList(adapter);
    }

    @Override
    public void onRefresh(Object o, OrderListAdapter adapter) {
        // Reset first so onLoadingNext moves from page 0 to 1; rows are cleared only when page 1
        // succeeds in onMoreItems.
        adapter.onReset();
        adapter.getLoadingStates().onLoadingNext();
        onRetriveOrderList(adapter);
    }

    @Override
    public void onRetry(Object o, OrderListAdapter adapter) {
        OrderListAdapter.LoadingStates loadingStates = adapter.getLoadingStates();

        // The page number is kept, so the same page is requested again and the spinner shows for
        // it.
        loadingStates.onRetry();
        mView.onLoading(loadingStates.requestingPage);

        onRetriveOrderList(adapter);
    }

}
