/*
 * Turns a JSON config into an Android view inside a FrameLayout, routes EasyRxBus events to
 * listeners registered per class, and passes data binding on to a DxViewManager. createView takes
 * name, url and version directly from the config. When only a name is present, it takes them from
 * the "template" object of the first component of a cached template fetched through
 * TXTemplateManager. It may then load a TinyScript evaluator before asking the view manager to
 * build the inner view. registerDxEvent and registerDxEventListener are matched by class: bus
 * events that pass the filter go to the listener stored for that class. destroy releases the bus
 * subscriptions, the evaluator load, the view manager and the template fetch.
 */
package com.alibaba.wireless.dpl.dx

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.tinyscript.Evaluator
import com.alibaba.wireless.lst.tinyscript.TinyScript
import com.alibaba.wireless.lst.tinyui.script.ScriptManager
import com.alibaba.wireless.lst.turbox.TXTemplateManager
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter
import com.alibaba.wireless.util.safeUnsubscribe
import com.alibaba.wireless.util.tryWith

import io.reactivex.disposables.Disposable

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

internal class DxManager(val config: JSONObject) : IDxManager {
    /**
     * These values are read once at construction, so later changes to config are not seen.
     */
    private val name = dxName(config)
    private val url = dxUrl(config)
    private val version = dxVersion(config)
    private val tsScript = dxScript(config)
    private val ts = dxTs(config)
    private var templateManager = TXTemplateManager()
    /**
     * Only one template fetch is tracked at a time.
     */
    private var templateSubscription: Subscription? = null

    /**
     * Keyed by event class, so registering a second listener for the same class replaces the
     * first.
     */
    private val dxEventListenersMap: MutableMap<Any, DxEventListener<Any>> = HashMap()
    private val dxEventSubscriptionMap: MutableMap<Any, Subscription> = HashMap()

    private var enableTinyScript = false
    private var evaluator: Evaluator? = null

    /**
     * Kept so that destroy can cancel an evaluator load that is still running.
     */
    private var evaluatorDisposable: Disposable? = null

    private val viewManager: DxViewManager = DxViewManager()

    /**
     * The identity hash as a string; filters receive it, and bindData writes the same value into
     * bound data under KEY_DATA_EVENT_SOURCE.
     */
    val eventSource = "${this.hashCode()}"

    /**
     * Delegates to the interface default, which returns false.
     */
    override fun isTiny(): Boolean {
        return super.isTiny()
    }

    /**
     * The listener is looked up when the event is delivered, so it may be registered after
     * registerDxEvent; with no listener, the event is dropped.
     */
    fun <T> onDxEventFiltered(clz: Class<T>, event: T) {
        dxEventListenersMap[clz]?.onDxEvent(event as Any)
    }

    override fun <T> registerDxEvent(clz: Class<T>, filter: DxEventFilter<T>?) {
        // Replacing an earlier subscription for the same class releases the old one
        dxEventSubscriptionMap.put(clz, EasyRxBus.getDefault().subscribe(clz, object : SubscriberAdapter<T>() {
            override fun onNext(t: T) {
                super.onNext(t)
                // A null filter passes every event; otherwise the filter sees this manager's
                // eventSource along with the event.
                if (filter == null || filter.acceptDxEvent(t, eventSource)) {
                    onDxEventFiltered(clz, t)
                }
            }
        }, false))?.safeUnsubscribe()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> registerDxEventListener(clz: Class<T>, listener: DxEventListener<T>) {
        // The cast erases T; the listener is only looked up under the same class key whose bus
        // subscription delivers events of that class.
        dxEventListenersMap[clz] = listener as DxEventListener<Any>
    }

    override fun createView(context: Context): View {
        // The container is returned at once, and the inner view may be added to it later, after
        // the template fetch or the evaluator load completes.
        val container = FrameLayout(context)
        // The version must be above 0; dxVersion gives -1 when the version is missing, so a config
        // with only a name falls through to the template lookup.
        if (!name.isNullOrEmpty() && !url.isNullOrEmpty() && version > 0) {
            createByUrl(
                context,
                container,
                name,
                url,
                version,
                tsScript,
                ts
            )
        } else if (!name.isNullOrEmpty()) {
            // A fetch still pending from an earlier call is cancelled before a new one starts.
            templateSubscription?.safeUnsubscribe()
            // Results are observed on the main thread because they add views to the container.
            templateSubscription = templateManager.fetchAsFromCache(context, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    (it?.components?.firstOrNull()?.config?.get("template") as? JSONObject)?.let {
                        // These locals shadow the fields of the same names and come from the
                        // fetched template.
                        val name = dxName(it)
                        val url = dxUrl(it)
                        val version = dxVersion(it)
                        val tsScript = dxScript(it)
                        val ts = dxTs(it)
                        if (!name.isNullOrEmpty() && !url.isNullOrEmpty() && version > 0) {
                            createByUrl(
                                context,
                                container,
                                name,
                                url,
                                version,
                                tsScript,
                                ts
                            )
                        }
                    }
                })
        }
        return container
    }

    /**
     * An inline script, if present, is chosen over ts. The script is compiled synchronously, and
     * ts is loaded asynchronously; each path applies only when enableTinyScript is set.
     */
    private fun createByUrl(
        context: Context,
        container: ViewGroup,
        name: String,
        url: String,
        version: Int,
        script: String?,
        ts: String?
    ) {
        if (!script.isNullOrEmpty() && enableTinyScript) {
            tryWith {
                // The evaluator is assigned before createInnerView, because the view manager reads
                // this field when it builds the view.
                evaluator = TinyScript.singleInstance().loadCode(script).newEvaluator()
                createInnerView(context, container, name, url, version)
            }
        } else if (!ts.isNullOrEmpty() && enableTinyScript) {
            evaluatorDisposable = ScriptManager.getObservableForEvaluator(context, ts)
                .subscribe(
                    {
                        evaluator = it
                        createInnerView(context, container, name, url, version)
                    },
                    {
                        // On a load error, the view is still built, using whatever the evaluator
                        // field already holds.
                        createInnerView(context, container, name, url, version)
                    }
                )
        } else {
            createInnerView(context, container, name, url, version)
        }
    }

    private fun createInnerView(
        context: Context,
        container: ViewGroup,
        name: String,
        url: String,
        version: Int
    ) {
        val view = viewManager.createView(context, name, url, version, evaluator)
        // When the view manager cannot create a view, the container is left empty.
        if (view != null) {
            container.addView(view)
        }
    }

    override fun bindData(view: View, data: JSONObject, position: Int, clear: Boolean) {
        // This mutates the caller's object. For example, bindData(v, d, 3) puts 3 under
        // "key_data_position"; a negative position leaves any existing position entry unchanged.
        data[KEY_DATA_EVENT_SOURCE] = eventSource
        if (position >= 0) {
            data[KEY_DATA_DATA_POSITION] = position
        }
        // When clear is true, earlier data is replaced; when false, the new keys are merged over
        // what was bound before.
        viewManager.bind(data, clear)
    }

    override fun destroy() {
        dxEventSubscriptionMap.values.forEach { it.safeUnsubscribe() }
        evaluatorDisposable?.dispose()
        viewManager.destroy()
        templateSubscription?.safeUnsubscribe()
    }

    /**
     * Forwarded to the view manager.
     */
    override fun onAppear(index: Int) {
        viewManager.onAppear(index)
    }
}
