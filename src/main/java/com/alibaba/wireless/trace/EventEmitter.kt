/*
 * Sink for trace events. TimeLine implements it and Block forwards to it.
 */
package com.alibaba.wireless.trace

interface EventEmitter {
    fun emitEvent(name: String, cat: String?, ph: String, args: Map<String, Any>?)
}
