/*
 * Drives the search result list: a swipe-refresh root holding a RecyclerView and a NetResultView
 * for loading, empty and error states. It is the view for an OrderSearchPresenter and also the
 * endless-scroll, refresh and retry listener. It forwards each gesture to the presenter along with
 * the current adapter. The presenter reports back through onLoading, onOrderItems and onError,
 * which stop the spinner, close load-more progress and update the state view. onBind must come
 * before any callback, because most callbacks use the adapter it creates.
 */
package com.alibaba.wireless.lst.page.trade.ordersearchresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.items.TradeProgressItem;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListContract;
import com.alibaba.wireless.rx.SubscriptionManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import rx.Subscription;

public class OrderSearchResultViewWrapper implements OrderListContract.View, FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static OrderSearchResultViewWrapper create(Context context) {
        return new OrderSearchResultViewWrapper(context);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NetResultView mNetResultView;
    private OrderListAdapter mAdapter;

    private OrderListContract.Presenter mPresenter;

    /**
     * createView must run first, since the layout manager and listener calls below use the views
     * it assigns.
     */
    public OrderSearchResultViewWrapper(Context context) {
        createView(context);
        mPresenter = new OrderSearchPresenter(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNetResultView.setOnClickListener(this);
    }

    public View getView(){
        return mSwipeRefreshLayout;
    }

    public void createView(Context context){
        // Inflated with a null parent, so whoever adds getView() to a container supplies its
        // layout params.
        mSwipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_list, null, false);
        mRecyclerView = (RecyclerView) mSwipeRefreshLayout.findViewById(R.id.recycler_view);
        mNetResultView = (NetResultView) mSwipeRefreshLayout.findViewById(R.id.loading_view);
    }

    public void onBind(OrderStateInfo orderStateInfo) {
        String orderState = orderStateInfo.name;
        String orderStateKey = orderStateInfo.status;
        Log.d(OrderSearchResultViewWrapper.class, "orderState: " + orderState + " ,  " + orderStateKey);

        onSelected(orderStateInfo);
    }

    /**
     * Each call replaces the adapter, dropping earlier items and paging state. The progress item
     * starts as NO_MORE_LOAD or MORE_TO_LOAD from the new loading states. The presenter gets the
     * adapter only after it is attached, so results land in the shown list.
     */
    public void onSelected(OrderStateInfo orderStateInfo){
        mAdapter = new OrderListAdapter(orderStateInfo);
        mAdapter.setEndlessScrollListener(this, mAdapter.getProgressItem());
        mAdapter.getProgressItem().setStatus(mAdapter.getLoadingStates().isFinished() ? TradeProgressItem.StatusEnum.NO_MORE_LOAD : TradeProgressItem.StatusEnum.MORE_TO_LOAD);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // refersh presenter.
        mPresenter.onSelected(mSwipeRefreshLayout.getContext(), mAdapter);
        updateNetResultView();
    }

    @Override
    public void onError(int requestingPage, Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a first-page failure changes the state view; a later failure keeps the rows already
        // shown.
        if(requestingPage == 1){
            updateNetResultView();
        }
        mAdapter.onLoadMoreComplete(null);
    }

    /**
     * Does nothing while a request is in flight. Otherwise a first-page error shows the error
     * view, an empty adapter shows the empty-result message, and any other case shows the list.
     */
    private void updateNetResultView(){
        if (!mAdapter.getLoadingStates().isLoading()){
            if (mAdapter.getLoadingStates().isFirstError()){
                mNetResultView.onError();
            }else if (mAdapter.isEmpty()){
                mNetResultView.onResult("暂无相关订单～","  ", R.drawable.empty_list);
            }else{
                mNetResultView.onSuccess();
            }
        }
    }

    @Override
    public void onOrderItems(int requestingPage, OrderListAdapter.LoadingStates loadingStates) {
        mSwipeRefreshLayout.setRefreshing(false);

        mAdapter.onLoadMoreComplete(null);
        mAdapter.notifyDataSetChanged();
        updateNetResultView();
    }

    @Override
    public void onLoading(int requestingPage) {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onSubscribed(Subscription subscription) {
        SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(mSwipeRefreshLayout), subscription);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        Log.d(OrderSearchResultViewWrapper.class, "newItemsSize"+newItemsSize);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        Log.d(OrderSearchResultViewWrapper.class, "onLoadMore: currentPage : " + currentPage + " lastPosition: " + lastPosition );
        mPresenter.onLoadingMore(mSwipeRefreshLayout.getContext(), mAdapter);

        // Checked after the presenter call; once loading is finished, only the progress row is
        // redrawn as NO_MORE_LOAD.
        if (mAdapter.getLoadingStates().isFinished()) {
            mAdapter.getProgressItem().setStatus(TradeProgressItem.StatusEnum.NO_MORE_LOAD);
            mAdapter.notifyItemChanged(mAdapter.getGlobalPositionOf(mAdapter.getProgressItem()));
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.onRefresh(mSwipeRefreshLayout.getContext(), mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Retries only for clicks on the state view, and only when clickRetry returns true.
        if (mNetResultView == v && mNetResultView.clickRetry()){
            mPresenter.onRetry(mSwipeRefreshLayout.getContext(), mAdapter);
        }
    }
}
