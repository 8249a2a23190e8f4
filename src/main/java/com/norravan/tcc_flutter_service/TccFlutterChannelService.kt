/*
 * Forwards Android broadcasts to Flutter as "notification" calls on a MethodChannel, renaming each
 * action through a configurable map, and keeps a registry of named bridge handlers. One shared
 * instance holds the maps, the channel and the registry, and the companion functions write into
 * that instance. A receiver therefore sees the configured mapping only if it is that shared
 * instance.
 */
package com.norravan.tcc_flutter_service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.flutter.plugin.common.MethodChannel

/**
 * 广播到Flutter的消息映射{ ANDROID_ACTION: FLUTTER_EVENT_NAME }
 * Flutter to Android 消息映射{ FLUTTER_EVENT_NAME: ANDROID_ACTION }
 */
class TccFlutterChannelService : BroadcastReceiver() {
    /**
     * Maps broadcast actions to Flutter event names. It stays empty until setupEventNameMapping
     * runs.
     */
    internal var android2flutter: Map<String, String> = emptyMap()
    internal var flutter2android: Map<String, String> = emptyMap()

    internal var channel: MethodChannel? = null
    internal val bridges = mutableMapOf<String, FlutterBridgeHandler>()

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.action?.let { action ->
            val name = android2flutter[action]
            // Every extra with a non-null value is copied; null values are left out.
            val info = mutableMapOf<String, Any>()
            intent.extras?.let { bundle ->
                for (key in bundle.keySet() ?: return@let) {
                    bundle[key]?.let { value ->
                        info[key] = value
                    }
                }
            }
            // An action missing from the map is sent under its raw action string, so an unmapped
            // action reaches Flutter unchanged.
            name?.let { eventName ->
                channel?.apply {
                    invokeMethod("notification", hashMapOf("name" to eventName, "info" to info))
                }
            } ?: also {
                channel?.apply {
                    invokeMethod("notification", hashMapOf("name" to action, "info" to info))
                }
            }
        }
    }

    companion object {

        val instance = TccFlutterChannelService()

        fun setupEventNameMapping(android2flutter: Map<String, String>, flutter2android: Map<String, String>) {
            instance.android2flutter = android2flutter
            instance.flutter2android = flutter2android
        }

        /**
         * 注册Bridge桥接
         */
        fun registerBridge(bridge: FlutterBridgeHandler) {
            // A bridge whose name is already registered replaces the earlier one.
            instance.bridges[bridge.name] = bridge
        }

        fun unregisterBridge(name: String) {
            instance.bridges.remove(name)
        }

    }

}
