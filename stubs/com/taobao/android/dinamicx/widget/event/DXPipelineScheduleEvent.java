// Stand-in for DinamicX's relayout request (outside renderer, not fetched).
package com.taobao.android.dinamicx.widget.event;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXPipelineScheduleEvent extends DXEvent {
    public static final long EVENT_ID = 18903999933159L;

    public DXPipelineScheduleEvent() {
        super(EVENT_ID);
    }
}
