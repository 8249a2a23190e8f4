/* Stand-in for the on-device vision SDK's timings (outside SDK, not fetched): named costs in ms. */
package com.ant.phone.xmedia.api.utils;

import java.util.HashMap;
import java.util.Map;

public class TimeEvent {
    private final Map<String, Long> costs = new HashMap<>();

    public void setCost(String name, long cost) {
        costs.put(name, cost);
    }

    public long getCost(String name) {
        Long c = costs.get(name);
        return c == null ? 0 : c;
    }

    public long getTotalCost(String[] names) {
        long total = 0;
        for (String n : names) {
            total += getCost(n);
        }
        return total;
    }
}
