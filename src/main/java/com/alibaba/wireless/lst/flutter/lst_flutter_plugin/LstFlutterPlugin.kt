/*
 * Bridges Flutter's "lst_flutter_plugin" method channel to native app services: network requests,
 * remote config, tracking, image upload, caches, login info, location, map navigation, photo
 * picking and picture code decoding. LstFlutterPlugin builds a LstPluginMethodCallHandler when
 * attached to an engine, hooks it into application activity lifecycle callbacks, and later gives
 * it the attached activity plus activity-result and permission-result listeners. Cart change
 * events from EasyRxBus are reshaped into JSON strings and pushed to Dart over the
 * "AddCartDataCenterNotification" event channel while a Dart listener is subscribed. Method names
 * the handler does not know fall through to handlers registered in the shared companion list,
 * which are tried in order.
 */
package com.alibaba.wireless.lst.flutter.lst_flutter_plugin

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.core.content.PermissionChecker

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import com.alibaba.wireless.easybus.EasyRxBus
import com.alibaba.wireless.lst.common.uploader.UploaderApi
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter
import com.alibaba.wireless.service.net.NetRequest
import com.alibaba.wireless.util.MemoryCache
import com.alibaba.wireless.util.permission.MMCPermissionUtil
import com.alibaba.wireless.util.permission.PermissionCallback
import com.alibaba.wireless.util.permission.PermissionType
import com.alipay.mobile.mascanengine.MaScanResult
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl
import com.taobao.login4android.Login
import com.taobao.orange.GlobalOrange
import com.taobao.orange.OrangeConfig

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import java.nio.charset.Charset
import java.util.Stack
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

import lst.wireless.alibaba.com.cart.CartTotalKindsChangeEvent
import lst.wireless.alibaba.com.cart.OfferCountChangeEvent
import lst.wireless.alibaba.com.cart.OfferDataStorageManager
import lst.wireless.alibaba.com.cart.ui.Toasts

import rx.Emitter
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Entry point for both embeddings: registerWith serves the old registrar path, onAttachedToEngine
 * the engine path, and each builds its own handler on the same channel name.
 */
class LstFlutterPlugin : FlutterPlugin, ActivityAware {

    companion object {

        /**
         * Process-wide list shared by every plugin instance and handler. Entries are only ever
         * added, so a registered handler stays consulted for the life of the process.
         */
        private val sMethodCallHandlers: MutableList<LstMethodCallHandler> = ArrayList()

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The handler built here is not stored in mMethodCallHandler, so it gets no attached
            // activity and no activity-result or permission listeners, and no cart event channel
            // is set up on this path.
            val channel = MethodChannel(registrar.messenger(), "lst_flutter_plugin")
            val methodCallHandler = LstPluginMethodCallHandler()
            // The safe cast gives null when the context is not an Application; init then registers
            // nothing, so the resume stack stays empty and geoNavigate answers with its
            // no-activity error.
            methodCallHandler.init(registrar.context()?.applicationContext as? Application)
            channel.setMethodCallHandler(methodCallHandler)
        }

