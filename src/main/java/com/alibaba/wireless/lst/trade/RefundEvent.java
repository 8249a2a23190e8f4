package com.alibaba.wireless.lst.trade;

import java.util.HashMap;
import java.util.Map;

/** A change on the refund form, posted on the screen's bus: event key to value. */
public class RefundEvent {
    public Map<String, Object> params = new HashMap<>();

    public RefundEvent(String key, Object value) {
        params.put(key, value);
    }
}
