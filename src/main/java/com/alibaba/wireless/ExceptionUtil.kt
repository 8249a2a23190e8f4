/*
 * Runs the block and returns its result, or exceptionValue if it throws. The throwable goes to
 * handler if one is given and is printed otherwise.
 */
package com.alibaba.wireless

fun <T> tryWith(
    exceptionValue: T? = null,
    handler: ((Throwable) -> Unit)? = null,
    block: () -> T
): T? {
    var t: T? = exceptionValue
    try {
        t = block()
    } catch (e: Throwable) {
        if (handler != null) {
            handler.invoke(e)
        } else {
            e.printStackTrace()
        }
    }
    return t
}
