/*
 * Drives a cart's bottom bar that is rendered from a template through TurboxManager.
 * ensureDxCreated inflates the template into dxBottomView once, and each setter then binds a small
 * JSONObject holding only the keys it changes. Exposure (onAppear(0)) is gated by exposeChecker.
 * The view flag is set when template creation emits its view, and the data flag is set when the
 * bar is made visible, so exposure fires from whichever of the two arrives last. destroy cancels a
 * pending creation and unbinds.
 */
package com.alibaba.wireless.lst.page.newcargo.bottom

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.page.newcargo.CargoABTestHelper
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter
import rx.Subscription

class CargoBottomUiManager(val dxBottomView: ViewGroup) {
    private val KEY_IS_SELECTED = "isSelected"
    private val KEY_TOTAL_MONEY = "totalMoneyText"
    private val KEY_KIND_TEXT = "kindText"
    private val KEY_COUNT_TEXT = "countText"
    private val KEY_CARRIAGE_FEE_TEXT = "carriageFeeText"
    private val KEY_CONFIRM_ENABLE = "confirmEnable"
    private val KEY_CONFIRM_TEXT = "confirmText"
    private val KEY_SHOW_CONFIRM_INFO = "showConfirmInfo"
    private val KEY_SELECTED_TEXT = "selectedText"

    companion object {
        val EVENT_BOTTOM_CHECK_ALL = "bottomSelect"
        val EVENT_BOTTOM_CONFIRM = "confirmClick"
        val CARGO_BOTTOM_DX_NAME = "template_cart_bottom_view_android"
    }

    var turboxManager = TurboxManager()

    /**
     * Creation is judged by whether the container has any child view, so any child already added
     * to dxBottomView also counts as created.
     */
    private fun isBottomDxCreated() = dxBottomView.childCount > 0

    /**
     * 创建底部Dx布局，已创建时不重复创建
     */
    fun ensureDxCreated() {
        if (isBottomDxCreated()) {
            return
        }
        // AB配置的模板名优先，为空时使用默认模板
        var bottomDxName = CargoABTestHelper.bottomUiConfigName()
        if (TextUtils.isEmpty(bottomDxName)) {
            bottomDxName = CARGO_BOTTOM_DX_NAME
        }
        // Creation is asynchronous, and the Subscription is kept so destroy can cancel it. If
        // create returns null, nothing is subscribed and subscription stays null.
        subscription = turboxManager.create(dxBottomView.context, dxBottomView, bottomDxName, false, false)?.subscribe(object : SubscriberAdapter<View>() {
            override fun onNext(t: View?) {
                super.onNext(t)
                // Marks the view half of exposure readiness. Exposure fires here only if
                // setBottomVisibility(View.VISIBLE) already ran.
                exposeChecker.isViewReady = true
                turboxManager.bind(JSONObject().apply {
                    put(KEY_SELECTED_TEXT, "全选")
                }, false)
                exposeFromData()
            }
        })
    }

    fun setBottomVisibility(visibility: Int) {
        dxBottomView.visibility = visibility
        // INVISIBLE or GONE clears data readiness, so later exposeFromVisible calls do nothing
        // until the bar is visible again.
        exposeChecker.isDataReady = visibility == View.VISIBLE
        exposeFromData()
    }

    fun setBottomCheckAll(isAll: Boolean) {
        val jo = JSONObject()
        // The selection state is sent as the string "true" or "false", while confirmEnable is sent
        // as a Boolean.
        jo.put(KEY_IS_SELECTED, isAll.toString())
        turboxManager.bind(jo, false)
    }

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

    private fun isReadyForExpose(): Boolean {
        return exposeChecker.isReadyForExpose()
    }

    fun setBottomAmountText(amount: String) {
        val jo = JSONObject()
        jo.put(KEY_TOTAL_MONEY, amount)
        turboxManager.bind(jo, false)
    }

    fun setBottomConfirmInfoVisibility(visibility: Int) {
        val jo = JSONObject()
        // The template receives a Boolean, not the Android visibility constant.
        jo.put(KEY_SHOW_CONFIRM_INFO, visibility == View.VISIBLE)
        turboxManager.bind(jo, false)
    }

    fun setBottomTotalInfoText(skuKindsTotal: Int, quantityTotal: Int, carriageFeeInfoText: String?) {
        // Only null falls back to the fixed default text, and an empty string is bound as is.
        val carriageInfoText = carriageFeeInfoText ?: "不含券优惠和运费"
        val jo = JSONObject()
        // With skuKindsTotal 3 and quantityTotal 12, this binds "3种" and "12件".
        jo.put(KEY_KIND_TEXT, String.format("%d种", skuKindsTotal))
        jo.put(KEY_COUNT_TEXT, String.format("%d件", quantityTotal))
        jo.put(KEY_CARRIAGE_FEE_TEXT, carriageInfoText)
        turboxManager.bind(jo, false)
    }

    fun setBottomActionEnable(enable: Boolean) {
        val jo = JSONObject()
        jo.put(KEY_CONFIRM_ENABLE, enable)
        turboxManager.bind(jo, false)
    }

    fun setBottomActionText(text: String) {
        val jo = JSONObject()
        jo.put(KEY_CONFIRM_TEXT, text)
        turboxManager.bind(jo, false)
    }

    fun destroy() {
        subscription?.unsubscribe()
        turboxManager.unBind()
    }

    /**
     * Set by ensureDxCreated and cancelled in destroy.
     */
    var subscription: Subscription? = null
    /**
     * Shared readiness flags, written by ensureDxCreated and setBottomVisibility.
     */
    var exposeChecker = ExposeChecker()

}
