/*
 * Maps address codes to raw JSON address-list strings in an unsynchronized in-memory HashMap, so
 * repeated lookups can skip the network.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import java.util.HashMap;
import java.util.Map;

public class AddressCache {

    private Map<String, String> cacheMap = new HashMap<>();

    public String getCache(String key) {
        return cacheMap.get(key);
    }

    public void setCache(String key, String str) {
        cacheMap.put(key, str);
    }

    public void removeCache(String key) {
        cacheMap.remove(key);
    }
}
