package com.alibaba.wireless.lst.router.base;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

import java.util.Map;

/**
 * Implemented by the generated classes in com.alibaba.wireless.lst.router.gen.register.*, which
 * put their page rules into the router's map.
 */
public interface IRouteRegister {
    void register(Map<MatchRuleEntry, IRouterAction> ruleMap);
}
