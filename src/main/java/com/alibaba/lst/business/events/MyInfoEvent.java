/*
 * Carries a named event with a parameter map, stored as the same reference without copying.
 */
package com.alibaba.lst.business.events;

import java.util.Map;

public class MyInfoEvent {
    public Map<String, Object> params;
    public String name;

    public MyInfoEvent(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }
}
