/*
 * Receives events of type T that were delivered to a manager and passed its filter.
 */
package com.alibaba.wireless.dpl.dx

interface DxEventListener<T> {

    fun onDxEvent(event: T)
}
