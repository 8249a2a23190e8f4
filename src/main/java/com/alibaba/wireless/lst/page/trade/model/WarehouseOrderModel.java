/*
 * Groups an order's entries by warehouse: name, type, time info, operations, services, sub-orders,
 * total payment and two store links. isAliDelivery derives the delivery kind from warehouseType.
 */
package com.alibaba.wireless.lst.page.trade.model;

import java.util.ArrayList;
import java.util.List;

public class WarehouseOrderModel {
    /**
     * 反馈内容
     */
    public String buyerFeedback;

    public String warehouseName;

    /**
     * WarehouseHeaderItem scans this list for the first check-logistic or check-delivery
     * operation.
     */
    public ArrayList<OperationModel> orderOperationVOList;

    /**
     * 时间信息
     */
    public String warehouseTimeInfo;

    public ArrayList<SubOrderModel> orderEntryVOList;
    public String warehouseCode;
    /**
     * sysOrderId 多个orderDetailId逗号分隔
     */
    public String orderIdArray;

    public String warehouseType;
    public List<OrderServiceVO> orderServiceVOList;
    /**
     * 运费 + 商品价格 - 优惠价格
     */
    public long sumPayment;
    public String storeUrl;

    /**
     * WarehouseHeaderItem prefers this over storeUrl when its BC deep-mix flag is on.
     */
    public String tobStoreUrl;

    /**
     * 是否有地区货
     */
    public boolean reginal;

    /**
     * True only when warehouseType is exactly "cainiao". A null type gives false because equals is
     * called on the literal. WarehouseHeaderItem uses this to append a styled suffix to the title.
     */
    public boolean isAliDelivery() {
        return "cainiao".equals(warehouseType);
    }
}
