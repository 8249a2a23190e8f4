/*
 * Event carrying a filter change, either as one key with a value or as a whole map of string
 * pairs. The constants are the key names used with it.
 */
package com.alibaba.wireless.lst.page.search.result.events;

import java.util.HashMap;

public class KeyValueFilterEvent {
    public static final String KEY_IMPORT = "filtOfferTags";
    public static final String KEY_DESCEND_ORDER = "descendOrder";
    public static final String KEY_SORT_TYPE = "sortType";
    public static final String KEY_ALIDELIVERY = "aliDelivery";
    public static final String KEY_PRICE_START = "priceStart";
    public static final String KEY_PRICE_END = "priceEnd";
    public static final String KEY_FILT_TAGS = "filtTags";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_EXTENDWORDS_TYPE = "extendwords_type";
    public static final String KEY_BEGIN_PAGE = "beginPage";
    public static final String KEY_ENABLECOMMONSORT = "enableCommonSort";
    /**
     * Set only by the map constructor, and the key and value constructors leave it null. The map
     * constructor in turn leaves key and value null, so a receiver must check which form it got.
     */
    public HashMap<String, String> map;
    public String key;
    public Object value;

    public KeyValueFilterEvent() {}

    /**
     * The int is boxed into value as an Integer, while the other constructor stores a String. A
     * receiver must check the type before casting.
     */
    public KeyValueFilterEvent(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public KeyValueFilterEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValueFilterEvent(HashMap<String, String> map) {
        this.map = map;
    }
}
