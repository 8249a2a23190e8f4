/*
 * Declares the order-collection MVP contract: the model supplies order states and an Observable
 * group summary, the view has no methods, and the presenter loads the order list.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;

import java.util.List;

import rx.Observable;

public class OrderCollectionContract {
    public interface Model {
        Observable<GroupSummaryOrderModel> getOrderSummary(String groupId);
        List<OrderStateInfo> getOrderStateList();
    }
    public interface View {
    }
    public interface Presenter {
        void getOrderList();
    }
}
