/*
 * Watches navigation for the payment-success page and, 300 ms later on the main thread, asks
 * ASOModule to consider showing its rating prompt. intercept always returns 0, so call always
 * hands back the same model and navigation goes on as usual.
 */
package com.alibaba.lst.business.aso;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavInterceptor;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ASOIntercepter implements NavInterceptor {
    @Override
    public RoutingModel call(RoutingModel routingModel) {
        int code = intercept(routingModel);
        // Only codes -1 and 1 make call return null; intercept returns 0 here, so the model always
        // passes through.
        if (code != -1 && code != 1) {
            return routingModel;
        }
        return null;
    }

    @Override
    public int intercept(RoutingModel model) {
        // 支付成功拦截
        if (model.uri != null && model.uri.startsWith("https://m.8.1688.com/payment-success.html")) {
            // Scheduled on the main thread because onPaySuccess opens a dialog on the top
            // activity.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    ASOModule.get().onPaySuccess();
                }
            }, 300, TimeUnit.MILLISECONDS);
        }
        return 0;
    }
}
