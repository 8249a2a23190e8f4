/*
 * Bridges a Flutter app to Android services over two channels: calls on "rf_plugin" are dispatched
 * by name in onMethodCall, and scan results flow out as events on "rf_scan". Attaching to the
 * engine builds both channels and registers two scan receivers with a ScannerManager, whose
 * callback forwards each scanned text to the current eventSink; detaching releases them. The
 * eventSink is set while Dart listens and cleared on cancel, so a scan arriving with no listener
 * goes nowhere. The systemUi and scanButton calls work on the window of the activity field, which
 * is set only once an activity attaches.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.mtop.MtopUtils
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan.CameraScanReceiver
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan.IDataScanReceiver
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan.IScanner
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.scan.ScannerManager
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.uploader.UploadUtil
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.uploader.UploadUtil.CompressPhotoListener
import com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.ut.UT
import com.taobao.orange.OrangeConfig
import anet.channel.util.StringUtils
import com.uploader.export.ITaskListener
import com.uploader.export.ITaskResult
import com.uploader.export.IUploaderTask
import com.uploader.export.TaskError

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.File

/**
 * One instance serves as method handler, stream handler and activity-aware plugin, so callbacks
 * from all four interfaces read and write the same fields below.
 */
class RfPlugin : FlutterPlugin, MethodCallHandler, EventChannel.StreamHandler, ActivityAware {
    private lateinit var eventChannel : EventChannel

    /**
     * Null until Dart subscribes to the scan stream and again after onCancel; the scan callback
     * uses a safe call, so it does nothing while this is null.
     */
    private var eventSink: EventSink? = null

    private lateinit var methodChannel : MethodChannel

    private lateinit var scannerManager: ScannerManager


    /**
     * Application context from the engine binding, used for system services, scanner registration
     * and the upload and request helpers, so it does not depend on any single activity.
     */
    private lateinit var context : Context

    /**
     * Set in onAttachedToActivity and not cleared by the detach callbacks; onListen checks
     * isInitialized before touching it.
     */
    private lateinit var activity: Activity

    /**
     * Routes both channels on the engine's messenger to this instance, and stores the application
     * context before the receivers are registered, since register takes that context.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "rf_plugin")
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "rf_scan")
        methodChannel.setMethodCallHandler(this)
        eventChannel.setStreamHandler(this)
        context = flutterPluginBinding.applicationContext
        // Each result the manager reports is pushed to Dart as a plain string event; a null text
        // is passed through as is.
        scannerManager = ScannerManager(object : IScanner.ScanCallback {
            override fun onScanResult(text: String?) {
                eventSink?.success(text)
            }
        })

        scannerManager.register(context, IDataScanReceiver())
        scannerManager.register(context, CameraScanReceiver())
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
       activity = binding.activity
    }
    
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // A configuration change hands over a new activity, so the field is simply replaced.
        onAttachedToActivity(binding)
    }
    
    override fun onDetachedFromActivity() {

    }
    
    override fun onDetachedFromActivityForConfigChanges() {

    }

    /**
     * Unhooks both channels and releases the scanner with the same context it was registered with.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        scannerManager.release(context)
    }

    /**
     * Besides storing the sink, subscribing hides the soft keyboard for the activity's window if
     * an activity has attached; the 0 passes no extra flags.
     */
    override fun onListen(arguments: Any?, eventSink: EventSink?) {
        this.eventSink = eventSink
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (::activity.isInitialized) {
            inputManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }
    
    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }

