/*
 * Caches one OrderListAdapter and one OrderListViewWrapper per activity and order status, so
 * switching tabs back reuses loaded rows and paging state instead of reloading. Two static maps
 * keyed by Activity hold the caches, and lookups create missing entries lazily. A lifecycle
 * callback, registered once in the static initializer, drops all entries of an activity when it is
 * destroyed.
 */
package com.alibaba.wireless.lst.page.trade.orderlist;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;

public class OrderListAdapterFactory {
    /**
     * Activity to (status string to adapter); the inner key is the orderSortType callers pass, the
     * same string the view cache takes from OrderStateInfo.status.
     */
    private static HashMap<Activity, HashMap<String, OrderListAdapter>> sOrderListMap = new HashMap<>();
    private static HashMap<Activity, HashMap<String, OrderListViewWrapper>> sOrderListViewWrapperMap = new HashMap<>();

    /**
     * Only onActivityDestroyed acts; the other callbacks exist because the interface requires
     * them.
     */
    static class LifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing the inner map releases every cached adapter or view of that activity in one
            // step.
            if(sOrderListMap.containsKey(activity)){
                sOrderListMap.remove(activity);
            }
            if(sOrderListViewWrapperMap.containsKey(activity)) {
                sOrderListViewWrapperMap.remove(activity);
            }
        }
    }

    /**
     * Returns the cached adapter for this activity and sort type, or creates one in STATE_NEW. A
     * null activity is an allowed HashMap key, so callers without an activity share one bucket.
     */
    public static OrderListAdapter getAdapter(Activity activity, String orderSortType){
        HashMap<String, OrderListAdapter> activityScopedAdapters = sOrderListMap.get(activity);
        if(activityScopedAdapters == null){
            activityScopedAdapters = new HashMap<>();
            sOrderListMap.put(activity, activityScopedAdapters);
        }
        OrderListAdapter orderListAdapter = activityScopedAdapters.get(orderSortType);
        if(orderListAdapter == null){
            orderListAdapter = new OrderListAdapter(orderSortType);
            activityScopedAdapters.put(orderSortType, orderListAdapter);
        }
        return orderListAdapter;
    }

    /**
     * Same lazy lookup keyed by orderState.status; a missing wrapper is built with create, so the
     * wrapper pool is not used here.
     */
    public static OrderListViewWrapper getView(Activity activity, OrderStateInfo orderState){
        HashMap<String, OrderListViewWrapper> activityScopedViews = sOrderListViewWrapperMap.get(activity);
        if(activityScopedViews == null){
            activityScopedViews = new HashMap<>();
            sOrderListViewWrapperMap.put(activity, activityScopedViews);
        }
        OrderListViewWrapper orderListViewWrapper = activityScopedViews.get(orderState.status);
        if(orderListViewWrapper == null){
            orderListViewWrapper = OrderListViewWrapper.create(activity);
            activityScopedViews.put(orderState.status, orderListViewWrapper);
        }
        return orderListViewWrapper;
    }

    static {
        // 页面销毁时释放该页面缓存的适配器和视图
        AppUtil.getApplication().registerActivityLifecycleCallbacks(new LifeCycleCallbacks());
    }
}
