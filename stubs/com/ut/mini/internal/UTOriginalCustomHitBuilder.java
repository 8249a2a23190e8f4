/* Stand-in for UT tracking raw hit builder (outside SDK, not fetched): page, event id, three args and properties. */
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> properties) {
        setProperties(properties);
        setProperty("_field_page", page);
        setProperty("_field_event_id", String.valueOf(eventId));
        setProperty("_field_arg1", arg1);
        setProperty("_field_arg2", arg2);
        setProperty("_field_arg3", arg3);
    }
}
