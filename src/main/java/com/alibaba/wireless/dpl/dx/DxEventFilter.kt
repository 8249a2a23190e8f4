/*
 * Decides whether an event of type T reaches the listener, given the source string of the manager
 * checking it.
 */
package com.alibaba.wireless.dpl.dx

interface DxEventFilter<T> {

    fun acceptDxEvent(event: T, eventSource: String): Boolean
}
