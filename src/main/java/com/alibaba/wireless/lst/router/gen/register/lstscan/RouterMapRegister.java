package com.alibaba.wireless.lst.router.gen.register.lstscan;

import com.alibaba.mmcHmjs.hmjs.scan.ScanActivityIntent;
import com.alibaba.wireless.lst.router.base.IRouteRegister;
import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;
import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.Map;

/**
 * The scan screen's rule: its query params become string extras, the url its data.
 */
@SuppressWarnings("ALL")
public class RouterMapRegister implements IRouteRegister {
    @Override
    public void register(Map<MatchRuleEntry, IRouterAction> ruleMap) {
        IRouterAction action = new IRouterAction() {
            @Override
            public Void call(RoutingModel model) {
                ScanActivityIntent intent = new ScanActivityIntent(model.getContext(),
                        "com.alibaba.mmcHmjs.hmjs.scan.ScanActivity");
                // Only query params are copied; this rule's pattern has no ":name" segments, so
                // matching adds no path params.
                for (Map.Entry<String, String> entry : model.queryParams().entrySet()) {
                    intent.putParam(entry.getKey(), entry.getValue());
                }
                intent.sourceUri(model.uri());
                intent.requestCode(model.getRequestCode());
                intent.go();
                return null;
            }
        };
        ruleMap.put(MatchRuleEntry.builder().scheme("app").host("router.example").pathPattern("/scan").build(),
                action);
    }
}
