/* Stand-in for business-error aggregation kinds (outside SDK, not fetched). */
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK, CONTENT
}
