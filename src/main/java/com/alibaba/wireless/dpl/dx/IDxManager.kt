/*
 * Declares what a DX manager offers its host, and the keys that bindData writes into data: the
 * event source and the item position.
 */
package com.alibaba.wireless.dpl.dx

import android.content.Context
import android.view.View

import com.alibaba.fastjson.JSONObject

val KEY_DATA_EVENT_SOURCE = "key_data_event_source"
val KEY_DATA_DATA_POSITION = "key_data_position"

interface IDxManager {

    /**
     * Defaults to false, and DxManager keeps this default.
     */
    fun isTiny(): Boolean {
        return false
    }

    fun <T> registerDxEvent(clz: Class<T>, filter: DxEventFilter<T>? = null)
    fun <T: Any> registerDxEventListener(clz: Class<T>,  listener: DxEventListener<T>)
    fun createView(context: Context): View
    /**
     * With clear=true, each bind replaces the previously bound data.
     */
    fun bindData(view: View, data: JSONObject, position: Int, clear: Boolean = true)
    fun destroy()
    fun onAppear(index: Int)
}