    /**
     * Dispatches on the method name, and unknown names get notImplemented. Branches that hand work
     * to a helper answer result later from that helper's callback instead of replying before
     * returning.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "imageUploader" -> {
                // token and path are required, and a missing one throws a NullPointerException
                // here; bizCode and ossFolderPath may be null and are passed on as they are.
                val token = call.argument<String>("token")!!
                val path = call.argument<String>("path")!!
                val bizCode = call.argument<String?>("bizCode")
                val ossFolderPath = call.argument<String?>("ossFolderPath")
                // Two stages: the photo at path is compressed first, and only the compressed file
                // is uploaded. A compression failure ends the call with error code "999" and a
                // fixed message, ignoring errorMsg.
                UploadUtil.compressPhoto(context, token, path, object :CompressPhotoListener {
                    override fun onSuccess(
                        compressPath: String?,
                        originPath: String?
                    ) {
                        UploadUtil.uploadScreenShot(
                            token,
                            compressPath,
                            bizCode,
                            ossFolderPath,
                            object : ITaskListener {
                                override fun onStart(uploaderTask: IUploaderTask) {

                                }

                                override fun onPause(uploaderTask: IUploaderTask) {

                                }

                                override fun onResume(uploaderTask: IUploaderTask) {

                                }

                                override fun onProgress(
                                    uploaderTask: IUploaderTask,
                                    progress: Int
                                ) {

                                }

                                override fun onWait(uploaderTask: IUploaderTask) {
                                }

                                override fun onCancel(uploaderTask: IUploaderTask) {
                                }

                                // Replies with a JSON object whose single key url holds the
                                // uploaded file's address; the reply goes out before the local
                                // cleanup below.
                                override fun onSuccess(uploaderTask: IUploaderTask, taskResult: ITaskResult) {
                                    val url = taskResult.fileUrl
                                    val jsonObject = JSONObject()
                                    jsonObject.put("url", url)
                                    result.success(jsonObject)
                                    // remove the local image files once uploaded
                                    if (StringUtils.isNotBlank(compressPath)) {
                                        val file = File(compressPath)
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                    if (StringUtils.isNotBlank(originPath)) {
                                        val file = File(originPath)
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                }

                                // Upload errors pass the uploader's code, info and subcode
                                // straight through as the Flutter error's code, message and
                                // details.
                                override fun onFailure(uploaderTask: IUploaderTask, taskError: TaskError) {
                                    result.error(taskError.code, taskError.info, taskError.subcode)
                                }
                            })
                    }

                    override fun onFail(errorMsg: String?) {
                        result.error("999", "图片太大，无法上传", null)
                    }
                })
            }
            "mtop" -> {
                // Every argument here is optional and forwarded as read, nulls included; the
                // uppercase keys VERSION, NEED_ECODE, NEED_SESSION and POST must match what the
                // Dart side sends.
                val api = call.argument<String?>("api")
                val version = call.argument<String?>("VERSION")
                val needEcode: Boolean? = call.argument<Boolean>("NEED_ECODE")
                val needSession = call.argument<Boolean>("NEED_SESSION")
                val post = call.argument<Boolean>("POST")
                val dataMap = call.argument<Map<String, Any>?>("param")
                // Header values may be of any type from Dart and are turned into strings with
                // toString before the request, so 1 becomes "1" and true becomes "true".
                val headerMap = call.argument<Map<String, Any>?>("headers")
                MtopUtils.request(
                    context,
                    api,
                    version,
                    needEcode,
                    needSession,
                    post,
                    dataMap,
                    headerMap?.mapValues { it.value.toString() },
                    object :MtopUtils.Callback {
                        override fun onSuccess(data: JSONObject?) {
                            // The response goes back as a JSON string, or null when data is null,
                            // so the Dart side must decode it itself.
                            result.success(data?.toJSONString())
                        }

                        override fun onError(errorCode: String?, errorMessage: String?, errorDetail: Any?) {
                            result.error(errorCode, errorMessage, errorDetail)
                        }
                    })
            }
            "UT" -> {
                // type and page are required; any type other than "click" is recorded through
                // ut19999, and arg values are stringified the same way as the mtop headers.
                val type = call.argument<String>("type")!!
                val page = call.argument<String?>("page")!!
                val arg1 = call.argument<String?>("arg1")
                val arg2 = call.argument<String?>("arg2")
                val args = call.argument<Map<String, Any>?>("args")
                if (type == "click") {
                    UT.utClick(page, arg1, arg2, args?.mapValues { it.value.toString() })
                } else {
                    UT.ut19999(page, arg1, arg2, args?.mapValues { it.value.toString() })
                }
                result.success(null)
            }
            "Log" -> {
                // Only "d", "e" and "i" write to logcat under the tag RF_Plugin; any other type
                // writes nothing yet still answers success.
                val type = call.argument<String>("type")!!
                val content = call.argument<String?>("content")!!
                if (type == "d") {
                    Log.d("RF_Plugin", content)
                } else if (type == "e") {
                    Log.e("RF_Plugin", content)
                } else if (type == "i") {
                    Log.i("RF_Plugin", content)
                }
                result.success(null)
            }
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "getCustomOrange" -> {
                // Returns the custom config for group from OrangeConfig, passing null as the
                // default value.
                val group = call.argument<String>("group")!!
                val orangeConfig = OrangeConfig.getInstance().getCustomConfig(group, null)
                result.success(orangeConfig)
            }
            "getOrange" -> {
                // Looks up a single key within group, again with null passed as the default value.
                val group = call.argument<String>("group")!!
                val key = call.argument<String>("key")!!
                result.success(OrangeConfig.getInstance().getConfig(group, key, null))
            }
            "systemUi" -> {
                val operation = call.argument<String>("operation")
                // hideNaviBar sets sticky immersive fullscreen: navigation and status bars are
                // hidden, content lays out behind them, and a swipe shows them only briefly.
                // showNaviBar replaces all flags with SYSTEM_UI_FLAG_VISIBLE; any other operation
                // changes nothing but still answers success.
                if(operation == "hideNaviBar"){
                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }else if(operation == "showNaviBar"){

                    activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

                }
                result.success(null)

            }

            "scanButton" -> {
                val operation = call.argument<String>("operation")
                // The button is looked up by its view tag "ScanButton" under the decor view; if
                // none is found the safe calls make both operations do nothing, and hide uses GONE
                // so the button also gives up its layout space.
                val scanBtn : View? = activity.window.decorView.findViewWithTag("ScanButton")
                if(operation == "show"){
                    scanBtn?.visibility = View.VISIBLE
                }else if(operation == "hide"){
                    scanBtn?.visibility = View.GONE
                }
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }

        }
    }
}
