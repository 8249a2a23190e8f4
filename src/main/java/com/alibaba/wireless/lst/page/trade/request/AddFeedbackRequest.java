/*
 * Request that updates the buyer's feedback text for one order, with both values set through the
 * constructor.
 */
package com.alibaba.wireless.lst.page.trade.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddFeedbackRequest implements IMTOPDataObject {
    /**
     * Unlike most requests here it declares no ECODE or SESSION flags.
     */
    public String API_NAME = "mtop.alibaba.lsttrade.order.updateBuyerFeedback";
    public String VERSION = "1.0";

    public String orderId;
    public String feedback;

    public AddFeedbackRequest(String orderId,String feedback){
        this.orderId=orderId;
        this.feedback=feedback;
    }
}
