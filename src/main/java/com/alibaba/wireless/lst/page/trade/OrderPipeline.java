/*
 * Process-wide hand-off for GroupOrderModel objects keyed by groupId: produce stores an order and
 * consume takes it out.
 */
package com.alibaba.wireless.lst.page.trade;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import java.util.HashMap;

/**
 * 订单数据管道
 */
public class OrderPipeline {
    private static OrderPipeline sInstance;

    public static OrderPipeline get() {
        if (sInstance == null) {
            sInstance = new OrderPipeline();
        }
        return sInstance;
    }

    private HashMap<String, GroupOrderModel> mOrderMap;

    private OrderPipeline() {
        mOrderMap = new HashMap<>();
    }

    public void produce(GroupOrderModel order) {
        // A second produce with the same groupId replaces the earlier order.
        mOrderMap.put(order.groupId, order);
    }

    /**
     * Removes the order as it returns it, so each stored order is handed out once; a repeated or
     * unknown groupId gets null.
     */
    public GroupOrderModel consume(String groupId) {
        return mOrderMap.remove(groupId);
    }
}
