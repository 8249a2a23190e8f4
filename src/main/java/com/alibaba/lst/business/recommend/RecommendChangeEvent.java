/*
 * Wraps a list of adapter items in a public field, storing the reference without copying it.
 */
package com.alibaba.lst.business.recommend;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class RecommendChangeEvent {

    public List<AbstractFlexibleItem> mItems;

    public RecommendChangeEvent(List<AbstractFlexibleItem> items) {
        mItems = items;
    }
}