        @JvmStatic
        fun registerMethodCallHandler(methodHandler: LstMethodCallHandler) {
            // Registration affects only calls dispatched after it, since the list is read at
            // dispatch time.
            sMethodCallHandlers.add(methodHandler)
        }
    }

    /**
     * Set only in onAttachedToEngine, so the activity-aware callbacks below do nothing until the
     * engine has attached.
     */
    private var mMethodCallHandler: LstPluginMethodCallHandler? = null

    /**
     * Holds both cart bus subscriptions; registerEvents also reads it to avoid subscribing twice.
     */
    private val compositeSubscription = CompositeSubscription()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "lst_flutter_plugin")
        mMethodCallHandler = LstPluginMethodCallHandler()
        mMethodCallHandler?.init(flutterPluginBinding.applicationContext as? Application)
        channel.setMethodCallHandler(mMethodCallHandler)

        // The sink is kept only while Dart listens. Bus events that arrive with no listener reach
        // the null-safe calls on mEventSink and are dropped, not queued.
        EventChannel(flutterPluginBinding.flutterEngine.dartExecutor, "AddCartDataCenterNotification").setStreamHandler(
                object : EventChannel.StreamHandler {
                    override fun onListen(arguments: Any?, eventSink: EventChannel.EventSink) {
                        mEventSink = eventSink
                    }

                    override fun onCancel(arguments: Any?) {
                        mEventSink = null
                    }
                }
        )
        // Bus subscriptions start here, so cart events can reach Dart only after the engine has
        // attached.
        registerEvents()
    }

    private fun registerEvents() {
        // An empty composite means neither event is registered yet, so a repeated attach while the
        // subscriptions are held does not add duplicate listeners.
        if (compositeSubscription.hasSubscriptions().not()) {
            registerOfferCountChangeEvent()
            registerCartTotalKindsChangeEvent()
        }
    }

    private fun registerOfferCountChangeEvent() {
        val subscription = EasyRxBus.getDefault().subscribe(OfferCountChangeEvent::class.java, object : SubscriberAdapter<OfferCountChangeEvent>() {
            override fun onNext(offerCountChangeEvent: OfferCountChangeEvent) {
                // Each count change sends the whole offer list from storage, not only the changed
                // entry.
                val offers = OfferDataStorageManager.getInstance().offers
                val data = JSONObject()
                // Serializing to a string and parsing it back turns the storage objects into plain
                // JSON arrays, so the envelope serializes as nested JSON, e.g.
                // {"data":{"offers":[...]}}.
                data.put("offers", JSON.parseArray(JSON.toJSONString(offers)))
                val message = JSONObject()
                message.put("data", data)
                // Sent as a string, so the Dart side has to decode it.
                mEventSink?.success(message.toJSONString())
            }
        })
        compositeSubscription.add(subscription)
    }

    private fun registerCartTotalKindsChangeEvent() {
        val subscription = EasyRxBus.getDefault().subscribe(CartTotalKindsChangeEvent::class.java, object : SubscriberAdapter<CartTotalKindsChangeEvent>() {
            override fun onNext(cartTotalKindsChangeEvent: CartTotalKindsChangeEvent) {
                super.onNext(cartTotalKindsChangeEvent)
                // Same envelope as the offer event but carrying only the count, e.g.
                // {"data":{"totalKinds":3}}.
                val totalKinds = OfferDataStorageManager.getInstance().totalKinds
                val data = JSONObject()
                data.put("totalKinds", totalKinds)
                val message = JSONObject()
                message.put("data", data)
                mEventSink?.success(message.toJSONString())
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Written by the stream handler's onListen and onCancel, and read by both bus callbacks.
     */
    private var mEventSink: EventChannel.EventSink? = null
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Ends cart event forwarding by unsubscribing both bus subscriptions at once.
        compositeSubscription.unsubscribe()
    }

    /**
     * The same object answers method calls, permission results and activity results, so state such
     * as curActivity and startImageBrowserResult links a request to its later callback.
     */
    internal class LstPluginMethodCallHandler : MethodChannel.MethodCallHandler, PluginRegistry.RequestPermissionsResultListener, PluginRegistry.ActivityResultListener {

        /**
         * Resumed activities: pushed on resume and removed on pause, so the top is the most
         * recently resumed activity that has not been paused yet.
         */
        var mActivitySet = Stack<Activity>()
        /**
         * Destroy callbacks grouped by activity; onActivityDestroyed runs each list once and then
         * drops it.
         */
        var mActivity2Callback = HashMap<Activity, ArrayList<OnActivityDestroyCallback>>()

        /**
         * 注册activity销毁时候的回调
         */
        private fun registerOnDestroyCallback(activity: Activity?, callback: OnActivityDestroyCallback) {
            // With a null activity the callback is discarded and will never run.
            if (activity == null) {
                return
            }
            // The list is created on first use, and further registrations for the same activity
            // are appended and later run in that order.
            if (mActivity2Callback.containsKey(activity).not()) {
                mActivity2Callback[activity] = ArrayList()
            }
            val arrayList = mActivity2Callback[activity]
            arrayList?.add(callback)
        }

        /**
         * Every call registers another set of lifecycle callbacks, so init is meant to run once
         * per handler.
         */
        fun init(app: Application?) {
            app?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityPaused(activity: Activity) {
                    // Each resume pushes once and each pause removes once, so pushes and removals
                    // stay balanced per activity.
                    mActivitySet.remove(activity)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // 检查销毁回调
                    if (mActivity2Callback.containsKey(activity)) {
                        // 有回调再回调并且移除
                        mActivity2Callback[activity]?.forEach {
                            it.onDestroy()
                        }
                        // Removing the entry after running makes the callbacks fire only once and
                        // releases the map's reference to the destroyed activity.
                        mActivity2Callback.remove(activity)
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    mActivitySet.push(activity)
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            })
        }

        /**
         * peek throws EmptyStackException on an empty stack, so callers check mActivitySet.empty()
         * before calling this.
         */
        private fun currentActivity(): Activity {
            mActivitySet.empty()
            return mActivitySet.peek()
        }

        /**
         * The activity from the ActivityAware callbacks, null between detach and reattach; used
         * for permission requests, the image browser, toasts and as the geoLocate fallback.
         */
        private var curActivity: Activity? = null

        fun setCurActivity(curActivity: Activity?) {
            this.curActivity = curActivity
        }

        /**
         * mSubscription tracks the picture decode, while subscription tracks the latest mtop
         * request.
         */
        private var mSubscription: Subscription? = null
        var subscription: Subscription? = null
        /**
         * Dispatches on the method name through one if-else chain; each known branch answers
         * result itself, and unknown names go to the registered global handlers.
         */
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            if (call.method == "getPlatformVersion") {
                result.success("Android ${android.os.Build.VERSION.RELEASE}")
            } else if (call.method == "mtop") {
                // api and v are required, and the !! throws if Dart leaves either out.
                val api = call.argument<String>("api")!!
                val version = call.argument<String>("v")!!
                val needEcode = call.argument<Boolean>("needEcode") ?: false
                val needSession = call.argument<Boolean>("needSession") ?: false
                // A null post leaves NetRequest's default method unchanged.
                val post = call.argument<Boolean>("post")

                val mtopApi = Api(api, version, needEcode, needSession).apply {
                    // Dart's data map is copied into the Api map as request parameters; without
                    // it, `return@apply` leaves the Api with only its constructor values, e.g.
                    // data {"id":1} adds the entry id=1.
                    putAll(call.argument("data") ?: return@apply)
                }
                val request = NetRequest(mtopApi, null).also {
                    post?.let { post ->
                        it.setMethodPost(post)
                    }
                }
                if (subscription != null) {
                    if (subscription!!.isUnsubscribed) {
                        subscription!!.unsubscribe()
                    }
                }
                // The request runs on an io thread and is answered on the main thread; exceptions
                // thrown by the request go to NetErrorAction, which answers result.
                subscription = Single.create(NetRequestOnSubscribe(request))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { netRs ->
                                    if (netRs.isApiSuccess) {
                                        // Parse without BigDecimal so decimals reach Dart as plain numbers
                                        val jsonObject = JSON.parseObject<JSONObject>(
                                                netRs.bytedata.toString(Charset.forName("UTF-8")),
                                                JSONObject::class.java,
                                                JSON.DEFAULT_PARSER_FEATURE and Feature.UseBigDecimal.mask.inv()
                                        )
                                        // Only the body's "data" field is returned; if it is not a
                                        // JSON object, fastjson throws and Dart gets the error
                                        // code "json_encode_error".
                                        try {
                                            result.success(jsonObject.getJSONObject("data"))
                                        } catch (err: Exception) {
                                            result.error("json_encode_error", err.message, null)
                                        }
                                    } else {
                                        val description = netRs.errDescription

                                        // Codes containing "FAIL_SYS" get a fixed user message,
                                        // e.g. "FAIL_SYS_SESSION_EXPIRED" gets the login-expired
                                        // text and any other FAIL_SYS code the generic network
                                        // text; other codes pass the server's errDescription
                                        // through.
                                        val errMsg = if (netRs.errCode.contains("FAIL_SYS")) {
                                            if ("FAIL_SYS_SESSION_EXPIRED" == netRs.errCode || "ERR_SID_INVALID" == netRs.errCode) {
                                                "登录失效,请重新登录"
                                            } else {
                                                "网络出错"
                                            }
                                        } else description

                                        // The raw error code is the Flutter error code, so Dart
                                        // can branch on it while showing the mapped message.
                                        result.error(netRs.errCode, errMsg, null)
                                        if (subscription != null) {
                                            if (subscription!!.isUnsubscribed) {
                                                subscription!!.unsubscribe()
                                            }
                                        }
                                    }
                                }, NetErrorAction(result)
                        )
            } else if (call.method == "getOrange") {
                val group = call.argument<String>("group")!!
                val key = call.argument<String>("key")!!
                // The null default means Dart gets null when the group or key has no value.
                result.success(OrangeConfig.getInstance().getConfig(group, key, null))
            } else if (call.method == "getCustomOrange") {
                val group = call.argument<String>("group")!!
                result.success(OrangeConfig.getInstance().getCustomConfig(group, null))
            } else if (call.method == "pageAppear") {
                // pageName is required; the page event is built from an empty string and named by
                // the argument.
                val lstTracker = LstTracker.pageEventFromObject("").pageName(call.argument("pageName")!!)
                val args: Map<String, Any>? = call.argument("args")
                if (args != null) {
                    lstTracker
                            .properties(args.mapValues { it.value.toString() })
                }
                lstTracker.appear()
                result.success(null)
            } else if (call.method == "pageDisappear") {
                // A disappear is sent only when a current page event exists, but Dart is always
                // answered with success.
                LstTracker.currentPageEventOrNull()?.disppear()
                result.success(null)
            } else if (call.method == "log") {
                try {
                    val logType: String = call.argument("type")!!
                    val page: String = call.argument("page")!!
                    val control: String? = call.argument("control")
                    val properties: Map<String, Any>? = call.argument("properties")

                    var tracker: LstTracker.EventTrackerBuilder? = null
                    // Only "click", "expose" and "custom" build a tracker; any other type answers
                    // success without sending anything.
                    if (logType == "click") {
                        tracker = LstTracker.newClickEvent(page)

                    } else if (logType == "expose") {
                        tracker = LstTracker.newExposeEvent(page)
                    } else if (logType == "custom") {
                        tracker = LstTracker.newCustomEvent(page)
                    }
                    if (tracker == null) {
                        result.success(null)
                        return
                    }
                    if (control != null) {
                        tracker.control(control)
                    }
                    if (properties != null) {
                        tracker.properties(properties.mapValues { it.value.toString() })
                    }
                    tracker.send()
                } catch (e: Exception) {
                    Log.e("flutter_plugin", "error", e)
                }
                result.success(null)
            } else if (call.method == "uploadImage") {
                val imagePath: String = call.argument("imagePath")!!
                val format: String = call.argument("format")!!
                val bizCode: String = call.argument("bizCode")!!
                // timeout arrives as a string of whole seconds, e.g. "30" gives a 30 second limit;
                // a non-numeric value makes toInt throw here.
                val timeout: String = call.argument("timeout")!!
                // The upload runs on an io thread; success, failure and timeout are all answered
                // on the main thread through the two action objects.
                UploaderApi.asyncUpload(imagePath, format, bizCode)
                        .timeout(timeout.toInt().toLong(), TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UploadSuccessAction(result), UploadErrorAction(result))
            } else if (call.method == "MemoryCache") {
                val action: String? = call.argument("action")
                val key: String? = call.argument("key")
                val data: Any? = call.argument("data")
                val userIsolated: Boolean = call.argument("userIsolated") ?: false
                val persisted: Boolean = call.argument("persisted") ?: false
                // Map data becomes a fastjson JSONObject for the in-memory cache; if that
                // conversion throws, the raw value is cached instead.
                val cacheData: Any? = try {
                    if (data is Map<*, *>) {
                        JSONObject(data as Map<String?, Any?>)
                    } else data
                } catch (e: Exception) {
                    data
                }
                if (action == "put") {
                    if (persisted) {
                        // The persisted cache stores the original data as a JSON string, e.g.
                        // {"a":1} is stored as "{\"a\":1}", and the persisted get returns that
                        // string, not a map.
                        result.success(MemoryCache.singleInstance().putPersistedCache(GlobalOrange.context, key, JSON.toJSONString(data), userIsolated))
                    } else {
                        result.success(MemoryCache.singleInstance().put(key, cacheData, userIsolated))
                    }

                } else if (action == "get") {
                    if (persisted) {
                        // The last argument is the default, so a missing persisted key answers an
                        // empty string rather than null.
                        val persistedData = MemoryCache.singleInstance().getPersistedCache(GlobalOrange.context, key, userIsolated, "")
                        result.success(persistedData)
                    } else {
                        // The in-memory get returns the object stored by put, so a map put here
                        // comes back as a JSONObject.
                        val cacheResult = MemoryCache.singleInstance().get(key, userIsolated)
                        result.success(cacheResult)
                    }
                } else {
                    // Any action other than "put" or "get" answers an error with an empty code and
                    // message.
                    result.error("", "", null)
                }
            } else if (call.method == "userInfo") {
                val action: String? = call.argument("action")
                if ("userId" == action) {
                    // Only "userId" and "nickname" are answered in this branch.
                    result.success(Login.getUserId())
                } else if ("nickname" == action) {
                    result.success(Login.getNick())
                }
            } else if (call.method == "lstCommon") {
                val action: String? = call.argument("action")
                val url: String? = call.argument("url")
                // appInfoCallback may be null; the calls are then skipped, void actions still
                // answer success and getVersion answers null.
                val instance = LstAppInfoProvider.get()
                if ("checkNewVersion" == action) {
                    instance.appInfoCallback?.checkNewVersion()
                    result.success(null)
                } else if ("getVersion" == action) {
                    result.success(instance.appInfoCallback?.version)
                } else if ("logout" == action) {
                    instance.appInfoCallback?.logout()
                    result.success(null)
                } else if ("tohome" == action) {
                    instance.appInfoCallback?.toHome(url)
                    result.success(null)
                }
            } else if (call.method == "geoNavigate") {
                val lat: String? = call.argument("lat")
                val lon: String? = call.argument("lon")
                val mapUtils = MapUtil()
                // This check keeps currentActivity's peek from throwing on an empty stack.
                if (mActivitySet.empty()) {
                    result.error("geoNavigate", "no resumed activity", null)
                    return
                }
                // Navigation starts from the most recently resumed activity; MapNavigateCallback
                // answers result.
                mapUtils.navigate(currentActivity(), lat, lon, MapNavigateCallback(result))
            } else if (call.method == "geoLocate") {
                // The holder is handed to the destroy callback registered below
                var locationPlugin = Ref.ObjectRef<LocationPlugin?>()
                locationPlugin.element = LocationPlugin()
                // Location uses the application context from GlobalOrange, not an activity, and
                // LocateCallback answers result.
                locationPlugin.element?.getLocation(GlobalOrange.context, LocateCallback(result))
                val locateCallback = LocateDestroyCallback(locationPlugin)
                // The locator held in the ref is handed to the destroy callback of whichever
                // activity is on top of the resume stack, or of the attached activity when none is
                // resumed.
                registerOnDestroyCallback(if (mActivitySet.empty()) curActivity else currentActivity(), locateCallback)
            } else if ("WVOfferCountCache" == call.method) {
                val action: String? = call.argument("action")
                // The reply has the same envelope as the event channel messages but carries both
                // fields and is a map, not a string, e.g.
                // {"data":{"offers":[...],"totalKinds":2}}.
                if ("read" == action) {
                    val offers = OfferDataStorageManager.getInstance().offers
                    val totalKinds = OfferDataStorageManager.getInstance().totalKinds
                    val data = JSONObject()
                    data.put("offers", JSON.parseArray(JSON.toJSONString(offers)))
                    data.put("totalKinds", totalKinds)
                    val message = JSONObject()
                    message.put("data", data)
                    result.success(message)
                }
            } else if ("startImageBrowser" == call.method) {
                // Kept so onActivityResult can answer once the image browser returns; a later call
                // replaces it.
                startImageBrowserResult = result
                val json = JSONObject()
                // These three texts are handed to MMCPermissionUtil for its permission explanation
                // dialogs.
                json.put("descContent", "为了识别相册中的物品图片、图形码需要开启您的存储权限")
                json.put("explainTitle", "请打开存储权限")
                json.put("explainContent", "您已拒绝授予应用存储权限，可能会造成识别相册图片、图形码等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理")
                var cur = curActivity
                // Without an attached activity no permission request is made and the browser is
                // not opened.
                if (cur != null) {
                    MMCPermissionUtil.requestPermission(
                            cur,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            PermissionType.PHOTO.authType,
                            json,
                            object : PermissionCallback {
                                override fun onGranted() {
                                    startImageBrowser()
                                }

                                override fun onDenied() {}
                            }
                    )
                }
            } else if ("maImageDecode" == call.method) {
                // Decoding starts only when a path argument is present.
                call.argument<String>("path")?.let { decodeImage(it, result) }
            } else {
                // Handlers are tried in registration order, and the first one returning true
                // claims the call, so the rest are skipped. If none returns true, the call is
                // answered as not implemented.
                val handler = sMethodCallHandlers.firstOrNull {
                    it.onGlobalMethodCall(call, result)
                } ?: return result.notImplemented()
                // Reached only after a handler returned true; logs which handler claimed the
                // method.
                Log.d("flutter_plugin", "${call.method} responsible handler ${handler.javaClass.simpleName}")
            }

        }

        private fun startImageBrowser() {
            val cur = curActivity
            if (cur != null) {
                // The request code matches REQUEST_LOCAL_PHOTO, so onActivityResult recognizes the
                // browser's result; the 1 is passed through as it stands.
                ImageBrowser.show(cur as Activity?, 1, 35193)
            }
        }

        /**
         * Returns false with no attached activity. Below API 23 permissions count as granted; an
         * app targeting below 23 is checked through PermissionChecker and a newer target through
         * the activity itself.
         */
        private fun checkPermissionGranted(permission: String): Boolean {
            val activity = curActivity ?: return false
            var result = true
            if (Build.VERSION.SDK_INT >= 23) {
                result = if (activity.applicationInfo.targetSdkVersion >= 23) {
                    activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                } else {
                    PermissionChecker.checkSelfPermission(
                        activity,
                        permission
                    ) == PermissionChecker.PERMISSION_GRANTED
                }
            }
            return result
        }

        private var startImageBrowserResult: MethodChannel.Result? = null

        private fun decodeImage(path: String, methodResult: MethodChannel.Result) {
            // A still-running decode is cancelled so only the latest request delivers a result.
            if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
                mSubscription!!.unsubscribe()
            }
            mSubscription = Observable.create<MaScanResult?>(Action1<Emitter<MaScanResult?>?> { emitter ->
                val result = MaPictureEngineServiceImpl().process(path)
                if (result != null) {
                    emitter!!.onNext(result)
                } else {
                    emitter!!.onNext(null)
                }
                emitter!!.onCompleted()
            }, Emitter.BackpressureMode.NONE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SubscriberAdapter<MaScanResult?>() {
                        override fun onNext(maScanResult: MaScanResult?) {
                            super.onNext(maScanResult)
                            val json = JSONObject()
                            // A hit answers {"data": text, "type": enum name}; no hit answers an
                            // empty map, so Dart sees success in both cases.
                            if (maScanResult != null) {
                                json.put("data", maScanResult!!.text)
                                json.put("type", maScanResult!!.type.name)
                                methodResult.success(json)
                            } else {
                                methodResult.success(json)
                            }
                        }

                        // Failures answer with the code "maImageDecode" and the exception message
                        // as details.
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            unsubscribe()
                            methodResult.error("maImageDecode", "decodeImage error", e.message)
                        }

                        override fun onCompleted() {
                            super.onCompleted()
                            // Unsubscribing on completion releases the subscriber once the single
                            // result has been delivered.
                            unsubscribe()
                        }
                    })
        }

        /**
         * Run from onActivityDestroyed for the activity it was registered against.
         */
        interface OnActivityDestroyCallback {
            fun onDestroy()
        }

        /**
         * Returning true claims the result for REQUEST_CODE_STORAGE; a grant opens the image
         * browser and a denial shows a settings tip on the attached activity.
         */
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
            if (requestCode == REQUEST_CODE_STORAGE) {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startImageBrowser()
                } else {
                    val cur = curActivity
                    if (cur != null) {
                        Toasts.showTip(cur, "请到app设置界面，开启存储权限")
                    }
                }
                return true
            }
            return false
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // Only successful results with the browser's request code are claimed; other codes and
            // cancelled results return false for other listeners.
            if (requestCode == REQUEST_LOCAL_PHOTO && resultCode == Activity.RESULT_OK) {
                val photoPaths = data?.extras?.getStringArrayList("image_list")
                // Only the first picked path is returned; a missing extra, empty list or empty
                // first path answers an error instead.
                if (photoPaths == null || photoPaths.isEmpty() || TextUtils.isEmpty(photoPaths[0])) {
                    startImageBrowserResult?.error("startImageBrowser", "data is null", null)
                } else {
                    startImageBrowserResult?.success(photoPaths[0])
                }
                return true
            }
            return false
        }

        companion object {
            /**
             * Request codes matched in onRequestPermissionsResult and onActivityResult.
             */
            private const val REQUEST_CODE_STORAGE = 1
            private const val REQUEST_LOCAL_PHOTO = 35193
        }
    }

    /**
     * Implementations return true only when they have handled the call and answered result;
     * returning true stops the search for other handlers.
     */
    interface LstMethodCallHandler {
        fun onGlobalMethodCall(call: MethodCall, result: MethodChannel.Result): Boolean
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Gives the handler its activity and registers it on this binding for activity and
        // permission results.
        mMethodCallHandler?.setCurActivity(binding.activity)
        mMethodCallHandler?.let {
            binding.addActivityResultListener(it)
            binding.addRequestPermissionsResultListener(it)
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // Clears the activity during a configuration change;
        // onReattachedToActivityForConfigChanges sets the new one and registers the listeners on
        // the new binding.
        mMethodCallHandler?.setCurActivity(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        mMethodCallHandler?.setCurActivity(binding.activity)
        mMethodCallHandler?.let {
            binding.addActivityResultListener(it)
            binding.addRequestPermissionsResultListener(it)
        }
    }


    override fun onDetachedFromActivity() {
        mMethodCallHandler?.setCurActivity(null)
    }

    /**
     * Exception that carries only a message.
     */
    class MtopError(message: String): Exception(message)

    /**
     * HashMap subclass whose entries are the request parameters, while the API name, version and
     * ecode and session flags sit beside them as properties.
     */
    class Api(
        val API_NAME:String = "",
        val VERSION:String = "",
        val NEED_ECODE:Boolean = false,
        val NEED_SESSION:Boolean = false
    ):HashMap<String,Any>()
}
