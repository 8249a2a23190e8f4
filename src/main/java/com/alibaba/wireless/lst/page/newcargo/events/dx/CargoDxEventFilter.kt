/*
 * Accepts a DX event only when the event-source value in its root view's data equals the given
 * source. Missing root view or data yields null for that comparison.
 */
package com.alibaba.wireless.lst.page.newcargo.events.dx

import com.alibaba.wireless.dpl.dx.DxEventFilter
import com.alibaba.wireless.dpl.dx.KEY_DATA_EVENT_SOURCE

class CargoDxEventFilter : DxEventFilter<CargoDxEvent> {
    override fun acceptDxEvent(event: CargoDxEvent, eventSource: String): Boolean {
        val currentEventSource = event.runtimeContext.rootView?.data?.get(KEY_DATA_EVENT_SOURCE)
        return eventSource == currentEventSource
    }
}
