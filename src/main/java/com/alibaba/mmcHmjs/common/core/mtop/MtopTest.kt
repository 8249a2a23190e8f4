/*
 * Exercises the same query three ways by hand: a raw Mtop request, MtopApi with a callback, and
 * MtopApi as a Single. Each one logs what comes back through TLog.
 */
package com.alibaba.mmcHmjs.common.core.mtop

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.lst.common.utils.AppInfo
import com.taobao.tao.log.TLog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import org.json.JSONObject

object MtopTest {
    val TAG = "MtopTest"

     fun testApiRequest() {
        MtopExtend.registerSession()

        // This builds the request without MtopApi, so the version and data are set by hand. It is
        // sent async, and the listener logs the data JSON.
        val mtop = Mtop.instance("INNER", AppInfo.application())
        val request = MtopRequest()
        request.setApiName("mtop.alibaba.lstws.device.batchQueryLiveStreaming")
        request.setVersion("1.0")
        request.setData(JSON.toJSONString(mapOf("leadsIdJoin" to "1,2,3")))

        mtop.build(request, AppInfo.ttid()).addListener(object : MtopCallback.MtopFinishListener {
            override fun onFinished(mtopFinishEvent: MtopFinishEvent, o: Any?) {
                val mtopResponse = mtopFinishEvent.mtopResponse
                TLog.logd("Mtop", "MtopTest", JSON.toJSONString(mtopResponse.dataJsonObject))
            }
        }).asyncRequest()
    }

     fun testMtopApi() {
        MtopExtend.registerSession()
        // No mode is chosen, so MtopApi sends async and the callback logs the code, message and
        // data.
        MtopApi("mtop.alibaba.lstws.device.batchQueryLiveStreaming")
                .param("leadsIdJoin", "1,2,3")
                .request(object : MtopApi.ApiCallback {
                    override fun invoke(retCode: String?, retMessage: String?, dataJSONObject: JSONObject?, mtopResponse: MtopResponse) {
                        TLog.logd("Mtop", "MtopTest", "retCoe: $retCode, retMessage: $retMessage, dataJSONObject: ${dataJSONObject}") }
                })
    }

     fun testMtopApiSingle(): Disposable? {
        // No apiCallback is set, so no listener is attached and the result comes only from the
        // Single. Exactly one of t1 and t2 is non-null, and the returned Disposable lets the
        // caller cancel the call.
        return MtopApi("mtop.alibaba.lstws.device.batchQueryLiveStreaming")
                .param("leadsIdJoin", "1")
                .requestSingle()
                .subscribe(BiConsumer { t1, t2 -> TLog.logd("Mtop", TAG, "result: $t1" + "throwable:" + t2) })
    }

}
