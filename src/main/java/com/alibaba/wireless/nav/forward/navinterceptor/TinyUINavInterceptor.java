package com.alibaba.wireless.nav.forward.navinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.forward.NavInterceptor;

public class TinyUINavInterceptor implements NavInterceptor {

    @Override
    public int intercept(RoutingModel routingModel) {
        // An empty URI also returns -1, so call drops the route without navigating anywhere.
        if (TextUtils.isEmpty(routingModel.uri)) {
            return -1;
        }

        // 售后路由
        if ("true".equals(OnlineSwitch.check("open_aftersale_tinyui").getValue())
                && routingModel.uri.startsWith("https://market.m.taobao.com/app/lst-app/after-sale/pages/after-sale")) {
            // This rewrite runs only when the switch value is exactly "true", so it is opt-in. It
            // replaces the whole URI, which discards the original query string.
            routingModel.uri = Uri.parse("router://tinyui/aftersale/index.js").toString();
            Nav.from(routingModel.getContext()).to(routingModel);
            return -1;
        }

        // 申请退款
        if (TextUtils.isEmpty(OnlineSwitch.check("close_refund_rating_tinyui").getValue())
                && routingModel.uri.startsWith("https://market.m.taobao.com/app/lst-app/refund-rating/pages/index")) {
            // The three refund rewrites are active while their switch value is empty, so setting
            // any value turns one off. buildUpon keeps the query and fragment and replaces only
            // the scheme, authority and path.
            Uri tempUri = Uri.parse(routingModel.uri);
            Uri.Builder builder = tempUri.buildUpon();
            builder.scheme("router");
            builder.authority("tinyui");
            builder.path("refund/rating/index");
            routingModel.uri = builder.build().toString();
            Nav.from(routingModel.getContext()).to(routingModel);
            return -1;
        }

        // 退款列表
        if (TextUtils.isEmpty(OnlineSwitch.check("close_refund_list_tinyui").getValue())
                && routingModel.uri.startsWith("https://m.8.1688.com/trade/refunds.html")) {
            Uri tempUri = Uri.parse(routingModel.uri);
            Uri.Builder builder = tempUri.buildUpon();
            builder.scheme("router");
            builder.authority("tinyui");
            builder.path("refund/list/index");
            routingModel.uri = builder.build().toString();
            Nav.from(routingModel.getContext()).to(routingModel);
            return -1;
        }

        // 退款详情
        if (TextUtils.isEmpty(OnlineSwitch.check("close_refund_detail_tinyui").getValue())
                && routingModel.uri.startsWith("https://m.8.1688.com/trade/refund.html")) {
            Uri tempUri = Uri.parse(routingModel.uri);
            Uri.Builder builder = tempUri.buildUpon();
            builder.scheme("router");
            builder.authority("tinyui");
            builder.path("refund/detail/index");
            routingModel.uri = builder.build().toString();
            Nav.from(routingModel.getContext()).to(routingModel);
            return -1;
        }

        String authority = null;
        if (routingModel.uri.startsWith("https://tinyui.m.1688.com")) {
            authority = "tinyui";
        } else if (routingModel.uri.startsWith("https://tinysheet.m.1688.com")) {
            authority = "tinysheet";
        } else if (routingModel.uri.startsWith("https://tinyfloat.m.1688.com")) {
            authority = "tinyfloat";
        }

        if (authority != null) {
            Uri tempUri = Uri.parse(routingModel.uri);
            Uri.Builder builder = tempUri.buildUpon();
            builder.scheme("router");
            builder.authority(authority);
            routingModel.uri = builder.build().toString();
            Nav.from(routingModel.getContext()).to(routingModel);
            return -1;
        }

        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel routingModel) {
        int resultCode = intercept(routingModel);
        if (resultCode == -1 || resultCode == 1) {
            return null;
        }
        return routingModel;
    }
}
