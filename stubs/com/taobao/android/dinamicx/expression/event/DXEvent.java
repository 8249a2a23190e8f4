// Stand-in for DinamicX's event (outside renderer, not fetched): an event id plus named args.
package com.taobao.android.dinamicx.expression.event;

import java.util.HashMap;
import java.util.Map;

public class DXEvent {
    protected long eventId;
    protected Map<String, Object> args = new HashMap<>();

    public DXEvent(long eventId) {
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Map<String, Object> getArgs() {
        return args;
    }

    public void setArgs(Map<String, Object> args) {
        this.args = args;
    }
}
