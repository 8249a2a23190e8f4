/*
 * Renders TurboX templates into views and binds data to them through one shared TemplateRender.
 * Callers create a view, either asynchronously from a template name or directly from a
 * TemplateModel, then call bind, onAppear and unBind on the same instance. Bound data builds up in
 * a JSONObject owned by the manager, and each bind hands the renderer a copy of it. Exceptions
 * from async creation, bind and onAppear are sent as tracker events under one event name.
 */
@file:JvmName("TurboxManagerKt")

package com.alibaba.wireless.lst.page.newcargo.turbox

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.lst.turbox.TXTemplateManager
import com.alibaba.wireless.lst.turbox.core.ComponentRender
import com.alibaba.wireless.lst.turbox.core.ComponentResolverFactory
import com.alibaba.wireless.lst.turbox.core.DataSourceRender
import com.alibaba.wireless.lst.turbox.core.TemplateRender
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel
import com.alibaba.wireless.util.tryWith

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class TurboxManager @JvmOverloads constructor(addDataSourceRender: Boolean = true) {
    private val EXCEPTION_PAGE = "TurboxManager"

    private val templateRender: TemplateRender = TemplateRender()
    private val templateManager: TXTemplateManager = TXTemplateManager()
    /**
     * Stored binding data; fillData merges into it and cloneMapData copies it for each bind.
     */
    private val data = JSONObject()

    init {
        if (addDataSourceRender) {
            // When enabled, the DataSourceRender is registered ahead of the ComponentRender.
            templateRender.addRender(DataSourceRender())
        }
        templateRender.addRender(ComponentRender(ComponentResolverFactory.create()))
        templateRender.templateManager = templateManager
    }

    /**
     * 渲染并添加到容器中.
     *
     * @param usePipelineCache 用来设置内部组件是否使用 PipelineCache
     */
    @JvmOverloads
    fun create(context: Context?,
               container: ViewGroup,
               templateName: String?,
               usePipelineCache: Boolean = true,
               autoAppearOnBind: Boolean = true): Observable<View> {
        // Rendering and addView run on the main thread; errors are reported to the tracker through
        // doOnError and still reach the subscriber.
        return templateManager.fetchAsFromCache(context, templateName)
                .observeOn(AndroidSchedulers.mainThread())
                .map<View> { t ->
                    var view: View? = null
                    // If no template is returned, or rendering yields no view, null is emitted and
                    // nothing is added to the container.
                    if (t != null) {
                        t.components?.forEach {
                            it.usePipelineCache = usePipelineCache
                            it.autoAppearOnBind(autoAppearOnBind)
                        }
                        view = templateRender.create(context, t)
                        if (view != null) {
                            container.addView(view)
                        }
                    }
                    view
                }
                .doOnError { t ->
                    LstTracker.newCustomEvent(EXCEPTION_PAGE)
                            .arg1("CreateView")
                            .property("exception", Log.getStackTraceString(t))
                            .send()
                }
    }

    /**
     * 渲染获得 View.
     *
     * @param usePipelineCache 用来设置内部组件是否使用 PipelineCache
     */
    @JvmOverloads
    fun create(context: Context?, templateModel: TemplateModel?, usePipelineCache: Boolean = true, autoAppearOnBind: Boolean = true): View {
        // Applies the same per-component flags as the async overload before rendering; a null
        // model or component list skips this step.
        templateModel?.components?.forEach {
            it.usePipelineCache = usePipelineCache
            it.autoAppearOnBind(autoAppearOnBind)
        }
        return templateRender.create(context, templateModel)
    }

    /**
     * clear drops old keys first, and null data always empties the store. For example, starting
     * from {a:1}, fillData({b:2}, false) gives {a:1,b:2}, fillData({b:2}, true) gives {b:2}, and
     * fillData(null, false) gives {}.
     */
    private fun fillData(data: JSONObject?, clear: Boolean) {
        if (data == null || clear) {
            this.data.clear()
        }
        if (data != null) {
            this.data.putAll(data.innerMap)
        }
    }

    /**
     * Binds the stored data again without changing it.
     */
    fun bind() {
        templateRender.bind(cloneMapData())
    }

    /**
     * Bind 数据的入口.
     *
     * @param data  数据源
     * @param clear 是否清除旧数据.
     */
    @JvmOverloads
    fun bind(data: JSONObject?, clear: Boolean = true) {
        tryWith(null, { t ->
            LstTracker.newCustomEvent(EXCEPTION_PAGE)
                    .arg1("Bind")
                    .property("exception", Log.getStackTraceString(t))
                    .send()
        }) {
            fillData(data, clear)
            templateRender.bind(cloneMapData())
        }
    }

    /**
     * Shallow top-level copy, so later fillData calls do not change the map already given to the
     * renderer.
     */
    private fun cloneMapData(): Map<String?, Any?> {
        return HashMap(data.innerMap)
    }

    fun unBind() {
        templateRender.unbind()
    }

    fun onAppear(index: Int) {
        tryWith(null, { t ->
            LstTracker.newCustomEvent(EXCEPTION_PAGE)
                    .arg1("OnAppear")
                    .property("exception", Log.getStackTraceString(t))
                    .send()
        }) {
            templateRender.onAppear(index)
        }

    }
}

/**
 * Stores the flag in the component's config map, creating that map first when it is null so the
 * put has a target.
 */
fun ComponentModel.autoAppearOnBind(autoAppearOnBind: Boolean) {
    if (config == null) {
        config = HashMap()
    }
    config.put("autoAppearOnBind", autoAppearOnBind)
}
