/* Stand-in for AppMonitor dimension set (outside SDK, not fetched): the dimension names of a monitor point. */
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }

    public DimensionSet addDimension(Dimension dimension) {
        return addDimension(dimension.name);
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
