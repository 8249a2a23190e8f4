/*
 * Base for one trace span. Subclasses emit its start and end events, and emitEvent forwards them
 * unchanged to the emitter given at construction.
 */
package com.alibaba.wireless.trace

internal abstract class Block(eventEmitter: EventEmitter) {

    val eventEmitter: EventEmitter

    init {
        this.eventEmitter = eventEmitter
    }

    abstract fun startSync()
    abstract fun finishSync()

    fun emitEvent(name: String, cat: String?, ph: String, args: Map<String, Any>?) {
        eventEmitter.emitEvent(name, cat, ph, args)
    }

}
