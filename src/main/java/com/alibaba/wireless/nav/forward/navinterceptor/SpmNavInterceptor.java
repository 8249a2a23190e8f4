/*
 * Copies tracking values from the route's query parameters into LstTracker so they are attached to
 * the next page, then lets the route continue unchanged. intercept always returns 0, so call
 * always hands back the same model.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.net.Uri;

import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.NavInterceptor;

public class SpmNavInterceptor implements NavInterceptor {
    @Override
    public int intercept(RoutingModel routingModel) {
        String spm = routingModel.queryParams().get("spm");
        if (spm != null && !"null".equals(spm) && !"0.0.0.0".equals(spm)) {
            LstTracker.get().nextPageSpmUrl(spm);
        }
        String scm = routingModel.queryParams().get("scm");
        if (scm != null && !"null".equals(scm)) {
            LstTracker.get().nextPageProperty("pre_scm", scm);
        }
        String lstm = routingModel.queryParams().get("lstm");
        if (lstm != null && !"null".equals(lstm)) {
            LstTracker.get().nextPageProperty("lstm-url", lstm);
        }
        String traceId = routingModel.queryParams().get("trace_id");
        if (traceId != null && !"null".equals(traceId)) {
            LstTracker.get().nextPageProperty("pre_trace_id", traceId);
        }

        String utParam = routingModel.queryParams().get("utparam");
        // Falls back to parsing the raw URI when the parsed query map lacks utparam; the substring
        // check skips that parse when the text cannot hold the key.
        if(utParam == null && routingModel.uri.contains("utparam")) {
            Uri uri = Uri.parse(routingModel.uri);
            utParam = uri.getQueryParameter("utparam");
        }

        if(utParam != null && !utParam.isEmpty()) {
            LstTracker.get().setNextPageUTParam(utParam);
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
