/*
 * Owns one created view and the data rendered into it. bind replaces or merges the accumulated
 * data, then renders a copy through DXViewCreator, and any failure in that step is sent as a
 * tracker event. The companion initializer registers a one-argument TinyScript function, which
 * publishes a NotifyDataChangedEvent on EasyRxBus carrying the position read from the passed
 * object. That registration runs once, when the class is first initialized.
 */
package com.alibaba.wireless.dpl.dx

import android.content.Context
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.dx.event.NotifyDataChangedEvent
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.tinyscript.Evaluator
import com.alibaba.wireless.lst.tinyscript.TinyScript
import com.alibaba.wireless.lst.tinyscript.Value
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.util.tryWith

/**
 * Scripts call this function with a single object argument.
 */
internal val TINY_FUNC_NAME_NOTIFY_DATA_CHANGED = "notifyDataChanged"

internal class DxViewManager {
    /**
     * The most recently created view; bind always renders into this one.
     */
    private var dxView: View? = null
    private val EXCEPTION_PAGE = "DxViewManager"

    private val dxViewCreator: DXViewCreator = DXViewCreator()
    /**
     * Accumulates data across bind calls.
     */
    private val data = JSONObject()

    fun bind(data: JSONObject?, clear: Boolean = true) {
        tryWith(
            handler = {
                LstTracker.newCustomEvent(EXCEPTION_PAGE).arg1("Bind")
                    .property("exception", Log.getStackTraceString(it)).send()
            }
        ) {
            fillData(data, clear)
            // A shallow copy is rendered, so later fills do not change the map already handed to
            // the renderer.
            onBindData(cloneMapData())
        }
    }

    private fun fillData(data: JSONObject?, clear: Boolean) {
        // For example, bind({a:1}, false) followed by bind({b:2}, false) renders a and b, while
        // clear=true renders only b; null data always clears.
        if (data == null || clear) {
            this.data.clear()
        }
        if (data != null) {
            this.data.putAll(data.innerMap)
        }
    }

    private fun cloneMapData(): Map<String, Any?> {
        return HashMap<String, Any?>(data.innerMap)
    }

    fun createView(context: Context, name: String, url: String?, version: Int, evaluator: Evaluator?): View? {
        dxView = dxViewCreator.create(context, name, url, version, null, evaluator)
        return dxView
    }

    fun onBindData(data: Map<String, Any?>) {
        // The position argument passed to render is fixed at 0.
        dxViewCreator.render(dxView, JSONObject(data), 0)
    }

    fun onAppear(index: Int) {
    }

    fun destroy() {
        dxViewCreator.release()
    }

    companion object {
        init {
            TinyScript.singleInstance().registerFunction(
                TINY_FUNC_NAME_NOTIFY_DATA_CHANGED,
                1,
                object : TinyScript.Callable {
                    override fun call(evaluator: Evaluator?, args: Array<out Value>): Value {
                        // An object value carries the JSON payload
                        if (args.size == 1 && args[0].type == Value.OBJECT) {
                            val data = args[0].jsonVal
                            val position: Int = tryWith {
                                // A missing position gives -1.
                                data[KEY_DATA_DATA_POSITION]?.toString()?.toInt()
                            } ?: -1
                            EasyRxBus.getDefault()
                                .publish(NotifyDataChangedEvent::class.java, NotifyDataChangedEvent(position, data))
                        }
                        // Returns Value(0) whether or not an event was published.
                        return Value(0)
                    }
                }
            )
        }
    }
}
