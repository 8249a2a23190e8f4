/*
 * Collects the settings of one MTOP call in a chainable builder and sends it through the instance
 * MtopExtend holds, so MtopExtend.init must have run first. buildInner turns params into the JSON
 * request data, applies the method and project tag, and attaches a finish listener. request sends
 * it in async or sync mode, while requestSingle runs a blocking call inside an RxJava Single and
 * wraps the response in MtopResult.
 */
package com.alibaba.mmcHmjs.common.core.mtop

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.common.utils.AppInfo
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.MtopBuilder
import mtopsdk.mtop.util.ErrorConstant
import org.json.JSONObject

/**
 * params is used as given, so a map passed in here is the same one that param() later writes into.
 */
class MtopApi(apiName: String, val params: MutableMap<String, Any?> = mutableMapOf()) {
    private val request = MtopRequest()
    private var apiCallback: ApiCallback? = null
    private var method = MethodEnum.GET
    private var asyncMode = true
    private var projectTag: String? = null
    /**
     * This fires only from the listener buildInner adds when apiCallback is set, so setting
     * onResult alone never runs it.
     */
    private var onResultCallback: ((String?, String?, JSONObject?, MtopResponse) -> Unit)? = null

    init {
        this.request.setVersion("1.0")
        this.request.setApiName(apiName)
    }

    fun projectTag(projectTag: String): MtopApi {
        this.projectTag = projectTag
        return this
    }

    fun version(version: String): MtopApi {
        this.request.setVersion(version)
        return this
    }

    fun asyncMode(): MtopApi {
        this.asyncMode = true
        return this
    }

    fun syncMode(): MtopApi {
        this.asyncMode = false
        return this
    }

    fun apiName(apiName: String): MtopApi {
        this.request.setApiName(apiName)
        return this
    }

    fun usePost(): MtopApi {
        this.method = MethodEnum.POST
        return this
    }

    fun useGet(): MtopApi {
        this.method = MethodEnum.GET
        return this
    }

    fun param(key: String, value: Any?): MtopApi {
        this.params[key] = value
        return this
    }

    fun onResult(callback: (String?, String?, JSONObject?, MtopResponse) -> Unit): MtopApi {
        this.onResultCallback = callback
        return this
    }

    fun apiCallback(apiCallback: ApiCallback): MtopApi {
        this.apiCallback = apiCallback
        return this
    }

    private fun buildInner(): MtopBuilder {
        // Params are serialized at build time, so param() calls made after a request only affect
        // the next build.
        this.request.setData(JSON.toJSONString(this.params))
        val builder = MtopExtend.instance().build(this.request, AppInfo.ttid())
        builder.reqMethod(this.method)
        // The project tag goes out both as an EagleEye header and as a query parameter; with no
        // tag, neither is added.
        this.projectTag?.let {
            builder.headers(mutableMapOf("EagleEye-UserData" to "scm_project=$it"))
            builder.addHttpQueryParameter("tb_eagleeyex_scm_project", it)
        }
        // apiCallback runs first and onResultCallback second, and both get the same four values.
        this.apiCallback?.let { apiCallback ->
            builder.addListener(object : MtopCallback.MtopFinishListener {
                override fun onFinished(mtopFinishEvent: MtopFinishEvent, o: Any?) {
                    val mtopResponse = mtopFinishEvent.mtopResponse
                    apiCallback.invoke(mtopResponse.retCode, mtopResponse.retMsg, mtopResponse.dataJsonObject, mtopResponse)
                    this@MtopApi.onResultCallback?.invoke(mtopResponse.retCode, mtopResponse.retMsg, mtopResponse.dataJsonObject, mtopResponse)
                }
            })
        }
        return builder
    }

    fun request(callback: ApiCallback) {
        this.apiCallback(callback)
        val builder = this.buildInner()
        // Async mode returns at once and reports through the listener, while sync mode blocks the
        // calling thread until the response arrives.
        if (this.asyncMode) {
            builder.asyncRequest()
        } else if (!this.asyncMode) {
            builder.syncRequest()
        }
    }

    fun requestSingle(subscribeScheduler: Scheduler = Schedulers.io(), observeScheduler: Scheduler = AndroidSchedulers.mainThread()): Single<MtopApi.MtopResult> {
        // The blocking call runs on subscribeScheduler, which is the io pool by default, and the
        // result arrives on observeScheduler, which is the main thread by default. If buildInner
        // throws, for example before MtopExtend.init has run, the Single ends with that error.
        return Single.fromCallable { this.buildInner().syncRequest() }
                .map { MtopApi.MtopResult(it) }
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
    }

    /**
     * The three fields default to the response's own values, and the response itself is not kept
     * as a property.
     */
    class MtopResult(mtopResponse: MtopResponse, val retCode: String? = mtopResponse.retCode, val retMsg: String? = mtopResponse.retMsg, val dataJsonObject: JSONObject? = mtopResponse.dataJsonObject) {
        val isSuccess: Boolean
            get() = ErrorConstant.isSuccess(this.retCode)
    }

    interface ApiCallback {
        fun invoke(retCode: String?, retMessage: String?, dataJSONObject: JSONObject?, mtopResponse: MtopResponse)
    }
}
