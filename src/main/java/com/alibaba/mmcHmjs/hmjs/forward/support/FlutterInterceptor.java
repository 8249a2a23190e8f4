/*
 * Rewrites a route that carries the ng_flutterpath query key but no flutter_path key by renaming
 * the key in the uri and sending the model through Nav again, then returns -1 so call() drops the
 * original request.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.forward.NavInterceptor;

import java.util.ArrayList;
import java.util.List;

public class FlutterInterceptor implements NavInterceptor {
    public static final String NEGLIGIBLE_ARG = "ng_flutterpath";

    public static final List<String> pages = new ArrayList<>();

    @Override
    public int intercept(RoutingModel navContext) {
        try {
            // Only acts when flutter_path is absent; if both keys are present, the request passes
            // through with 0.
            if (navContext.queryParams() != null && navContext.queryParams().containsKey(NEGLIGIBLE_ARG)
                    && !navContext.queryParams().containsKey("flutter_path")) {
                // String.replace renames every occurrence of ng_flutterpath in the whole uri, not
                // only the query key.
                navContext.uri(navContext.uri.replace(NEGLIGIBLE_ARG, "flutter_path"));
                navContext.redirectTimes++;
                Nav.from(navContext.getContext()).to(navContext);
                return -1;
            }
            return 0;
        } catch (Exception e) {
            // ignore
        }
        // Reached only after an exception, so a failure also stops the request.
        return -1;
    }

    @Override
    public RoutingModel call(RoutingModel navContext) {
        int ret = intercept(navContext);
        // Both -1 and 1 map to null, while 0 returns the same model.
        if (ret == -1 || ret == 1) {
            return null;
        } else {
            return navContext;
        }
    }

}
