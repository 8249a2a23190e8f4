/*
 * Root object that flush serializes: the event list plus the display time unit.
 */
package com.alibaba.wireless.trace

import java.io.Serializable
import java.util.LinkedList

class TraceReporter : Serializable {

    val traceEvents: LinkedList<TraceEvent>
    var displayTimeUnit = "ms"

    init {
        traceEvents = LinkedList()
    }

}
