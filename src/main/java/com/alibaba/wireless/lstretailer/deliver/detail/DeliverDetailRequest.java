package com.alibaba.wireless.lstretailer.deliver.detail;

import android.net.Uri;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Shipment detail query for one order: its warehouses and their packages. The order and the
 * warehouse to preselect come from the page uri's orderId and warehouseCode parameters.
 */
public class DeliverDetailRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.order.logstics.queryShipOrderDetail";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String orderId;
    public String warehouseCode;

    public static DeliverDetailRequest buildDeliverDetailRequestFromIntent(Uri uri) {
        DeliverDetailRequest request = new DeliverDetailRequest();
        if (uri != null && uri.isHierarchical()) {
            request.orderId = uri.getQueryParameter("orderId");
            request.warehouseCode = uri.getQueryParameter("warehouseCode");
        }
        return request;
    }
}
