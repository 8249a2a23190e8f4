package com.alibaba.wireless.pay.support.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server to sign a payment-password check or a signed fee for an order.
 */
public class MtopAlipaySignRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.sign";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String system;
    public String appVersion;
    public String orderId;
    public String uuid;
    public String tip;
    public String sceneType;
    public String signFee;
}
