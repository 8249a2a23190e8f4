/*
 * Request bean for the pay-signing call. NetRequest reads the four uppercase fields as api
 * settings and sends every other non-null field as a parameter, so fields left null are not sent.
 */
package com.alibaba.wireless.pay.support.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the server to sign an order for Alipay payment.
 */
public class MtopPayRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lsttrade.alipay.pay";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String system;
    public String appVersion;
    public String orderId;
    public String uuid;
    public String verifyToken;
    public String payChannel;
    public String terminal;
}
