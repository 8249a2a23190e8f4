package com.alibaba.wireless.lst.common.router.navinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.router.Router;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public class TinyUINavInterceptor implements NavInterceptor {
    @Override
    public int intercept(RoutingModel navContext) {
        if(TextUtils.isEmpty(navContext.uri)) {
            return -1;
        }

        String dest = null;
        if(navContext.uri.startsWith("https://tinyui.m.1688.com")) {
            dest = "tinyui";
        } else if(navContext.uri.startsWith("https://tinysheet.m.1688.com")) {
            dest = "tinysheet";
        } else if(navContext.uri.startsWith("https://tinyfloat.m.1688.com")) {
            dest = "tinyfloat";
        }

        if(dest != null) {
            String uri = navContext.uri;
            Uri parsed = Uri.parse(uri);
            Uri.Builder builder = parsed.buildUpon();
            builder.scheme("router");
            builder.authority(dest);

            // The model is changed in place before Router handles it again, and the -1 that
            // follows makes call return null.
            navContext.uri = builder.build().toString();
            Router.getInstance().route(navContext.getContext(), navContext);
            return -1;
        }

        return 0;
    }

    @Override
    public RoutingModel call(RoutingModel context) {
        switch (intercept(context)) {
            case -1:
                return null;
            case 0:
                return context;
            case 1:
                return null;
            default:
                return context;
        }
    }
}
