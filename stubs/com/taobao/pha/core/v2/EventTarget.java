// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): container events.
package com.taobao.pha.core.v2;

import com.alibaba.fastjson.JSONObject;

public class EventTarget {
    public static class Event {
        public final String eventName;
        public final JSONObject data;
        public final long timestamp;

        public Event(String eventName, JSONObject data) {
            this.eventName = eventName;
            this.data = data;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public interface IEventListener {
        void onEvent(Event event);
    }
}
