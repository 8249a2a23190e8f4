/*
 * Provides helpers for the Flutter plugin's method calls. The adapter classes each turn one
 * outcome into a channel reply, using the error codes net_error, upload_error, geo_navigate and
 * geo_locate. Network requests run as an RxJava Single, uploads report through Action1 callbacks,
 * and map opening and location lookup report through small callback interfaces. LocationPlugin
 * keeps its pending listener so LocateDestroyCallback can cancel it when the page is destroyed.
 * LstAppInfoProvider is a singleton whose callback the host app sets.
 */
package com.alibaba.wireless.lst.flutter.lst_flutter_plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.service.NetService
import com.alibaba.wireless.service.net.NetRequest
import com.alibaba.wireless.service.net.NetResult
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import rx.Single
import rx.SingleSubscriber
import rx.functions.Action1

/** Runs an MTOP request on the subscribing thread and emits its result. */
class NetRequestOnSubscribe(private val request: NetRequest) : Single.OnSubscribe<NetResult> {
    override fun call(subscriber: SingleSubscriber<in NetResult>) {
        try {
            // syncConnect blocks, so the work runs on whichever thread subscribes. Only a thrown
            // exception becomes an error; any returned NetResult is emitted as success, whatever
            // it holds.
            subscriber.onSuccess(ServiceManager.get(NetService::class.java).syncConnect(request))
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}

/** A request that failed before the server answered reaches Dart as error "net_error". */
class NetErrorAction(private val result: MethodChannel.Result) : Action1<Throwable> {
    override fun call(t: Throwable) {
        // A Throwable without a message reaches Dart with a null message.
        result.error("net_error", t.message, null)
    }
}

/** The uploaded file's URL goes back to Dart. */
class UploadSuccessAction(private val result: MethodChannel.Result) : Action1<String> {
    override fun call(url: String) {
        result.success(url)
    }
}

class UploadErrorAction(private val result: MethodChannel.Result) : Action1<Throwable> {
    override fun call(t: Throwable) {
        result.error("upload_error", t.message, null)
    }
}

/** What Flutter pages ask of the host app (version, update check, sign-out, home). */
class LstAppInfoProvider private constructor() {
    interface AppInfoCallback {
        val version: String?
        fun checkNewVersion()
        fun logout()
        fun toHome(url: String?)
    }

    /**
     * This stays null until the host app sets it, so callers must handle a missing callback.
     */
    var appInfoCallback: AppInfoCallback? = null

    companion object {
        private val INSTANCE = LstAppInfoProvider()

        @JvmStatic
        fun get(): LstAppInfoProvider = INSTANCE
    }
}

/** Opens a map app on a destination (latitude, longitude). */
class MapUtil {
    interface NavigateCallback {
        fun onResult(success: Boolean, message: String?)
    }

    fun navigate(activity: Activity?, lat: String?, lon: String?, callback: NavigateCallback) {
        // A null activity or a null or empty coordinate fails at once, without trying to start
        // anything.
        if (activity == null || lat.isNullOrEmpty() || lon.isNullOrEmpty()) {
            callback.onResult(false, "bad destination")
            return
        }
        try {
            // For lat "30.1" and lon "120.2" the URI is "geo:30.1,120.2?q=30.1,120.2", which
            // places a marker at the point.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon")))
            callback.onResult(true, null)
        } catch (e: Exception) {
            // startActivity throws when no app handles geo URIs; every exception is reported as
            // "no map app".
            callback.onResult(false, "no map app")
        }
    }
}

class MapNavigateCallback(private val result: MethodChannel.Result) : MapUtil.NavigateCallback {
    override fun onResult(success: Boolean, message: String?) {
        if (success) result.success(true) else result.error("geo_navigate", message, null)
    }
}

/** The device's position: the newest last-known fix, else one fresh update. */
class LocationPlugin {
    interface Callback {
        fun onLocated(latitude: Double, longitude: Double)
        fun onFailed(message: String?)
    }

    private var manager: LocationManager? = null
    private var listener: LocationListener? = null

    @SuppressLint("MissingPermission")
    fun getLocation(context: Context?, callback: Callback) {
        // The safe cast gives null both for a null context and for an unexpected service type.
        val lm = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (lm == null) {
            callback.onFailed("no location service")
            return
        }
        try {
            // Passing true lists only enabled providers.
            val providers = lm.getProviders(true)
            // The newest fix wins: among fixes with times 1000 and 2000, the one at 2000 is
            // returned.
            val last = providers.mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                callback.onLocated(last.latitude, last.longitude)
                return
            }
            if (providers.isEmpty()) {
                callback.onFailed("location off")
                return
            }
            val l = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    callback.onLocated(location.latitude, location.longitude)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // The manager and listener are kept so destroy can cancel the request if the page dies
            // first.
            manager = lm
            listener = l
            // The first enabled provider is asked for one update, delivered on the main thread.
            lm.requestSingleUpdate(providers[0], l, Looper.getMainLooper())
        } catch (e: SecurityException) {
            callback.onFailed("no location permission")
        }
    }

    fun destroy() {
        // Removing the listener drops a pending single update, so the callback does not fire after
        // the page is gone.
        listener?.let { manager?.removeUpdates(it) }
        listener = null
        manager = null
    }
}

class LocateCallback(private val result: MethodChannel.Result) : LocationPlugin.Callback {
    override fun onLocated(latitude: Double, longitude: Double) {
        // Dart receives a map with Double values under "lat" and "lon".
        result.success(mapOf("lat" to latitude, "lon" to longitude))
    }

    override fun onFailed(message: String?) {
        result.error("geo_locate", message, null)
    }
}

/** Stops a pending location request when the page that asked is destroyed. */
internal class LocateDestroyCallback(private val plugin: Ref.ObjectRef<LocationPlugin?>) :
    LstFlutterPlugin.LstPluginMethodCallHandler.OnActivityDestroyCallback {
    override fun onDestroy() {
        plugin.element?.destroy()
        // The element is cleared in the shared holder, so a second destroy does nothing and the
        // plugin can be released.
        plugin.element = null
    }
}
