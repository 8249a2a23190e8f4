/*
 * Tests whether a touch point given in screen coordinates falls inside a view's on-screen
 * rectangle.
 */
package com.alibaba.triver.cannal_engine.event.webembed

import android.view.View

internal fun View.isTouchPointInView(rawX: Int, rawY: Int): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val left = location[0]
    val top = location[1]
    val right = left + measuredWidth
    val bottom = top + measuredHeight
    // Bounds are inclusive and use the measured size: left 100 and width 50 give right 150, so a
    // rawX of 150 counts as inside.
    return rawY <= bottom && rawY >= top && rawX <= right && rawX >= left
}

internal fun View.isTouchPointInView(rawX: Float, rawY: Float): Boolean {
    // Fractional coordinates are truncated toward zero.
    return isTouchPointInView(rawX.toInt(), rawY.toInt())
}
