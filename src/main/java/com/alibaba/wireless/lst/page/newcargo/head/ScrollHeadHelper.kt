/*
 * Switches the page header between a grey and a white look as the list scrolls. After the bar's
 * first pre-draw, it registers a scroll listener. On each scroll, the bar, the tip and the sticky
 * container's second child turn white with elevation once the first visible item is past position
 * 0, and turn grey otherwise. A DX sticky header is then rebound with a showLine flag.
 */
package com.alibaba.wireless.lst.page.newcargo.head

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder
import com.alibaba.wireless.lst.page.newcargo.widget.RvStickyHeaderContainer

val HEADER_BKG_COLOR = Color.parseColor("#F2F2F2")
val HEADER_STICKY_BKG_COLOR = Color.parseColor("#FFFFFF")

class ScrollHeadHelper(
    val recyclerView: RecyclerView,
    val barView: View,
    val tipView: View,
    val stickyContainer: RvStickyHeaderContainer

) {

    fun watchScroll() {
        barView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first means the scroll listener is added only once, on the
                // first pre-draw.
                barView.viewTreeObserver?.removeOnPreDrawListener(this)

                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        onScroll()
                    }
                })

                return true
            }
        })
    }

    private fun onScroll() {
        // A first visible position of 3 gives white, while 0 or -1 gives grey; a non-linear layout
        // manager also gives grey.
        val needSolid = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()?.let {
            it > 0
        } ?: false

        if (needSolid) {
            barView.setBackgroundColor(HEADER_STICKY_BKG_COLOR)
            getStickContainer()?.apply {
                setBackgroundColor(HEADER_STICKY_BKG_COLOR)
                ViewCompat.setElevation(this, 20f)
            }
            tipView.setBackgroundColor(HEADER_STICKY_BKG_COLOR)
        } else {
            barView.setBackgroundColor(HEADER_BKG_COLOR)
            getStickContainer()?.apply {
                setBackgroundColor(HEADER_BKG_COLOR)
                ViewCompat.setElevation(this, 0f)
            }
            tipView.setBackgroundColor(HEADER_BKG_COLOR)
        }

        // showLine is true only while the header is grey; other view holder types are left
        // untouched.
        stickyContainer.peekStickyHeaderViewHolder()?.let {
            if (it is FlexibleDxViewHolder) {
                val dxManager = it.dxManager
                val data = JSONObject()
                data["showLine"] = !needSolid
                dxManager.bindData(it.itemView, data, -1, false)
            }
        }
    }

    // Only the child at index 1 is styled; with fewer than two children nothing is colored.
    private fun getStickContainer(): View? {
        return if (stickyContainer.childCount > 1) {
            stickyContainer.getChildAt(1)
        } else {
            null
        }
    }

}
