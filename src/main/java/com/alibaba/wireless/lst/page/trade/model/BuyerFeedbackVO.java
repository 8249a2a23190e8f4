/*
 * Holds a buyer's feedback text and its remaining-words value as plain strings.
 */
package com.alibaba.wireless.lst.page.trade.model;

public class BuyerFeedbackVO {

    /**
     * 反馈内容
     */
    public String buyerFeedback;

    /**
     * 剩余反馈内容
     */
    public String remainWords;
}
