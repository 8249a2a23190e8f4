/*
 * Serves the "get" authorization ability by taking the app, page and API context from the ability
 * context's user data and running the open-auth authorization request on a background executor.
 * The authorization result comes back through a bridge callback, which is turned into a finish or
 * error call on the ability callback. The method itself returns at once with an executing result,
 * so callers must wait for the callback.
 */
package com.alibaba.ability.abilitys

import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.ariver.jsapi.security.OpenAuthExtension
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService
import com.alibaba.fastjson.JSONObject

class Authorize : AuthorizeAbility() {

    override fun get(context: IAbilityContext, params: GetParam, callback: AbilityCallback): ExecuteResult {
        // If userDataMap is null, each of these lookups yields null and the request ends in the
        // 400 error below.
        val app = context.userDataMap?.get("app") as App?
        val page = context.userDataMap?.get("page") as Page?
        val apiContext = context.userDataMap?.get("apiContext") as ApiContext?
        if (app == null || page == null || apiContext == null) {
            // All three objects are passed to getAuthorize, so a missing one returns error code
            // "400" with an empty message and nothing is scheduled on the executor.
            return ErrorResult("400", "", null)
        }

        // The request runs on the NORMAL executor rather than the calling thread, so the ability
        // callback may be invoked from another thread.
        RVProxy.get(RVExecutorService::class.java).getExecutor(ExecutorType.NORMAL).execute(object : Runnable {
            override fun run() {
                OpenAuthExtension().getAuthorize(
                    params.platform,
                    params.scopes,
                    params.extInfo,
                    params.appId,
                    params.isvAppId,
                    params.showErrorTip,
                    params.accountSite,
                    params.sceneCode,
                    app,
                    page,
                    object : BridgeCallback {
                        // Responses sent through the keepCallback variant are ignored and never
                        // reach the ability callback.
                        override fun sendJSONResponse(result: JSONObject?, keepCallback: Boolean) {
                        }
                        override fun sendJSONResponse(result: JSONObject?) {
                            callback.finishCallback(FinishResult(result))
                        }
                        override fun sendBridgeResponse(response: BridgeResponse?) {
                            if (response == null) {
                                callback.finishCallback(FinishResult(null))
                            } else {
                                // An error response becomes error "500", with the bridge's
                                // errorCode and errorMessage in its data. Any other response
                                // passes its JSON payload through as a finish result.
                                if (response is BridgeResponse.Error) {
                                    val data = JSONObject()
                                    data["errorCode"] = response.errorCode
                                    data["errorMessage"] = response.errorMessage
                                    callback.errorCallback(ErrorResult("500", "", data))
                                } else {
                                    val result = response.get()
                                    callback.finishCallback(FinishResult(result))
                                }
                            }
                        }
                    },
                    apiContext
                )
            }
        })
        // This result only marks the call as pending; the outcome arrives later through the finish
        // or error callback.
        return ExecutingResult(null)
    }
}
