/*
 * Gives each list item its own template renderer and event routing. bindData tags the caller's
 * data with this instance's event source and position before binding. registerDxEvent subscribes
 * to EasyRxBus for an event class and runs each event through the optional filter with that
 * source. Accepted events go to onDxEventFiltered, which calls the listener stored for the same
 * class by registerDxEventListener. destroy unsubscribes every bus subscription and unbinds the
 * renderer.
 */
package com.alibaba.wireless.lst.page.newcargo.dx

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.dpl.dx.DxEventFilter
import com.alibaba.wireless.dpl.dx.DxEventListener
import com.alibaba.wireless.dpl.dx.IDxManager
import com.alibaba.wireless.dpl.dx.KEY_DATA_DATA_POSITION
import com.alibaba.wireless.dpl.dx.KEY_DATA_EVENT_SOURCE
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxModel
import com.alibaba.wireless.lst.page.newcargo.turbox.TurboxManager
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter
import com.alibaba.wireless.util.safeUnsubscribe
import rx.Subscription

/**
 * 每个Item自己管理自己的事件
 */
class DxManager(private val dxModel: DxModel) : IDxManager {
    /**
     * Lazy, so the renderer is built on first use by createView, bindData, onAppear or destroy.
     */
    private val turboxManager: TurboxManager by lazy { TurboxManager(false) }

    fun getEventSource(): String {
        // DxManager does not override hashCode, so the identity hash serves as the source that
        // filters compare against.
        return hashCode().toString()
    }

    override fun createView(context: Context): View {
        return turboxManager.create(context, dxModel.getTemplateModel(), false)
    }

    override fun bindData(view: View, data: JSONObject, position: Int, isMulti: Boolean) {
        // Mutates the caller's JSONObject in place.
        data[KEY_DATA_EVENT_SOURCE] = getEventSource()
        // A negative position leaves any existing position key unchanged.
        if (position >= 0) {
            data[KEY_DATA_DATA_POSITION] = position
        }
        turboxManager.bind(data, isMulti)
    }

    override fun <T> registerDxEvent(clz: Class<T>, filter: DxEventFilter<T>?) {
        // 同一事件类型重复注册时，取消之前的订阅
        dxEventSubscriptionMap.put(clz, EasyRxBus.getDefault().subscribe(clz,
                object : SubscriberAdapter<T>() {
                    override fun onNext(t: T) {
                        super.onNext(t)
                        // A null filter accepts every event of the class.
                        if (filter == null || filter.acceptDxEvent(t, getEventSource())) {
                            onDxEventFiltered(clz, t)
                        }
                    }
                },
                false))?.apply {
            // HashMap.put returns the subscription previously stored for this class, and that one
            // is cancelled here. On the first registration put returns null and this is skipped.
            safeUnsubscribe()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> registerDxEventListener(clz: Class<T>, listener: DxEventListener<T>) {
        // One listener per class, and a later registration replaces the earlier one.
        dxEventListenersMap[clz] = listener as DxEventListener<Any>
    }

    fun <T> onDxEventFiltered(clz: Class<T>, event: T) {
        // Events of a class with no registered listener are dropped.
        dxEventListenersMap[clz]?.onDxEvent(event as Any)
    }

    override fun destroy() {
        // The maps are not cleared, so the listeners stay referenced after destroy.
        dxEventSubscriptionMap.values.forEach { it.safeUnsubscribe() }
        turboxManager.unBind()
    }

    override fun onAppear(position: Int) {
        turboxManager.onAppear(position)
    }

    var dxEventListenersMap = HashMap<Any, DxEventListener<Any>>()
    var dxEventSubscriptionMap = HashMap<Any, Subscription>()
}
