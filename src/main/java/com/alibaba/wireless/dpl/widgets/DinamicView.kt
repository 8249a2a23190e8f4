package com.alibaba.wireless.dpl.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.dx.DxManager
import com.alibaba.wireless.dpl.dx.IDxManager

/**
 * Shows one DX template, given by its config (name, url, version), and binds data to it.
 */
class DinamicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var dxManager: IDxManager? = null

    /** Replaces any template shown before; a null config leaves the view empty. */
    fun createView(templateInfo: JSONObject?) {
        dxManager?.destroy()
        removeAllViews()
        dxManager = templateInfo?.let { DxManager(it) }
        dxManager?.let { addView(it.createView(context)) }
    }

    /** Shows the template of that name, as the template manager has it cached. */
    fun create(name: String) {
        createView(JSONObject().fluentPut("name", name))
    }

    fun bindData(data: JSONObject, position: Int) {
        if (childCount > 0) {
            dxManager?.bindData(getChildAt(0), data, position)
        }
    }
}
