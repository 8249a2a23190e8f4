/*
 * Three loops write the same 1-based position numbers, baseIndex + i + 1, onto different carriers.
 * They use the __index__ field of Offer objects, or an Integer or a String under the "__index__"
 * key of JSON items. A null list does nothing.
 */
package com.alibaba.lst.business.tracker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;

import java.util.List;

/**
 * Numbers the offers of a list by position (1-based, after baseIndex) into "__index__", which the
 * tracking spm strings end with.
 */
public class OfferIndexer {

    private static final String KEY_INDEX = "__index__";

    public static void addIndex(List<Offer> offers) {
        addIndex(0, offers);
    }

    /**
     * E.g. baseIndex 20 over three offers writes 21, 22, 23.
     */
    public static void addIndex(int baseIndex, List<Offer> offers) {
        if (offers == null) {
            return;
        }
        for (int i = 0; i < offers.size(); i++) {
            Offer offer = offers.get(i);
            // A null entry is skipped but still uses up its number, so later items keep their list
            // positions.
            if (offer != null) {
                offer.__index__ = baseIndex + i + 1;
            }
        }
    }

    public static void addIndexForJSONObject(int baseIndex, List<JSONObject> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.get(i);
            if (item != null) {
                item.put(KEY_INDEX, baseIndex + i + 1);
            }
        }
    }

    /**
     * Gives the same numbers as addIndexForJSONObject, stored as text, e.g. "21" instead of 21.
     */
    public static void addIndexStr(int baseIndex, List<JSONObject> items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.get(i);
            if (item != null) {
                item.put(KEY_INDEX, String.valueOf(baseIndex + i + 1));
            }
        }
    }
}
