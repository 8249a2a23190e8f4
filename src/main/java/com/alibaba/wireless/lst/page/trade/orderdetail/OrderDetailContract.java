/*
 * Contract for the order detail screen: the presenter loads or converts a group model and submits
 * feedback, then reports back through the View callbacks.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import rx.Observable;

public class OrderDetailContract {

    public static interface Model {
        Observable<ArrayList<GroupOrderModel>> getOrderDetail();
    }

    public static interface View {
        void onError(Throwable error);
        void onFeedbackError(Throwable error);

        /**
         * Gets the loaded group model together with the list items built for it.
         */
        void onOrderDetail(GroupOrderModel model, ArrayList<AbstractFlexibleItem> items);
        void onFeedbackChanged(String id, String feedbackId, String feedback);
    }

    public static interface Presenter {
        /**
         * Both fetch and feedback results come back through the View callbacks rather than as
         * return values.
         */
        void onRetriveOrderDetail(String groupId);
        void onTransformOrderDetail(GroupOrderModel model);
        void onAddFeedBackCommit(String id, String feedback);
        void destroy();
    }

}
