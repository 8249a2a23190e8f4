package com.alibaba.wireless.lst.router.filter;

import com.alibaba.wireless.lst.router.model.RoutingModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The router's filters, run in the order they were added.
 */
public class Filters {
    private final List<ModelFilter> mFilters = new CopyOnWriteArrayList<>();

    public void add(ModelFilter filter) {
        mFilters.add(filter);
    }

    /**
     * Null when a filter stopped the model.
     */
    public RoutingModel check(RoutingModel model) {
        for (ModelFilter filter : mFilters) {
            model = filter.call(model);
            if (model == null) {
                return null;
            }
        }
        return model;
    }

    /**
     * The url as the filters leave it.
     */
    public String check(String url) {
        RoutingModel model = new RoutingModel();
        model.uri = url;
        model = check(model);
        return model == null ? null : model.uri;
    }
}
