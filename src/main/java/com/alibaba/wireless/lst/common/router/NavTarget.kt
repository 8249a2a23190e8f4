/*
 * A router action that also supplies the MatchRuleEntry deciding which URI strings it handles.
 */
package com.alibaba.wireless.lst.common.router

import com.alibaba.wireless.lst.router.base.IRouterAction
import com.alibaba.wireless.lst.router.model.MatchRuleEntry

interface NavTarget : IRouterAction {
    /**
     * 注册路由规则
     */
    fun getMatchRuleEntry(): MatchRuleEntry?
}
