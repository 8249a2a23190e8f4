/*
 * Lazily inflates a dynamic tip view into the given container and binds JSON to it. bindData
 * creates the view on first use through the page manager's IDxManager. setInfoTipVisibility sends
 * an appear event whenever the container ends up visible.
 */
package com.alibaba.wireless.lst.page.newcargo.bottom

import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.dx.IDxManager
import com.alibaba.wireless.lst.page.newcargo.dx.DxPageManager

import rx.Subscription

class CargoBottomInfoTipUIManager(
    var container: ViewGroup,
    var pageManager: DxPageManager
) {
    var view: View? = null
    var dxManager: IDxManager? = null
    var subscription: Subscription? = null

    private fun isDxCreated(): Boolean {
        // Any child in the container counts as created, so creation runs only while the container
        // is empty.
        return container.childCount > 0
    }

    fun ensureDxCreated() {
        if (isDxCreated()) return
        dxManager = pageManager.createDxManager("lst_cart_remind_tip_view")
        view = dxManager?.createView(container.context)
        // If no view was produced, nothing is added, so the next bindData tries creation again.
        if (null != view) {
            container.addView(view)
        }
    }

    fun bindData(jsonObject: JSONObject) {
        ensureDxCreated()
        view?.let {
            dxManager?.bindData(it, jsonObject, 0)
        }
    }

    fun setInfoTipVisibility(visibility: Int) {
        container.visibility = visibility
        if (container.visibility == View.VISIBLE) {
            // Before the first bindData dxManager is null, so showing the container reports
            // nothing.
            dxManager?.onAppear(0)
        }
    }
}
