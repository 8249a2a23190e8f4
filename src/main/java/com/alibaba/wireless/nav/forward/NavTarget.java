/*
 * A router action that also supplies the match rule entry deciding which routing models it
 * handles.
 */
package com.alibaba.wireless.nav.forward;

import com.alibaba.wireless.lst.router.base.IRouterAction;
import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

public interface NavTarget extends IRouterAction {

    /**
     *
     * @return {@link com.alibaba.wireless.lst.router.model.RoutingModel}的匹配参数
     */
    MatchRuleEntry getMatchRuleEntry();
}
