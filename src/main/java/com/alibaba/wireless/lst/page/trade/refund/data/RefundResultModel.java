/*
 * Response of the refund submission, filled by fastjson through the no-argument constructor; the
 * popup data stays a raw JSONObject.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import com.alibaba.fastjson.JSONObject;

public class RefundResultModel {




    public static class BizData{
        public JSONObject lstPopupOperationVO;
    }
    public static class Model{
        public String msgInfo;
        public BizData bizData;
        public boolean success;
    }
    public RefundResultModel(String message) {
    }

    public RefundResultModel() {
    }

    public Model model;
}
