/*
 * Defines the contract between the confirm-receipt screen and its presenter. The view asks the
 * presenter to load the receipt list, change the selection of all orders, or submit the
 * confirmation. The presenter answers through the View callbacks with new list items, selection
 * changes, errors and the submit outcome. `init` is expected before any request, and `destroy`
 * ends the presenter's work when the screen closes.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt;

import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * 确认收货
 */

public class ConfirmReceipt {

    /**
     * Calls made by the screen; each request object carries the group id that scopes the receipt
     * list.
     */
    public interface Presenter{
        /**
         * 初始化数据
         */
        void init();

        /**
         * 销毁释放资源
         */
        void destroy();

        /**
         * 全选订单列表
         */
        void setOrderSelectedStatus(boolean isSelectAll);

        /**
         * 请求收货列表信息
         */
        void requestReceiptList(QueryReceiptListRequest request);

        /**
         * 确认收货列表
         */
        void submitConfirmReceiptList(SubmitReceiptListRequest request);
    }

    /**
     * Callbacks the presenter makes into the screen; results of a list query end in either
     * `updateReceiptGoodsList` or `onErrorReceiptGoodsList`.
     */
    public interface View {
        /**
         * 更新收货订单列表
         */
        void updateReceiptGoodsList(List<AbstractFlexibleItem> items);

        /**
         * 选择状态变化
         */
        void updateReceiptsGoodsListSelectState();

        /**
         * 整个列表全选
         */
        void setSelectAllGoods(boolean selectAll);

        /**
         * 一个都没选择中的提示
         */
        void unSelectAnyGoods();

        /**
         * 查询确认收货单列表失败
         */
        void onErrorReceiptGoodsList(String msg);

        /**
         * 开始重新加载
         */
        void reload();

        /**
         * @param isSuccess 是否成功
         */
        void submitConfirmReceiptResult(Boolean isSuccess, String msg);


    }
}
