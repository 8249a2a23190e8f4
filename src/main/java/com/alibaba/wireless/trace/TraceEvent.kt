package com.alibaba.wireless.trace

import java.io.Serializable

/**
 * For understanding information in trace event.
 */
class TraceEvent : Serializable {
    var name: String? = null
    var cat: String? = null
    var ph: String? = null
    var ts: Long? = null
    /*
      A process ID and a thread ID
     */
    var pid: Long? = null
    var tid: Long? = null

    var args: Map<String, Any>? = null
}
