/*
 * Groups trace event phase codes by kind. Each constant's type is the one-letter ph value written
 * into a TraceEvent, e.g. Duration.BEGIN gives B. SyncBlock uses Duration and TimeLine uses
 * Instant.
 */
package com.alibaba.wireless.trace

class TraceType {

    enum class Duration private constructor(val type: String) {
        BEGIN("B"),
        END("E")
    }

    enum class Complete private constructor(val type: String) {
        DEFAULT("X")
    }

    enum class Instant private constructor(val type: String) {
        DEFAULT("i")
    }

    enum class Counter private constructor(val type: String) {
        DEFAULT("C")
    }

    enum class Async private constructor(val type: String) {
        START("b"),
        INSTANT("n"),
        END("e")
    }

    enum class Flow private constructor(val type: String) {
        START("s"),
        STEP("t"),
        END("f")
    }
}
