/*
 * Exposes native Android services to Dart over one method channel, dispatching each call by method
 * name to a handler that checks its map arguments and answers through the Flutter Result.
 * Attaching hands the channel to the shared TccFlutterChannelService instance and registers that
 * instance as a local broadcast receiver for the actions in its android2flutter map. Detaching
 * undoes both, so handlers rely on attach having run first. Notification goes the other way,
 * turning a Dart message into a local broadcast whose action is looked up in flutter2android.
 * Cache, config, tracking, upload, mtop and registered bridges are passed to app services, and
 * several handlers report failures as success maps carrying errorCode and errorMessage.
 */
package com.norravan.tcc_flutter_service

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.lst.common.uploader.UploaderApi
import com.alibaba.wireless.lst.tracker.LstTracker
import com.alibaba.wireless.lst.tracker.LstTracker.EventTrackerBuilder
import com.velviria.android.basic.ServiceManager
import com.velviria.android.basic.config.ConfigService
import com.velviria.android.basic.network.MmcMtopCallback
import com.velviria.android.basic.network.MtopService

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.io.Serializable
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The channel and context fields are lateinit and set only in onAttachedToEngine, so onMethodCall
 * and onDetachedFromEngine must not run before attach.
 */
class TccFlutterServicePlugin: FlutterPlugin, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private lateinit var context: Context

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tcc_flutter_service")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    TccFlutterChannelService.instance.channel = channel
    // The app broadcasts named in the event mapping reach Dart through it until detach.
    LocalBroadcastManager.getInstance(context).registerReceiver(TccFlutterChannelService.instance,
        IntentFilter().apply { TccFlutterChannelService.instance.android2flutter.keys.forEach { addAction(it) } })
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    val args = call.arguments
    // Every method expects map arguments, and this check runs before dispatch. An unknown method
    // called with non-map arguments therefore gets this error instead of notImplemented.
    if (args !is Map<*, *>) {
      return result.error("invalid", "can not parse arguments", null)
    }
    when (call.method) {
      "bridge" -> bridge(args, result)
      "mtop" -> mtop(args, result)
      "cache" -> cache(args, result)
      "image" -> image(args, result)
      "track" -> track(args, result)
      "notification" -> notification(args, result)
      "configuration" -> configuration(args, result)
      "log" -> log(args, result)
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Undoes each step of attach, and the receiver passed here must be the same shared instance
    // that was registered there.
    channel.setMethodCallHandler(null)
    TccFlutterChannelService.instance.channel = null
    LocalBroadcastManager.getInstance(context).unregisterReceiver(TccFlutterChannelService.instance)
  }

  private fun notification(args: Map<*, *>, result: Result) {
    val name = args["name"] as? String
    val info = args["info"] as? Map<*, *>
    if (name == null || info == null) {
      return result.error("invalid", "absence of name or info", null)
    }

    val intent = Intent()
    // A Dart name with a flutter2android entry is translated, and an unmapped name is used as the
    // action as it stands. For example, "refresh" with no entry broadcasts the action "refresh".
    intent.action = TccFlutterChannelService.instance.flutter2android[name] ?: name
    // Only Serializable values become extras, so entries with null values are dropped. A key that
    // is not a String throws ClassCastException.
    info.forEach { if (it.value is Serializable) intent.putExtra(it.key as String, it.value as Serializable)}
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    return result.success("success")
  }

  private fun log(args: Map<*, *>, result: Result) {
    val func = args["func"]
    val message = args["message"]
    if (!(func is String && message is String)) {
      return result.error("invalid", "absence of func or message", null)
    }

    // The level name doubles as the log tag, so a debug message is logged under the tag "debug".
    // Any other level answers notImplemented.
    val success = when (func) {
      "debug" -> {
        Log.d(func, message); true
      }
      "info" -> {
        Log.i(func, message); true
      }
      "error" -> {
        Log.e(func, message); true
      }
      "warn" -> {
        Log.w(func, message); true
      }
      else -> false
    }
    if (success) {
      result.success("success")
    } else {
      result.notImplemented()
    }
  }

  private fun track(args: Map<*, *>, result: Result) {
    val event = args["event"]
    val type = args["type"]
    val name = args["name"]
    val scene = args["scene"]
    // The cast checks only that info is a map, not its entry types, and a non-map info becomes
    // null.
    val info: Map<String, String>? = args["info"] as? Map<String, String>
    if (event !is String || type !is String || name !is String || scene !is String) {
      return result.error("invalid", "absence of arguments", null)
    }

    var builder: EventTrackerBuilder? = null
    // An event name not listed here leaves builder null and still answers success.
    when (event) {
      "click" -> {
        builder = LstTracker.newClickEvent(scene)
      }
      "expose" -> {
        builder = LstTracker.newExposeEvent(scene)
      }
      "swipe" -> {
        builder = LstTracker.newClickEvent(scene)
      }
      "enterScene" -> {
        // enterScene starts a page event named by scene, with info as its properties. leaveScene
        // acts on the current page event only if one exists.
        LstTracker.pageEventFromObject("").pageName(scene).properties(info).appear()
      }
      "leaveScene" -> {
        LstTracker.currentPageEventOrNull()?.disppear()
      }
      "custom" -> {
        builder = LstTracker.newCustomEvent(scene)
      }
      "startCustom" -> {
        builder = LstTracker.newCustomEvent(scene)
      }
      "finishCustom" -> {
        builder = LstTracker.newCustomEvent(scene)
      }
    }

    // Builder is set only for click, expose, swipe and the custom events; for every other event it
    // stays null and this line does nothing.
    builder?.control(name)?.properties(info)?.send()
    result.success("success")
  }

  private fun cache(args: Map<*, *>, result: Result) {
    val func = args["func"]
    val key = args["key"]
    if (func !is String || key !is String) {
      return result.error("invalid", "absence of func or key", null)
    }

    // All entries share one private preferences file. Each value is stored wrapped in a JSON
    // object under "data", so any value the JSON library can serialize fits in one string.
    val sp = context.getSharedPreferences("mmc-service-cache", Context.MODE_PRIVATE)
    val data = args["value"]
    when (func) {
      "exists" -> {
        result.success(sp.contains(key))
      }
      "delete" -> {
        sp.edit().remove(key).apply()
        result.success(true)
      }
      "value" -> {
        // A missing key answers null without parsing. A saved null also comes back as null through
        // the data field.
        if (!sp.contains(key)) return result.success(null)
        val json = JSON.parseObject(sp.getString(key, null))
        result.success(json["data"])
      }
      "save" -> {
        // For example, saving 3 stores {"data":3}, and a later "value" call parses it and returns
        // 3.
        sp.edit().putString(key, JSONObject(hashMapOf("data" to data) as Map<String, Any?>).toJSONString()).apply()
        result.success(true)
      }
      else -> result.notImplemented()
    }
  }

  private fun configuration(args: Map<*, *>, result: Result) {
    val group = args["group"]
    val key = args["key"]
    // custom defaults to false. When custom is true, key may be absent, and only the group is
    // passed to getCustomConfig.
    val custom = args["custom"] ?: false
    if (group !is String || !(custom == true || key is String)) {
      return result.error("invalid", "absence of group or key", null)
    }

    val config = if (custom == true) {
      ServiceManager.getInstance().getService(ConfigService::class.java).getCustomConfig(group, "")
    } else {
      ServiceManager.getInstance().getService(ConfigService::class.java).getConfig(group, key as String, "")
    }
    result.success(config)
  }

  private fun image(args: Map<*, *>, result: Result) {
    val func = args["func"]
    if (func !is String) {
      return result.error("invalid", "absence of func", null)
    }

    if (func == "upload") {
      val path = args["path"]
      if (path !is String) {
        return result.error("invalid", "absence of path", null)
      }

      // The extension after the last dot becomes the file type argument, so /tmp/a.jpg gives
      // "jpg". Work runs on the io scheduler and results are delivered on the main thread, where
      // Result is answered.
      UploaderApi.asyncUpload(
          path, path.substringAfterLast('.', ""), "lst_fangxiao"
      ).timeout(30L, TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
                  {
                    result.success(hashMapOf("url" to it))
                  },
                  {
                    // Failures, including the 30-second timeout, come back as a success map, so
                    // Dart must check for errorCode.
                    result.success(hashMapOf("errorCode" to it.hashCode(), "errorMessage" to it.message))
                  }
          )

    } else {
      result.notImplemented()
    }
  }

  private fun mtop(args: Map<*, *>, result: Result) {
    val api = args["api"]
    val version = args["version"]
    val usePost = args["usePost"]
    val params = args["params"]
    if (api !is String || version !is String || usePost !is Boolean || params !is Map<*, *>) {
      return result.error("invalid", "absence of arguments", null)
    }

    // VERSION and USE_POST are written into the params object itself, so a param with either name
    // is replaced.
    val data = JSONObject(params as Map<String, Any>)
    data["VERSION"] = version
    data["USE_POST"] = usePost
    val callback = object : MmcMtopCallback{
      // On success the response is converted to a map under "data". A failed call with a response
      // forwards its errCode and errDescription, and one without a response sends the fixed code
      // "-1".
      override fun call(isSuccess: Boolean, response: JSONObject?) {
        if (isSuccess)
          result.success(hashMapOf("data" to response!!.toMap()))
        else if (response != null)
          result.success(hashMapOf("errorCode" to response["errCode"], "errorMessage" to response["errDescription"]))
        else
          result.success(hashMapOf("errorCode" to "-1", "errorMessage" to "unknown"))
      }
    }
    val service = ServiceManager.getInstance().getService(MtopService::class.java)
    service.sendRequest(api, data, callback, context)
  }

  private fun bridge(args: Map<*, *>, result: Result) {
    val name = args["name"]
    val params = args["params"]
    if (name !is String || params !is Map<*, *>) {
      return result.error("invalid", "absence of name or params", null)
    }

    // Bridges are looked up by name in the shared registry. The call is answered only when the
    // bridge invokes onSuccess, so a bridge that never calls it leaves the Dart future pending.
    val bridgeCallback = TccFlutterChannelService.instance.bridges[name]
    if (bridgeCallback == null) {
      return result.error("invalid", "bridge not found", null)
    }

    try {
      bridgeCallback.execute(params as Map<String, Any>, object: FlutterBridgeCallback {
        override fun onSuccess(data: Any?) {
          result.success(hashMapOf("data" to data))
        }
      })
    } catch (throwable: Throwable) {
      // Only exceptions thrown from within execute are caught here. Each becomes a "-1" errorCode
      // map, with an empty message when the throwable has none.
      result.success(hashMapOf("errorCode" to "-1", "errorMessage" to (throwable.message ?: "")))
    }
  }
}
