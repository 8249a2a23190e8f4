/*
 * Stand-in for UT A/B testing (outside SDK, not fetched; no experiment server here).
 * Experiments are kept in memory by component and module (none by default, so callers take their
 * defaults); setVariations puts one in. activateServer remembers the last data track handed on.
 */
package com.alibaba.ut.abtest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UTABTest {
    private static final Map<String, List<Variation>> sExperiments = new ConcurrentHashMap<>();
    private static volatile String sActivateTrackId;

    public static VariationSet activate(String component, String module) {
        List<Variation> list = sExperiments.get(component + "/" + module);
        return new VariationSet(list == null ? new ArrayList<Variation>() : list);
    }

    public static void activateServer(String dataTrack) {
        sActivateTrackId = dataTrack;
    }

    public static String getAppActivateTrackId() {
        return sActivateTrackId;
    }

    /** Puts an experiment's variations (name -> value) under a component and module. */
    public static void setVariations(String component, String module, Map<String, String> values) {
        List<Variation> list = new ArrayList<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            list.add(new Variation(e.getKey(), e.getValue()));
        }
        sExperiments.put(component + "/" + module, list);
    }
}
