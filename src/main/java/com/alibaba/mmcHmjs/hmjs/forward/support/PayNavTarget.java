/*
 * Handles routes whose action equals the pay action by starting an order payment, then routes to a
 * success or failure url once the payment service reports the result. call() reads the order id,
 * channel, verify token and callback urls from the query, falls back to returnUrl for a missing
 * callback, and URL-decodes the callbacks. It pays only when the model's context is an Activity,
 * using a fresh random request id. The inner listener routes to the chosen url unless that url is
 * empty or one of the back/refresh markers.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.service.Services;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class PayNavTarget implements NavTarget {

    /**
     * Matched by exact equality against the action string given to the matcher, not against a uri.
     */
    private final String ACTION_NAME_PAY = "com.android.alibaba.pay";

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String action, MatchRuleEntry matchRuleEntry) {
                return isTarget(action);
            }
        }).build();
    }

    boolean isTarget(String action) {
        if (TextUtils.equals(ACTION_NAME_PAY, action)) {
            return true;
        }
        return false;
    }

    @Override
    public Void call(RoutingModel routingModel) {
        LstTracker.newCustomEvent("pay").control("PayNavTarget_pay_navTo").property("url", routingModel.uri).send();
        // Keys are read exactly as spelled, including sucessUrl and the lowercase orderid.
        String failUrl = routingModel.queryParams().get("failUrl");
        String orderId = routingModel.queryParams().get("orderid");
        String returnUrl = routingModel.queryParams().get("returnUrl");
        String sucessUrl = routingModel.queryParams().get("sucessUrl");
        String payChannel = routingModel.queryParams().get("payChannel");
        String verifyToken = routingModel.queryParams().get("verifyToken");

        // returnUrl fills whichever callback is missing; for example, a query with only
        // returnUrl=X gives X for both success and failure.
        if (sucessUrl == null) {
            sucessUrl = returnUrl;
        }
        if (failUrl == null) {
            failUrl = returnUrl;
        }
        try {
            if (sucessUrl != null)
                sucessUrl = URLDecoder.decode(sucessUrl, "utf-8");
            if (failUrl != null)
                failUrl = URLDecoder.decode(failUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With a non-Activity context the payment is skipped and nothing is routed; call() returns
        // null either way.
        if (routingModel.getContext() instanceof Activity) {
            LstTracker.newCustomEvent("pay").control("PayNavTarget_pay").property("orderId", orderId).property("payChannel", payChannel).property("verifyToken", verifyToken).send();
            // A new UUID on each call gives every payment attempt its own request id.
            String payrequestId = UUID.randomUUID().toString();
            ServiceManager.require(PayService.class).payOrder((Activity) routingModel.getContext(),
                    orderId, payChannel, payrequestId, verifyToken,
                    new PayResultListener(routingModel.getContext(), sucessUrl, failUrl));
        }
        return null;
    }

    private class PayResultListener implements PayListener {

        private Context mContext;
        /**
         * Written once in the constructor and read later from the payment callbacks.
         */
        private volatile String mSuccCallbackUrl;
        private volatile String mFailCallbackUrl;
        // Special callback values that do not trigger any navigation
        private static final String TYPE_BACK = "back";
        private static final String TYPE_BACK_AND_REFRESH = "refresh";

        PayResultListener(Context context, String succUrl, String failUrl) {
            mContext = context;
            mSuccCallbackUrl = succUrl;
            mFailCallbackUrl = failUrl;
        }

        @Override
        public void onPaySuccess(Context context, String orderId, String payChannel, String respCode) {
            // Success and failure differ only in which callback url they pass; the response code
            // and failure reason are not used.
            onPayOver(context, orderId, payChannel, orderId, mSuccCallbackUrl);
        }

        @Override
        public void onPayFailed(Context context, String orderId, String payChannel, String respCode, String failReason) {
            onPayOver(context, orderId, payChannel, orderId, mFailCallbackUrl);

        }

        private void onPayOver(Context context, String orderId, String payChannel, String payInfo, String callbackUrl) {
            // An empty or null url is also ignored, and the markers must match exactly, case
            // included.
            if (!TextUtils.isEmpty(callbackUrl)
                    && !TYPE_BACK_AND_REFRESH.equals(callbackUrl)
                    && !TYPE_BACK.equals(callbackUrl)) {
                // Routes with the context captured when the payment started, not the one passed to
                // the callback.
                Services.router().to(mContext, Uri.parse(callbackUrl));
            }
        }

    }
}
