/* Stand-in for UT tracking hit builders (outside SDK, not fetched): build a hit as a map of fields. */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders fill a string map, and build returns a copy of it. Null keys are dropped, and later
 * properties replace earlier ones.
 */
public class UTHitBuilders {
    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mHit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String page, String control) {
            setProperty("_field_event_id", "2101");
            setProperty("_field_page", page);
            setProperty("_field_arg1", page + "_" + control);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String event) {
            setProperty("_field_event_id", "19999");
            setProperty("_field_arg1", event);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            setProperty("_field_page", page);
            return this;
        }
    }
}
