/*
 * Wraps a view created by an IDxManager in a FlexibleAdapter view holder and sends binding back to
 * that same manager. The companion factory creates the view, stores the manager on the holder and
 * sets the layout, so holders built through it are ready for bindData.
 */
package com.alibaba.wireless.lst.page.newcargo.items.dx

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.dx.IDxManager
import com.alibaba.wireless.lst.common.utils.ScreenUtil

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class FlexibleDxViewHolder(val view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
    /**
     * Must be set before bindData runs; the factory does this, but a holder built directly leaves
     * it uninitialized.
     */
    lateinit var dxManager: IDxManager

    fun bindData(data: JSONObject, position: Int) {
        dxManager.bindData(view, data, position)
    }

    companion object {

        /**
         * dx Item 创建方法
         */
        fun createDxItemViewHolder(context: Context, dxManager: IDxManager, adapter: FlexibleAdapter<*>): FlexibleDxViewHolder {
            val holder = FlexibleDxViewHolder(dxManager.createView(context), adapter)
            holder.dxManager = dxManager
            // Replaces the view's layout params: full width, content height, 9dp left and right
            // margins.
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = ScreenUtil.dpToPx(9)
            params.rightMargin = ScreenUtil.dpToPx(9)
            holder.view.layoutParams = params
            return holder
        }
    }
}
