/*
 * Builds an MTOP request from nullable options, sends it asynchronously and hands the outcome to a
 * Callback on the main thread. Null options fall back to defaults: version "1.0", no encoding, no
 * session, and POST as the method. Once a response exists and the callback has run, the request
 * data and the response text are logged through UT.ut19999. If there is no event or no response,
 * onError gets all nulls and nothing is logged.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.mtop

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.ut.UT
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopBuilder

object MtopUtils {
    /**
     * Bound to the main looper, so every Callback method runs on the UI thread rather than on the
     * network listener's thread.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    fun request(
        context: Context?,
        apiName: String?,
        version: String?,
        needEncode: Boolean?,
        needSession: Boolean?,
        post: Boolean?,
        apiParam: Map<String, Any>?,
        headers: Map<String, String>?,
        cb: Callback
    ) {
        val mtopRequest: MtopRequest = MtopRequest()
        mtopRequest.setApiName(apiName)
        if (version == null) {
            mtopRequest.setVersion("1.0")
        } else {
            mtopRequest.setVersion(version)
        }
        if (needEncode == null) {
            mtopRequest.setNeedEcode(false)
        } else {
            mtopRequest.setNeedEcode(needEncode)
        }
        if (needSession == null) {
            mtopRequest.setNeedSession(false)
        } else {
            mtopRequest.setNeedSession(needSession)
        }
        // Data is set only when apiParam is non-null; the map is serialized as JSON text, e.g.
        // {"id" to 1} becomes {"id":1}.
        val params: JSONObject = JSONObject()
        if (null != apiParam) {
            params.putAll(apiParam)
            mtopRequest.setData(params.toString())
        }

        val builder: MtopBuilder = Mtop.instance(context).build(mtopRequest, null)
        val h = headers
        builder.headers(h)
        // Both the connect and socket timeouts are 15000 ms, which is 15 seconds each.
        builder.setConnectionTimeoutMilliSecond(15000)
        builder.setSocketTimeoutMilliSecond(15000)
        builder.addListener(object : MtopCallback.MtopFinishListener {
            override fun onFinished(mtopFinishEvent: MtopFinishEvent?, o: Any?) {
                // Deliver the result on the main thread
                handler.post(object : Runnable {
                    override fun run() {
                        if (null == mtopFinishEvent || null == mtopFinishEvent.mtopResponse) {
                            cb.onError(null, null, null)
                            return
                        }
                        val response = mtopFinishEvent.mtopResponse
                        // On success the data object is turned back into text and reparsed, so
                        // onSuccess gets a fastjson JSONObject.
                        if (response.isApiSuccess()) {
                            cb.onSuccess(
                                JSON.parseObject(
                                    response.dataJsonObject.toString()
                                )
                            )
                        } else {
                            // The errorDetail argument carries the HTTP response code, next to the
                            // API's ret code and message.
                            cb.onError(
                                response.retCode,
                                response.retMsg,
                                response.getResponseCode()
                            )
                        }
                        val map: MutableMap<String, String> = HashMap<String, String>()
                        map.put("params", mtopRequest.getData())
                        map.put("response", response.toString())
                        UT.ut19999("mtop", "response", null, map)
                    }
                })
            }
        })
        // POST unless post is explicitly false
        builder.reqMethod(if ((false != post)) MethodEnum.POST else MethodEnum.GET)
        // Must come last, because the listener, headers and method are read when the request is
        // sent.
        builder.asyncRequest()
    }

    /**
     * For each finished request, exactly one of these two methods is called, and always on the
     * main thread.
     */
    interface Callback {
        fun onSuccess(data: JSONObject?)
        fun onError(errorCode: String?, errorMessage: String?, errorDetail: Any?)
    }
}
