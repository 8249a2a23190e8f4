/*
 * Pairs the refund screen with its presenter. For each presenter request, the view declares a
 * success callback and a failure callback. A start and stop pair lets the view show a loading
 * state around the work.
 */
package com.alibaba.wireless.lst.trade.data;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public interface RefundContract {

    interface View {
        void onRefundOrderInfoLoaded(RefundOrderInfo refundOrderInfo);

        void onRefundOrderInfoLoadFailed(Throwable e);

        /**
         * Receives the JSON model answered by ApplyRefundCountChangeApi, with the recomputed
         * payment.
         */
        void onRefundCountChanged(JSONObject model);

        void onRefundCountChangeFailed(Throwable e);

        void onRefundApplied(RefundResultInfo result);

        void onRefundApplyFailed(Throwable e);

        void onStartLoading();

        void onStopLoading();

        /**
         * Receives the JSON model answered for a typed amount, in the same shape as a count
         * change.
         */
        void onRefundPaymentChanged(JSONObject model);

        void onRefundPaymentChangeFailed(Throwable e);
    }

    interface Presenter {
        void queryRefundOrderInfo(String groupId, String orderId);

        void applyRefundCountChange(String groupId, String orderId, String param);

        void applyRefundPaymentChange(String groupId, String orderId, String param);

        void applyRefund(String groupId, String orderId, Map<String, Object> xData, String reasonId, String reasonText,
                         String description, String imageUrls, String contactInfo, List<Object> refundOrderItems,
                         String refundModelType, String applyAmount);

        void destroy();
    }
}
