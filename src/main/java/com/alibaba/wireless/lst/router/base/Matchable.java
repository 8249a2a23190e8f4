package com.alibaba.wireless.lst.router.base;

import com.alibaba.wireless.lst.router.model.MatchRuleEntry;

/**
 * A rule decided by code instead of scheme, host and path.
 */
public interface Matchable {
    boolean matchable(String url, MatchRuleEntry matchRuleEntry);
}
