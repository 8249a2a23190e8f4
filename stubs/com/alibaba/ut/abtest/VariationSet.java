/* Stand-in for UT A/B test variation set (outside SDK, not fetched): the variations of one experiment. */
package com.alibaba.ut.abtest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VariationSet implements Iterable<Variation> {
    private final List<Variation> variations;

    VariationSet(List<Variation> variations) {
        this.variations = new ArrayList<>(variations);
    }

    public Variation getVariation(String name) {
        for (Variation variation : variations) {
            if (variation.getName().equals(name)) {
                return variation;
            }
        }
        return null;
    }

    public int size() {
        return variations.size();
    }

    @Override
    public Iterator<Variation> iterator() {
        return variations.iterator();
    }
}
