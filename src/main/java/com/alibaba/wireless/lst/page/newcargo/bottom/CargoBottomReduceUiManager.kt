/*
 * Drives a bottom tip that shows either reduction info or an error message, rendered by a
 * TurboxManager into dxReduceView. ensureDxCreated builds the view asynchronously, and the setters
 * bind JSON made from the key constants below. An ExposeChecker tracks view and data readiness.
 * The creation callback and each data setter both try an appear event through it. destroy cancels
 * a pending creation and unbinds.
 */
package com.alibaba.wireless.lst.page.newcargo.bottom

import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.iconics.LstIconFont
import com.alibaba.wireless.lst.page.category.R
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter
import com.mikepenz.iconics.typeface.IIcon

import rx.Subscription

class CargoBottomReduceUiManager(val dxReduceView: ViewGroup) {
    companion object {
        val EVENT_TIP_CLICK = "tipViewClick"
        val CARGO_BOTTOM_REDUCE_DX_NAME = "template_cart_bottom_tip_view"
    }

    private val KEY_IS_RICH_TEXT = "isRichText"
    private val KEY_RICH_TEXT = "richText"

    private val KEY_TITLE_TEXT = "titleText"
    private val KEY_BKG_COLOR = "backgroundColor"
    private val KEY_TITLE_COLOR = "titleTextColor"

    private val KEY_SHOW_TIP_TEXT = "showTipText"
    private val KEY_TIP_TEXT = "tipText"

    private val KEY_SHOW_ARROW = "showArrow"
    private val KEY_IS_UP = "isUp"
    
    var turboxManager = TurboxManager()
    var subscription: Subscription? = null

    var exposeChecker = ExposeChecker()

    /**
     * Set true by setReduceError and false by setReduceInfo, so it records which kind of content
     * was bound last.
     */
    var isLastError = false

    private fun isDxCreated(): Boolean {
        return dxReduceView.childCount > 0
    }

    fun ensureDxCreated() {
        if (isDxCreated()) return
        // Creation finishes later in onNext; the subscription is kept so destroy can cancel it.
        subscription = turboxManager
            .create(dxReduceView.context, dxReduceView, CARGO_BOTTOM_REDUCE_DX_NAME, false, false)
            ?.subscribe(object : SubscriberAdapter<View?>() {
                override fun onNext(view: View?) {
                    super.onNext(view)
                    exposeChecker.isViewReady = true
                    // Default look once the view exists: a red title color and an upward arrow.
                    turboxManager.bind(JSONObject().apply {
                        put(KEY_TITLE_COLOR, "#E63D2E")
                        put(KEY_IS_UP, true)
                    }, false)
                    // Data may have been set before the view was ready, so exposure is tried again
                    // here.
                    exposeFromData()
                }
            })
    }

    /**
     * Same effect as setReduceVisibility: both set the container's visibility.
     */
    fun setReduceErrorVisibility(visibility: Int) {
        dxReduceView.visibility = visibility
    }

    fun setReduceVisibility(visibility: Int) {
        dxReduceView.visibility = visibility
    }

    fun setReduceInfo(reduceArray: Any?, actionText: String?) {
        isLastError = false
        exposeChecker.isDataReady = true
        turboxManager.bind(JSONObject().apply<JSONObject> {
            put(KEY_RICH_TEXT, reduceArray)

            put(KEY_IS_RICH_TEXT, true)
            put(KEY_TIP_TEXT, actionText)
            // Tip text and arrow show only with a non-empty actionText: null or "" hides both,
            // while "Go" shows both.
            put(KEY_SHOW_TIP_TEXT, actionText.isNullOrEmpty().not())
            put(KEY_SHOW_ARROW, actionText.isNullOrEmpty().not())
            put(KEY_BKG_COLOR, "#FFF8F0")
        }, false)
        exposeFromData()
    }

    fun setReduceError(msg: String?) {
        isLastError = true
        exposeChecker.isDataReady = true
        turboxManager.bind(JSONObject().apply {
            put(KEY_TITLE_TEXT, msg)
            put(KEY_IS_RICH_TEXT, false)
            put(KEY_SHOW_TIP_TEXT, true)
            // An error always shows the tip with a string resource, and never shows an arrow.
            put(KEY_TIP_TEXT, dxReduceView.context.resources.getString(R.string.common_view))
            put(KEY_SHOW_ARROW, false)
            put(KEY_BKG_COLOR, "#FFE8E6")
        }, false)
        exposeFromData()
    }

    fun getReduceLocationOnScreen(): IntArray {
        // Index 0 receives the screen x and index 1 the screen y.
        val location = IntArray(2)
        dxReduceView.getLocationOnScreen(location)
        return location
    }

    fun setReduceArrowIcon(icon: IIcon) {
        turboxManager.bind(JSONObject().apply {
            // Any icon other than lst_arrow_up binds isUp false, and the arrow is always shown.
            put(KEY_IS_UP, LstIconFont.Icon.lst_arrow_up == icon)
            put(KEY_SHOW_ARROW, true)
        }, false)
    }

    private fun isReadyForExpose(): Boolean {
        return exposeChecker.isReadyForExpose()
    }

    /**
     * Meant to be called when the view becomes visible; it uses the same readiness check as the
     * data path.
     */
    fun exposeFromVisible() {
        if (isReadyForExpose()) {
            turboxManager.onAppear(0)
        }
    }

    private fun exposeFromData() {
        if (isReadyForExpose()) {
            turboxManager.onAppear(0)
        }
    }

    fun destroy() {
        // Cancelling first keeps a late creation callback from binding after the unbind.
        subscription?.unsubscribe()
        turboxManager.unBind()
    }
}
