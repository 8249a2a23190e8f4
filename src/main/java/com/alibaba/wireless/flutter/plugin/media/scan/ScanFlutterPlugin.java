/*
 * Flutter plugin entry that registers the scanning camera view and publishes the engine and
 * activity bindings through static fields. On engine attach it stores the binding in Shared, opens
 * one MethodChannel and registers a view factory for it under "mmc_media_plugin/scan", so every
 * view the factory creates shares that channel. Shared.activity holds the current activity and is
 * cleared on both kinds of activity detach.
 */
package com.alibaba.wireless.flutter.plugin.media.scan;

import android.app.Activity;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

public class ScanFlutterPlugin
    implements FlutterPlugin, ActivityAware {
    private static final String CHANNEL_NAME = "mmc_media_plugin";
    private static final String NAME = CHANNEL_NAME + "/scan";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Log.e("FlutterPlg", "onAttachedToEngine");
        // Must be set before any ViewfinderScanPreviewStrategy is built, since its constructor
        // reads the application context from Shared.binding.
        Shared.binding = binding;
        MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        binding.getPlatformViewRegistry().registerViewFactory(NAME,
            new ScanPlatformViewFactory(methodChannel));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.i("FlutterPlg", "onAttachedToActivity");
        Shared.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        Shared.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.i("FlutterPlg", "onDetachedFromActivityForConfigChanges");
        Shared.activity = null;
    }

    public static class Shared {
        public static FlutterPlugin.FlutterPluginBinding binding;
        public static Activity activity;
    }
}
