/*
 * Claims routes whose uri mentions a flutter_path query, a /ft/page path or un_flutter=true, and
 * opens them as FlutterBoost pages. call() parses the uri, takes the page name from the query,
 * builds an argument map, opens the page with the model's request code and sends a tracking event.
 * Any exception is caught, tracked as nav_error and logged, and call() returns null in every case.
 */
package com.alibaba.mmcHmjs.hmjs.forward.support;

import android.net.Uri;
import android.util.Log;

import com.alibaba.wireless.lst.router.base.Matchable;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.forward.NavTarget;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlutterNavTarget implements NavTarget {

    /**
     * Argument key under which the full, unparsed uri is handed to the Flutter page.
     */
    public static final String S_ORIGIN_URL = "_f_origin_url";

    public FlutterNavTarget() {

    }

    @Override
    public MatchRuleEntry getMatchRuleEntry() {
        return MatchRuleEntry.builder().matchAction(new Matchable() {
            @Override
            public boolean matchable(String uri, MatchRuleEntry entry) {
                // Plain substring tests on the raw uri, so a match anywhere in it, query included,
                // counts.
                return uri.contains("flutter_path=") ||
                        uri.contains("/ft/page") ||
                        uri.contains("un_flutter=true");
            }
        }).build();
    }

    @Override
    public Void call(RoutingModel model) {
        try {
            Uri uri = Uri.parse(model.uri);
            String flutterPageRoute = getFlutterPageRoute(uri);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(S_ORIGIN_URL, model.uri);
            params.put("url", flutterPageRoute);
            params.put("params", model.queryParams());
            // Each query parameter is also copied to the top level of the map. A parameter named
            // url, params or _f_origin_url overwrites the entry put above, and for a repeated name
            // getQueryParameter gives the first value.
            Set<String> querys = uri.getQueryParameterNames();
            for (String query : querys) {
                params.put(query, uri.getQueryParameter(query));
            }
            FlutterBoostRouteOptions flutterBoostRouteOptions = new FlutterBoostRouteOptions.Builder().pageName(flutterPageRoute)
                    .arguments(params).requestCode(model.getRequestCode()).build();
            FlutterBoost.instance().open(flutterBoostRouteOptions);
            LstTracker.newCustomEvent("lst_flutter").control("nav").property("url", model.uri).send();
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_flutter").control("nav_error").property("url", model.uri).send();
            Log.e("lst_flutter", "error", e);
        }
        return null;
    }

    private String getFlutterPageRoute(Uri uri) {
        // __flutter_path__ takes precedence over flutter_path; if neither is present the route is
        // null and is still passed to the builder.
        String pageRoute = uri.getQueryParameter("__flutter_path__");
        if (pageRoute == null) {
            pageRoute = uri.getQueryParameter("flutter_path");
        }
        return pageRoute;
    }
}
