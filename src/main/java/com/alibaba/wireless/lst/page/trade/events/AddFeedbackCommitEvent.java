/*
 * Event carrying an order id and the feedback text submitted for that order.
 */
package com.alibaba.wireless.lst.page.trade.events;

import android.content.Context;

import com.alibaba.wireless.easybus.EasyRxBus;

/**
 * <p>
 * 提交添加备注事件
 *
 */
public class AddFeedbackCommitEvent {
    public String orderId;
    public String feedback;

    public AddFeedbackCommitEvent(String orderId, String feedback) {
        this.orderId = orderId;
        this.feedback = feedback;
    }

    /**
     * Publishes on the bus bound to the given context, keyed by this class, so subscribers on that
     * bus for this type receive it.
     */
    public static void dispatch(Context context, String orderId, String feedback) {
        EasyRxBus.with(context).publish(AddFeedbackCommitEvent.class, new AddFeedbackCommitEvent(orderId, feedback));
    }
}
