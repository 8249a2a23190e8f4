/*
 * Lines up a bubble's pointer triangle with the horizontal center of an anchor view, once, after
 * the first layout pass, by measuring both in window coordinates.
 */
package com.alibaba.wireless.lst.page.newcargo.preset

import android.view.View
import android.view.ViewTreeObserver

import com.alibaba.wireless.dpl.widgets.bubble.BubbleLayout

class PresetTipHelper(
        val bubbleLayout: BubbleLayout,
        val anchor: View
) {

    fun adjustOffset() {
        anchor.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val location = intArrayOf(0, 0)
                anchor.getLocationInWindow(location)
                val anchorX = location[0] + anchor.width / 2

                bubbleLayout.getLocationInWindow(location)
                val bubbleX = location[0] + bubbleLayout.width / 2

                // Offset is anchor center minus bubble center. For example, an anchor at x=100
                // with width 40 (center 120) and a bubble at x=50 with width 200 (center 150) give
                // -30.
                bubbleLayout.setTriangleOffset(anchorX - bubbleX)

                anchor.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
    }
}
