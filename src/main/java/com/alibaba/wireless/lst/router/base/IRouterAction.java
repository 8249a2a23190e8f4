package com.alibaba.wireless.lst.router.base;

import com.alibaba.wireless.lst.router.model.RoutingModel;

/**
 * What the router does with a model that matched the action's rule.
 */
public interface IRouterAction<T extends RoutingModel, R> {
    R call(T model);
}
