/* Stand-in for UT A/B test variation (outside SDK, not fetched): a named value. */
package com.alibaba.ut.abtest;

public class Variation {
    private final String name;
    private final String value;

    public Variation(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValueAsString(String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public boolean getValueAsBoolean(boolean defaultValue) {
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
