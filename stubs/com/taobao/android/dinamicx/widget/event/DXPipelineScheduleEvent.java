// Stand-in for DinamicX's relayout request (outside renderer, not fetched).
package com.taobao.android.dinamicx.widget.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

public class DXPipelineScheduleEvent extends DXEvent {
    public static final long EVENT_ID = 18903999933159L;
    /** the node whose tree is to be rendered again */
    public DXWidgetNode sender;

    public DXPipelineScheduleEvent() {
        super(EVENT_ID);
    }
}
