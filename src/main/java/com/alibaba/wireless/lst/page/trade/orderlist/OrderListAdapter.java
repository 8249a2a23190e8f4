/*
 * Holds the flattened order groups of one order-list tab, a trailing progress row used for endless
 * scrolling, and a nested LoadingStates record that tracks paging. Before each request the
 * presenter advances LoadingStates, then passes each result page to onShowFavoriteList and
 * onMoreItems. Those calls either replace the list (page 1) or append after a divider, and they
 * set the state to IN_PROGRESS or STATE_FINISHED from hasNextPage. onError and onReset update both
 * the progress row and the state, and onGroupChange swaps a refreshed group summary into its
 * existing row.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.items.GroupDividerItem;
import com.alibaba.wireless.lst.page.trade.items.GroupSummaryItem;
import com.alibaba.wireless.lst.page.trade.items.OrderFavoriteListItem;
import com.alibaba.wireless.lst.page.trade.items.TradeProgressItem;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    /**
     * The one footer item handed to the endless-scroll listener; its status decides whether the
     * footer shows more-to-load, an error or no-more-load.
     */
    private TradeProgressItem mProgressItem = new TradeProgressItem();
    private LoadingStates mLoadingStates;

    /**
     * Wraps the bare sort-type string in an OrderStateInfo, so the factory can build an adapter
     * from its status key alone; paging starts at page 0 in STATE_NEW.
     */
    public OrderListAdapter(String orderSortType) {
        super(null);
        OrderStateInfo orderStateInfo = new OrderStateInfo();
        orderStateInfo.status = orderSortType;
        mLoadingStates = new LoadingStates(orderStateInfo);
    }

    public OrderListAdapter(OrderStateInfo orderStateInfo) {
        super(null);
        mLoadingStates = new LoadingStates(orderStateInfo);
    }

    public OrderListAdapter(List<AbstractFlexibleItem> items) {
        super(items);
    }

    public OrderListAdapter(List<AbstractFlexibleItem> items, Object listeners) {
        super(items, listeners);
    }

    public OrderListAdapter(List<AbstractFlexibleItem> items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }

    public TradeProgressItem getProgressItem() {
        return mProgressItem;
    }

    public boolean isNew() {
        return mLoadingStates.isNew();
    }

    public LoadingStates getLoadingStates() {
        return mLoadingStates;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Only the footer row is redrawn; the STATE_ERROR it sets lets isFirstError report a failure
     * of page 1.
     */
    public void onError() {
        mProgressItem.setStatus(TradeProgressItem.StatusEnum.ON_ERROR);
        notifyItemChanged(getGlobalPositionOf(mProgressItem));
        mLoadingStates.onError();
    }

    /**
     * Sets paging back to page 0 and STATE_NEW, so the following onLoadingNext asks for page 1;
     * old rows stay until that page arrives and onMoreItems clears them.
     */
    public void onReset() {
        notifyDataSetChanged();
        mLoadingStates.reset();
        mProgressItem.setStatus(TradeProgressItem.StatusEnum.MORE_TO_LOAD);
    }

    /**
     * Only for page 1 with at least one row, the favorite-list header goes at index 0, so it
     * appears once at the top. An empty first page gets no header, which leaves the adapter empty
     * for the empty-state view.
     */
    public void onShowFavoriteList(String orderSortType,
                                   ArrayList<AbstractFlexibleItem> flattern) {
        if(mLoadingStates.requestingPage == 1){
            if(flattern != null && flattern.size() > 0){
                flattern.add(0, new OrderFavoriteListItem(orderSortType));
            }
        }
    }

    public void onMoreItems(ArrayList<AbstractFlexibleItem> flattern, boolean hasNextPage) {
        // Page 1 replaces every row (first load or refresh); later pages are appended behind a
        // leading divider, so groups from consecutive pages stay separated.
        if(mLoadingStates.requestingPage == 1){
            clear();
        }else{
            flattern.add(0, new GroupDividerItem());
        }
        // FlexibleAdapter appends the rows here and ends its endless-loading phase.
        onLoadMoreComplete(flattern);
        // hasNextPage false gives STATE_FINISHED, which makes the presenter ignore further
        // scroll-to-end calls and makes the view show NO_MORE_LOAD.
        if(hasNextPage){
            mLoadingStates.onComplete();
        }else{
            mLoadingStates.onFinished();
        }
    }

    /**
     * Scans rows for the first GroupSummaryItem whose groupId matches (TextUtils.equals also
     * matches two nulls), replaces its model and redraws only that row; if no id matches, nothing
     * changes.
     */
    public void onGroupChange(GroupSummaryOrderModel model) {
        if(model == null){
            return;
        }
        String groupId = model.groupId;
        for(int i=0;i < getItemCount(); i++){
            AbstractFlexibleItem item = getItem(i);
            if(item instanceof  GroupSummaryItem){
                GroupSummaryItem summaryItem = (GroupSummaryItem)item;
                GroupSummaryOrderModel groupModel = summaryItem.getModel();
                if(TextUtils.equals(groupModel.groupId, groupId)){
                    summaryItem.setModel(model);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Mutable paging record. requestingPage is the page last asked for (0 before any) and
     * requestingState moves NEW, LOADING, then IN_PROGRESS, FINISHED or ERROR. Example:
     * onLoadingNext gives page 1 LOADING, onComplete gives IN_PROGRESS, the next onLoadingNext
     * gives page 2 LOADING.
     */
    public static class LoadingStates {
        public Long lastSearchTime = null;
        public StatusEnum requestingState = StatusEnum.STATE_NEW;
        public int requestingPage = 0;
        public OrderStateInfo orderStateInfo;

        public LoadingStates(OrderStateInfo orderStateInfo) {
            this.orderStateInfo = orderStateInfo;
        }

        /**
         * orderStateInfo is still null when this runs, so a fresh OrderStateInfo is created every
         * time.
         */
        public LoadingStates(String orderStateStatus) {
            if(orderStateInfo == null){
                orderStateInfo = new OrderStateInfo();
            }
            orderStateInfo.status = orderStateStatus;
        }

        public void onLoading(int page) {
            requestingPage = page;
            requestingState = StatusEnum.STATE_LOADING;
        }

        public void onComplete() {
            requestingState = StatusEnum.IN_PROGRESS;
        }

        private boolean isNew() {
            return requestingState == StatusEnum.STATE_NEW;
        }

        public boolean isLoading() {
            return requestingState == StatusEnum.STATE_LOADING;
        }

        public boolean isFinished() {
            return requestingState == StatusEnum.STATE_FINISHED;
        }

        /**
         * Counts up from the current page, so after reset (page 0) the request is for page 1.
         */
        public void onLoadingNext(){
            requestingPage ++;
            requestingState = StatusEnum.STATE_LOADING;
        }

        public void onError() {
            requestingState = StatusEnum.STATE_ERROR;
        }

        public void reset() {
            requestingState = StatusEnum.STATE_NEW;
            requestingPage = 0;
        }

        /**
         * Leaves requestingPage unchanged, so a retry asks again for the page that failed.
         */
        public void onRetry() {
            requestingState = StatusEnum.STATE_LOADING;
        }


        public void onFinished() {
            requestingState = StatusEnum.STATE_FINISHED;
        }

        /**
         * True only for a failure on page 1; failures on later pages leave the loaded rows in
         * place and show only in the footer.
         */
        public boolean isFirstError() {
            return requestingState == StatusEnum.STATE_ERROR && requestingPage == 1;
        }
    }


    public enum StatusEnum {
        STATE_NEW, // 初始化请求
        STATE_LOADING, // 正在请求中
        IN_PROGRESS, // 请求完成
        STATE_FINISHED, // 全部请求完成
        STATE_ERROR // 上一次操作错误
    }
}
