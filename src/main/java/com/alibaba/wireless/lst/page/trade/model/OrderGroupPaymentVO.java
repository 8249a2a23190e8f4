/*
 * Payment details: gmtPaid and gmtOrder are longs, while gmtCompleted is a String. The class also
 * holds template and trade-type fields.
 */
package com.alibaba.wireless.lst.page.trade.model;

public class OrderGroupPaymentVO {

    public long gmtPaid;
    public long gmtOrder;
    public String templateName;
    public String templateCode;
    public String payChannel;
    public String tradeTypeText;
    public String tradeType;
    public String gmtCompleted;
}
