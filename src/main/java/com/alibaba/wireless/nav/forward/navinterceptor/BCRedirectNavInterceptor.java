/*
 * Adjusts routes before they open, but only while the BC deep-mix index feature is enabled. URLs
 * on the two taocaicai hosts get the current bcShopId appended and continue down the chain. Coudan
 * URLs are replaced by a fixed page URL that carries the shop id and the original query, which is
 * routed directly, and the current route is stopped.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.task.QueryPickUpStationTask;

import java.util.Map;
import java.util.Set;

public class BCRedirectNavInterceptor implements NavInterceptor {

    @Override
    public int intercept(final RoutingModel routingModel) {
        if (!BCPrefetchManager.get().isEnableBCDeepMixIndexPage()) {
            return 0;
        }

        if (TextUtils.isEmpty(routingModel.uri)) {
            return 0;
        }

        String originUrl = routingModel.uri;
        Uri u = Uri.parse(originUrl);
        String host = u.getHost();
        // The check compares the exact host, so other subdomains are not included.
        if ("taocaicai.wapa.taobao.com".equals(host) || "taocaicai.m.taobao.com".equals(host)) {
            String bcShopId = QueryPickUpStationTask.get().getBCShopId();
            Uri.Builder builder = u.buildUpon();
            builder.appendQueryParameter("bcShopId", bcShopId);
            routingModel.uri = builder.build().toString();
            Map<String, String> queryParams = routingModel.queryParams();
            if (queryParams != null) {
                // The shop id is mirrored into the model's parameter map, with null stored as an
                // empty string.
                queryParams.put("bcShopId", bcShopId == null ? "" : bcShopId);
            }
        } else if (originUrl.contains("m.8.1688.com/mmc-ice3-app/lst-mg-trade/coudan")
                || originUrl.contains("m.8.1688.com/coudan.html")) {
            String newUrl = "https://m.8.1688.com/ft/page?flutter_path=syntax&__syntax_bundleId__=lst&__syntax_widgetName__=BCCoudanPage&isTuan=true&shopId=" + QueryPickUpStationTask.get().getBCShopId();
            Uri.Builder builder = Uri.parse(newUrl).buildUpon();
            Set<String> queryParamNames = u.getQueryParameterNames();
            if (!CollectionUtils.isEmpty(queryParamNames)) {
                for (String param : queryParamNames) {
                    // getQueryParameter returns the first value only, so a repeated parameter such
                    // as a=1&a=2 is copied once, as a=1.
                    builder.appendQueryParameter(param, u.getQueryParameter(param));
                }
            }

            Router.getInstance().route(routingModel.getContext(), builder.toString());
            // The replacement route has already been started above; -1 makes call return null
            // instead of the model.
            return -1;
        }
        return 0;
    }


    @Override
    public RoutingModel call(RoutingModel rc) {
        int ret = intercept(rc);
        if (ret == 1
                || ret == -1) {
            return null;
        }
        return rc;
    }
}
