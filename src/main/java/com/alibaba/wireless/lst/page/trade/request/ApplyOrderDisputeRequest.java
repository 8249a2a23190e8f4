/*
 * Request carrying only the order id for the dispute call, with ECODE and SESSION flags set to
 * true.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * title:申请仲裁（举证）
 * description:申请仲裁（举证）
 * option:申请仲裁（举证）
 */
public class ApplyOrderDisputeRequest implements IMTOPDataObject{
    /**
     * Public here, while the refund requests keep their API name private.
     */
    public String API_NAME = "mtop.alibaba.trade.rights.applyorderdispute";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String orderId;
    public ApplyOrderDisputeRequest(String orderId){
        this.orderId=orderId;
    }
}
