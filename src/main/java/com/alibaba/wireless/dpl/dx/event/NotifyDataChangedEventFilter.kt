/*
 * Filter that accepts a data-changed event only for the event source named inside its data.
 */
package com.alibaba.wireless.dpl.dx.event

import com.alibaba.wireless.dpl.dx.DxEventFilter
import com.alibaba.wireless.dpl.dx.KEY_DATA_EVENT_SOURCE

class NotifyDataChangedEventFilter : DxEventFilter<NotifyDataChangedEvent> {
    override fun acceptDxEvent(event: NotifyDataChangedEvent, eventSource: String): Boolean {
        // A missing key gives null, which never equals the non-null eventSource, so that event is
        // rejected.
        return eventSource == event.data[KEY_DATA_EVENT_SOURCE]
    }
}
