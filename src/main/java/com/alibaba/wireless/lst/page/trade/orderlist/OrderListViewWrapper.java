/*
 * Builds and owns the order-list UI of one tab: a SwipeRefreshLayout holding a RecyclerView plus
 * either a full-page result view or a recommendation panel, chosen by an online switch at
 * creation. mNetResultView is set only in the first layout and mRecommendWrapper only in the
 * second, and later branches test the same switch to pick the right one. onBind and onSelected
 * attach the cached adapter for the status from OrderListAdapterFactory and may start the first
 * load. Presenter callbacks then stop the refresh spinner, finish endless loading and call
 * updateNetResultView, which picks the loading, error, empty or content display from LoadingStates
 * and adapter emptiness.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.lst.business.recommend.RecommendChangeEvent;
import com.alibaba.lst.business.recommend.RecommendRequestEvent;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.items.TradeProgressItem;
import com.alibaba.wireless.lst.page.trade.recommend.RecommendWrapper;
import com.alibaba.wireless.lst.page.trade.view.NetResultSmallView;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.rx.SubscriptionManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import rx.Subscription;

public class OrderListViewWrapper implements OrderListContract.View, FlexibleAdapter.EndlessScrollListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Pool with room for one spare wrapper; obtain takes it or creates a new one, recycle puts one
     * back, and a release while the slot is full is dropped.
     */
    private static Pools.SimplePool<OrderListViewWrapper> sPool = new Pools.SimplePool<>(1);

    public static OrderListViewWrapper obtain(Context context) {
        OrderListViewWrapper instance = sPool.acquire();
        if(instance == null){
            instance = create(context);
        }
        return instance;
    }

    public static OrderListViewWrapper create(Context context) {
        return new OrderListViewWrapper(context);
    }


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private NetResultView mNetResultView = null;
    private RecyclerView mRecommendView = null;
    private RecommendWrapper mRecommendWrapper = null;

    private OrderListAdapter mAdapter;
    private OrderStateInfo mOrderState;
    private OrderListContract.Presenter mPresenter;
    private Activity mActivity;


    public OrderListViewWrapper(Context context){
        createView(context);

        mPresenter = new OrderListPresenter(this);

        // In the switch's ifEmpty case the item animator is removed, so row updates redraw without
        // change animations.
        OnlineSwitch.check("order_list_animation")
                .ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        mRecyclerView.setItemAnimator(null);
                        return null;
                    }
                })
                .commit();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Null when the recommendation layout was inflated; that layout routes its retry clicks
        // through the recommendation empty view instead.
        if (mNetResultView != null) {
            mNetResultView.setOnClickListener(this);
        }
        mActivity = LstViewUtils.getActivityOrNull(context);
        if(mActivity != null) {
            // Recommendation updates are subscribed only when the panel exists, and only with an
            // activity to register the subscription under.
            if (!com.alibaba.lst.business.onlineswitch.OnlineSwitch.get().isEnable("3.10.0_close_recommend_in_order")) {
                SubscriptionManager.get().add(mActivity, EasyRxBus.with(context).subscribe(RecommendChangeEvent.class, new SubscriberAdapter<RecommendChangeEvent>() {
                    @Override
                    public void onNext(RecommendChangeEvent event) {
                        mRecommendWrapper.showOffers(event.mItems);
                    }
                }));
            }
        }
    }

    public static void recycle(OrderListViewWrapper wrapper) {
        sPool.release(wrapper);
    }


    public View getView(){
        return mSwipeRefreshLayout;
    }

    /**
     * Runs first in the constructor because the later steps use mRecyclerView and
     * mSwipeRefreshLayout.
     */
    public void createView(Context context) {
        if (com.alibaba.lst.business.onlineswitch.OnlineSwitch.get().isEnable("3.10.0_close_recommend_in_order")) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_list, null, false);
            mNetResultView = mSwipeRefreshLayout.findViewById(R.id.loading_view);
        } else {
            mSwipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_list_with_recommend, null, false);
            mRecommendView = mSwipeRefreshLayout.findViewById(R.id.recommend_view);
            mRecommendWrapper = new RecommendWrapper(mRecommendView);
            mRecommendWrapper.setEmptyViewClickListener(this);
        }

        mRecyclerView = mSwipeRefreshLayout.findViewById(R.id.recycler_view);
    }

    public void onBind(OrderStateInfo orderState) {
        String orderStateName = orderState.name;
        String orderStateStatus = orderState.status;
        Log.d(OrderListViewWrapper.class, "orderState: "+ orderStateName + " ,  " +orderStateStatus);
        mOrderState = orderState;
        onSelected();
    }


    /**
     * The footer status is taken from the cached state before attaching, so returning to a fully
     * loaded tab shows NO_MORE_LOAD. The presenter loads only for a new adapter. If a load has
     * just started, the state is LOADING and the overlay stays unchanged; otherwise the overlay
     * reflects the cached rows.
     */
    public void onSelected(){
        mAdapter = OrderListAdapterFactory.getAdapter(LstViewUtils.getActivityOrNull(
                mRecyclerView), mOrderState.status);
        mAdapter.setEndlessScrollListener(this, mAdapter.getProgressItem());

        mAdapter.getProgressItem()
                .setStatus(mAdapter.getLoadingStates().isFinished() ?
                        TradeProgressItem.StatusEnum.NO_MORE_LOAD : TradeProgressItem.StatusEnum.MORE_TO_LOAD);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mPresenter.onSelected(mSwipeRefreshLayout.getContext(), mAdapter);

        updateNetResultView(null);
    }


    @Override
    public void onError(int requestingPage, Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);

        // Only page-1 failures change the overlay; an InfoException supplies its message, and
        // other errors pass none.
        if(requestingPage == 1){
            String errorMessage = null;
            if(e instanceof InfoException){
                errorMessage = e.getMessage();
            }
            updateNetResultView(errorMessage);
        }

        // Passing null adds no rows and only ends the endless-loading phase, so the footer can
        // show its error status.
        mAdapter.onLoadMoreComplete(null);
    }

    /**
     * The order of checks matters: a running load leaves the display alone, then a page-1 error,
     * then an empty adapter, else content. Example: a refresh returning an empty page 1 clears the
     * adapter, sets IN_PROGRESS or FINISHED, and lands in the empty branch.
     */
    private void updateNetResultView(String errMsg) {
        if (com.alibaba.lst.business.onlineswitch.OnlineSwitch.get().isEnable("3.10.0_close_recommend_in_order")) {
            if (mAdapter.getLoadingStates().isLoading()) {
                // 正在加载中，不变化网络视图
            } else if(mAdapter.getLoadingStates().isFirstError()){
                mNetResultView.onError(errMsg);
            }else if(mAdapter.isEmpty()){
                mNetResultView.onResult(mNetResultView.getResources().getString(R.string.order_empty), "  ", R.drawable.empty_list);
            }else{
                mNetResultView.onSuccess();
            }
        } else {
            // 正在加载中，不变化网络视图
            if (mAdapter.getLoadingStates().isLoading()) {
            } else if (mAdapter.getLoadingStates().isFirstError()) {
                // A null message is replaced by the label "error" for the panel.
                mRecommendWrapper.setVisibility(true, errMsg == null ? "error" : errMsg);
                // 加载出错，要切换推荐商品、错误、加载中
                if (mActivity != null) {
                    // Asks for fresh recommendations so the error panel has products to show; the
                    // result arrives through the RecommendChangeEvent subscription.
                    EasyRxBus.with(mActivity).publish(RecommendRequestEvent.class, new RecommendRequestEvent());
                }
            } else if (mAdapter.isEmpty()) {
                mRecommendWrapper.setVisibility(true, "empty");

                //更新推荐内容
                if (mActivity != null) {
                    EasyRxBus.with(mActivity).publish(RecommendRequestEvent.class, new RecommendRequestEvent());
                }
            } else {
                mRecommendWrapper.setVisibility(false, "");
            }
        }
    }

    @Override
    public void onOrderItems(int requestingPage, OrderListAdapter.LoadingStates loadingStates) {
        mSwipeRefreshLayout.setRefreshing(false);
        // The adapter already added the rows in onMoreItems; null only ends endless loading before
        // the full redraw.
        mAdapter.onLoadMoreComplete(null);
        mAdapter.notifyDataSetChanged();

        updateNetResultView(null);
    }

    @Override
    public void onLoading(int page) {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onSubscribed(Subscription subscription) {
        // Registers the request with SubscriptionManager under the activity that holds this
        // layout.
        SubscriptionManager.get().add(LstViewUtils.getActivityOrNull(mSwipeRefreshLayout), subscription);
    }


    @Override
    public void noMoreLoad(int newItemsSize) {
        Log.d(OrderListViewWrapper.class, "newItemsSize" + newItemsSize);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        Log.d(OrderListViewWrapper.class, "onLoadMore: currentPage : " + currentPage + " lastPosition: " + lastPosition);
        mPresenter.onLoadingMore(mSwipeRefreshLayout.getContext(), mAdapter);

        if(mAdapter.getLoadingStates().isFinished()){
            mAdapter.getProgressItem()
                    .setStatus(TradeProgressItem.StatusEnum.NO_MORE_LOAD);
            mAdapter.notifyItemChanged(mAdapter.getGlobalPositionOf(mAdapter.getProgressItem()));
        }
    }


    @Override
    public void onRefresh() {
        mPresenter.onRefresh(mSwipeRefreshLayout.getContext(), mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Retry runs only when the clicked view reports clickRetry as true; in the recommendation
        // layout the click comes from its NetResultSmallView empty view.
        if (com.alibaba.lst.business.onlineswitch.OnlineSwitch.get().isEnable("3.10.0_close_recommend_in_order")) {
            if (mNetResultView == v) {
                if (mNetResultView.clickRetry()) {
                    mPresenter.onRetry(mSwipeRefreshLayout.getContext(), mAdapter);
                }
            }
        } else {
            if (v instanceof NetResultSmallView && ((NetResultSmallView) v).clickRetry()) {
                mPresenter.onRetry(mSwipeRefreshLayout.getContext(), mAdapter);
            }
        }
    }
}
