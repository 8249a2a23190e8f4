/*
 * Exposes a scan bridge action that opens the scanner page through the router and relays the
 * scanned code back to the caller. On initialization, if a top activity exists, a local broadcast
 * receiver is registered for scan results. The scan action stores the caller's callback in shared
 * state and routes to the scan URL; the receiver later answers that stored callback with the code.
 * Only the most recent callback is kept, and the receiver is unregistered when the extension is
 * finalized.
 */
package com.alibaba.ariver.extension

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam
import com.alibaba.ariver.kernel.api.annotation.ActionFilter
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension
import com.alibaba.ariver.kernel.api.security.Permission
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.router.Router
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.util.ActivityInfoProvider
import com.alibaba.wireless.util.AppUtil

class ScanBridgeExtension : BridgeExtension {
    companion object

    /**
     * Set only when onInitialized found a top activity. If it is null, no receiver was registered
     * and onFinalized has nothing to unregister.
     */
    var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Overwritten by each scan call, so the receiver answers only the callback stored last.
     */
    var callback: BridgeCallback? = null
    var TAG = "ScanBridgeExtension"

    override fun onInitialized() {
        // If there is no top activity at this point, no receiver is registered. Scans routed later
        // then get no result delivered through this extension.
        if (ActivityInfoProvider.getInstance()?.topActivityOrNull != null) {
            val intentFilter = IntentFilter().apply {
                addAction("com.velviria.scan.result")
            }

            // Forwards scan results broadcast by the scanner page to the pending bridge callback
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null) {
                        val response = intent.getStringExtra("result")
                        val data = JSONObject()
                        // For example, type "qr" puts the result under both "code" and "qrCode".
                        // Any other type, including a missing one, uses "barCode" as the second
                        // key.
                        val codeKey = if ("qr" == intent.getStringExtra("type")) {
                            "qrCode"
                        } else {
                            "barCode"
                        }
                        data["code"] = response
                        data[codeKey] = response
                        callback?.sendBridgeResponse(BridgeResponse(data))
                        LstTracker.newCustomEvent(TAG).control("scanForResultCallback")
                            .property("callbacl", response).send()
                    } else {
                        // A null intent carries no result, so the pending caller is answered with
                        // the generic unknown error.
                        callback?.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR)
                    }
                }
            }

            LocalBroadcastManager.getInstance(AppUtil.getApplication())
                .registerReceiver(broadcastReceiver!!, intentFilter)
        }
    }

    override fun onFinalized() {
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(AppUtil.getApplication()).unregisterReceiver(it)
        }
    }

    @ActionFilter
    fun scan(@BindingParam(value = ["type"]) type: String?, @BindingParam(value = ["hideAlbum"]) hideAlbum: Boolean?, @BindingCallback callback: BridgeCallback) {
        // Stored before the top-activity check, so even a scan that fails here replaces the
        // callback that earlier scans were waiting on.
        this.callback = callback
        LstTracker.newCustomEvent(TAG).control("scanForResultRequest").property("scantype", type).send()
        // A missing type is sent to the scanner as "default" in the scanType query parameter.
        val scanType = type ?: "default"
        // With a provider but no top activity, scan returns an error response without routing.
        if (ActivityInfoProvider.getInstance() != null && ActivityInfoProvider.getInstance()!!.topActivityOrNull == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR)
            return
        }
        // The scanner is asked to return its result rather than act on it, and the hideAlbum flag
        // is passed as its string form.
        val scanUrl = Uri.parse("app://router.example/scan").let {
            it.buildUpon()
                .appendQueryParameter("scanType", scanType)
                .appendQueryParameter("scanForResult", "true")
                .appendQueryParameter("hideAlbum", hideAlbum?.toString())
        }?.build().toString()
        // The scanner page is opened from the current top activity; its result returns only
        // through the broadcast receiver.
        Router.getInstance().route(ActivityInfoProvider.getInstance()!!.topActivityOrNull as Context?, scanUrl)
    }

    override fun permit(): Permission? {
        return null
    }
}
