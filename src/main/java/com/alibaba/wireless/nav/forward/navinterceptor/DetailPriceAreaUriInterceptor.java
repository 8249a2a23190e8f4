/*
 * Turns navigation to the detail price-area URL into a DetailPriceAreaEvent published on the top
 * activity's bus, and consumes that route. Empty URIs and models redirected more than 8 times are
 * also consumed, and everything else passes with 0.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.util.ActivityInfoProvider;

@Deprecated
public class DetailPriceAreaUriInterceptor implements NavInterceptor {
    @Override
    public RoutingModel call(RoutingModel rc) {
        int ret = intercept(rc);
        if (ret == 1
                || ret == -1) {
            return null;
        }
        return rc;
    }

    @Override
    public int intercept(RoutingModel routingModel) {
        if (TextUtils.isEmpty(routingModel.uri)) {
            return -1;
        }
        if (routingModel.redirectTimes > 8) {
            return -1;
        }
        final String targetUrl = "https://native.m.1688.com/page/detail_price_area_present";
        if (routingModel.uri.startsWith(targetUrl)) {
            Activity top = ActivityInfoProvider.getInstance().getTopActivityOrNull();
            // If no activity is on top, the event is dropped, but the route is still consumed.
            if (top != null) {
                EasyRxBus.with(top)
                        .publish(DetailPriceAreaEvent.class, new DetailPriceAreaEvent());
            }
            return -1;
        }
        return 0;
    }

    /**
     * An inner, non-static class, so each instance holds a reference to an interceptor.
     */
    @Deprecated
    public class DetailPriceAreaEvent {
    }

}
