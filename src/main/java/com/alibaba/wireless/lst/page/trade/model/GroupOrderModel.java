/*
 * Describes one order group in an order list: ids, status, fees, quantities, payment, promotion,
 * receiver, operations and the per-warehouse entries. Model is the page envelope, holding a
 * hasNextPage flag and the list of groups. The fields are public and the class has no logic, so
 * any object field stays null when it is not set.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.lst.business.pojo.RightItemAdaptModel;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderModel {

    /**
     * Page of groups; hasNextPage defaults to false.
     */
    public static class Model {
        public boolean hasNextPage;
        public ArrayList<GroupOrderModel> dataList;
    }

    public String groupId;

    public OrderGroupFeeVO orderGroupFeeVO;

    /**
     * 如果整笔订单只有一个物流信息，外面的物流信息放入这个下面
     */
    public ArrayList<WarehouseOrderModel> orderWarehouseEntryVOList;


    /**
     * 退款进行中
     */
    public String orderGroupRefundStatus;

    public String orderDetailUrl;

    /**
     *  总箱数和购买SKU种类数量
     */
    public OrderGroupQuantityVO orderGroupQuantityVO;

    /**
     * 总共购买了多少个SKU
     */
    public String totalQuantity;
    /**
     * String: 商家等待付款
     */
    public String statusText;

    /**
     * string: mark_success
     */
    public String orderGroupStatus;
    /**
     * 商品信息，目前放入到其他处理中
     */
    public List<JSONObject> orderDetailCustomizeInfoVO;

    public ArrayList<RightItemAdaptModel> rightItemAdaptModelList;

    public OrderGroupPaymentVO orderGroupPaymentVO;

    public List<OperationModel> orderOperationVOList;

    /***
     * 充值账号
     */
    public String virtualRechargeAccount;
    public String orderIdArray;
    public OrderGroupPromotionInfo orderGroupPromotionInfo;
    public String status;
    public String virtualOrderId;
    public String alipayTradeId;

    public GroupReceiver groupReceiver;
    public ArrayList<PayMoneyItemModel> feeEntryList;

    /**
     * Receiver contact and address parts, all kept as strings.
     */
    public static class GroupReceiver {
        public String toArea;
        public String toFullName;
        public String toMobile;
        public String toPhone;
        public String toPost;
    }
}
