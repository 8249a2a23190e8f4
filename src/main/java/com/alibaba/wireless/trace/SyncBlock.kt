/*
 * Marks a synchronous span. startSync emits a begin-phase event and finishSync emits an end-phase
 * event, both with the same name, a null category and the same args.
 */
package com.alibaba.wireless.trace

internal class SyncBlock(eventEmitter: EventEmitter, name: String, args: Map<String, Any>?) : Block(eventEmitter) {

    val name: String
    val args: Map<String, Any>?

    init {
        this.name = name
        this.args = args
    }

    override fun startSync() {
        emitEvent(name, null, TraceType.Duration.BEGIN.type, args)
    }

    override fun finishSync() {
        emitEvent(name, null, TraceType.Duration.END.type, args)
    }

}
