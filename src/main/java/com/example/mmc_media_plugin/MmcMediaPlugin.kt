/*
 * Registers the camera and scan plugins with the Flutter engine on attach and answers calls on the
 * "mmc_media_plugin" channel. onAttachedToEngine must run before anything else, because it creates
 * the lateinit channel that onMethodCall serves and onDetachedFromEngine clears. Only
 * "getPlatformVersion" is answered, with "Android " followed by the OS release string. Any other
 * method name gets notImplemented.
 */
package com.example.mmc_media_plugin

import android.os.Build
import com.alibaba.wireless.flutter.plugin.media.camera.CameraFlutterPlugin
import com.alibaba.wireless.flutter.plugin.media.scan.ScanFlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class MmcMediaPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        flutterPluginBinding.flutterEngine.plugins.add(CameraFlutterPlugin())
        flutterPluginBinding.flutterEngine.plugins.add(ScanFlutterPlugin())
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "mmc_media_plugin")
        channel.setMethodCallHandler(this)
    }
    
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }
    
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
