/*
 * Summarizes an order group for list display: group id, status, operations, quantities, payment
 * and fees, plus a flat list of sub-order entries, a trace timeline and tips. Model is the paged
 * envelope around a list of these summaries.
 */
package com.alibaba.wireless.lst.page.trade.model;

import java.util.ArrayList;
import java.util.List;

public class GroupSummaryOrderModel {

    /**
     * 订单组Id
     */
    public String groupId;
    public ArrayList<OperationModel> orderOperationVOList;


    public OrderGroupQuantityVO orderGroupQuantityVO;
    /**
     * 交易凭证号
     */
    public String alipayTradeId;
    /**
     * 充值账号
     */
    public String virtualRechargeAccount;
    /**
     *  业务流程描述，可用于页面显示
     */
    public String statusText;
    public String status;
    public String virtualOrderId;
    public String orderDetailUrl;
    public  ArrayList<SubOrderModel> orderEntryVOList;
    /**
     * 支付信息
     */
    public OrderGroupPaymentVO orderGroupPaymentVO;
    public OrderGroupFeeVO orderGroupFeeVO;

    /**
     * 时间轴
     */
    public List<OrderGroupTraceToolModel> orderGroupTraceToolList;
    /**
     * 订单提示
     */
    public List<OrderGroupTipsModel> orderGroupTips;

    public static class Model {
        public boolean hasNextPage;
        public ArrayList<GroupSummaryOrderModel> dataList;

        /**
         * A boxed Long that starts null, so "not set" can be told apart from a value of 0.
         */
        public Long lastSearchTime = null;
    }
}
