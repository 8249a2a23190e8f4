package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSONObject;

/** Reply of ApplyRefundApi: the new refund's id, or a popup the server asks to show instead. */
public class RefundResultInfo {
    public String refundId;
    public JSONObject lstPopupOperationVO;

    public static class Data {
        public RefundResultInfo model;
    }
}
