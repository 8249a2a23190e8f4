/*
 * Registers a second rule with the same scheme, host and path pattern as the ma package, with an
 * action doing the same steps: pick the source context or else the fragment, copy path then query
 * params, set source uri and request code, and start LstretailerMaActivity. The router tries rules
 * in the order they were put, so which of the two runs for a url depends on registration order.
 */
package com.alibaba.wireless.lst.router.gen.register.maduplicate;

import com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivityIntent;
import com.alibaba.wireless.lst.router.base.IRouteRegister;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.Map;

public class RouterMapRegister implements IRouteRegister {
    @Override
    public void register(Map<MatchRuleEntry, IRouterAction> routeMap) {

        // Typed with RoutingModel and Void, so call returns Void; the map still holds it as a raw
        // IRouterAction.
        IRouterAction func = new IRouterAction<RoutingModel, Void>() {
            @Override
            public Void call(RoutingModel parameter) {
                LstretailerMaActivityIntent _intent;
                // The context is used when both a context and a fragment are set.
                if (parameter.getSourceContext() != null) {
                    _intent = new LstretailerMaActivityIntent(parameter.getSourceContext(), "com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity");
                } else if (parameter.getSourceFragment() != null) {
                    _intent = new LstretailerMaActivityIntent(parameter.getSourceFragment(), "com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity");
                } else {
                    // With neither a context nor a fragment, the url is consumed without starting
                    // anything.
                    return null;
                }

                if (parameter.pathParams() != null && !parameter.pathParams().isEmpty()) {
                    for (Map.Entry<String, String> _entry : parameter.pathParams().entrySet()) {
                        _intent.putParam(_entry.getKey(), _entry.getValue());
                    }
                }

                // Query parameters are put after path parameters, so a shared name is put twice,
                // query value last.
                if (parameter.queryParams() != null && !parameter.queryParams().isEmpty()) {
                    for (Map.Entry<String, String> _entry_ : parameter.queryParams().entrySet()) {
                        _intent.putParam(_entry_.getKey(), _entry_.getValue());
                    }
                }
                // The source URI and request code must be set before go() starts the activity.
                _intent.sourceUri(parameter.uri());
                _intent.requestCode(parameter.getRequestCode());
                _intent.go();

                return null;
            }
        };
        // MatchRuleEntry has no equals, so this entry does not replace the one from the ma
        // package; both stay in the map.
        routeMap.put(
                MatchRuleEntry
                        .builder()
                        .scheme("router")
                        .host("mobile.lst")
                        .pathPattern("/ma/:param/:param2")
                        .build(),
                func
        );
    }

}
