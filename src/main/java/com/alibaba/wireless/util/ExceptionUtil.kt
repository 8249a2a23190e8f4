/*
 * Runs a block and returns its result, or exceptionValue after any Throwable goes to handler or is
 * printed.
 */
package com.alibaba.wireless.util

fun <T> tryWith(exceptionValue: T?=null, handler: ((Throwable) -> (Unit))? = null, block: () -> (T)): T? {
    var innerResult = exceptionValue
    try {
        innerResult = block()
    } catch (t: Throwable) {
        handler?.invoke(t) ?: t.printStackTrace()
    }
    return innerResult
}
