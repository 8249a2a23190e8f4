/*
 * Holds money amounts for an order group as longs. buyerPayFee alone defaults to -1 while the
 * others default to 0, so an unset buyerPayFee can be told apart from a zero one.
 */
package com.alibaba.wireless.lst.page.trade.model;

public class OrderGroupFeeVO {
    /**
     * buyerPayFee': 10888,
     */
    public long buyerPayFee = -1;

    /**
     * 实付款
     */
    public long sumPayment;

    /**
     * 商品总金额
     */
    public long productFee;

    /**
     * 运费
     */
    public long carriage;

    /**
     * 优惠金额
     */
    public long discount;

    /**
     * 阿里巴巴优惠券金额
     */
    public long alipayCouponFee;
    /**
     * 付款现金券金额
     */
    public long paymentCouponFee;
}
