package com.alibaba.wireless.lst.router.gen.register.ma;

import com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivityIntent;
import com.alibaba.wireless.lst.router.base.IRouteRegister;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.Map;

@SuppressWarnings("ALL")
public class RouterMapRegister implements IRouteRegister {
    @Override
    public void register(Map<MatchRuleEntry, IRouterAction> ruleMap) {
        IRouterAction action = new IRouterAction() {
            @Override
            public Void call(RoutingModel model) {
                LstretailerMaActivityIntent intent;
                // When both a source context and a source fragment are set, the context is used.
                if (model.getSourceContext() != null) {
                    intent = new LstretailerMaActivityIntent(model.getSourceContext(),
                            "com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity");
                } else if (model.getSourceFragment() != null) {
                    intent = new LstretailerMaActivityIntent(model.getSourceFragment(),
                            "com.alibaba.mmcHmjs.hmjs.scan.LstretailerMaActivity");
                } else {
                    // Returning here still ends routing, since Router stops at the first matching
                    // rule whatever the action does.
                    return null;
                }
                // path and query parameters are both forwarded as intent params
                if (model.pathParams() != null && !model.pathParams().isEmpty()) {
                    for (Map.Entry<String, String> entry : model.pathParams().entrySet()) {
                        intent.putParam(entry.getKey(), entry.getValue());
                    }
                }
                // Query params are put after path params, so they are applied second.
                if (model.queryParams() != null && !model.queryParams().isEmpty()) {
                    for (Map.Entry<String, String> entry : model.queryParams().entrySet()) {
                        intent.putParam(entry.getKey(), entry.getValue());
                    }
                }
                intent.sourceUri(model.uri());
                intent.requestCode(model.getRequestCode());
                intent.go();
                return null;
            }
        };
        // The pattern's leading "/" is trimmed before matching, so the path needs exactly three
        // segments with "ma" first.
        ruleMap.put(MatchRuleEntry.builder().scheme("router").host("mobile.lst").pathPattern("/ma/:param/:param2").build(),
                action);
    }
}
