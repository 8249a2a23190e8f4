// Stand-in for DinamicX's control event bus (outside renderer, not fetched): keeps the events
// posted (nothing is relaid out by the plain renderer).
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.ArrayList;
import java.util.List;

public class DXControlEventCenter {
    private final List<DXEvent> posted = new ArrayList<>();

    public void postEvent(DXEvent event) {
        posted.add(event);
    }

    public List<DXEvent> getPostedEvents() {
        return posted;
    }
}
