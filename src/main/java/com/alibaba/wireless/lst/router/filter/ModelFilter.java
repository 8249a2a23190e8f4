package com.alibaba.wireless.lst.router.filter;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * Runs on every model before it is matched; returning null stops the routing.
 */
public interface ModelFilter {
    RoutingModel call(RoutingModel model);
}
