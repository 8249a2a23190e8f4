/*
 * Registers the camera platform view and exposes the host activity to camera views through a
 * static holder. On engine attach, a method channel and a view factory are created under the same
 * name, "mmc_media_plugin/camera". The factory gets that channel. The activity binding is stored
 * in Shared.binding on attach and reattach, and cleared on both kinds of detach.
 */
package com.alibaba.wireless.flutter.plugin.media.camera;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;

/**
 * Registers the camera platform view ("mmc_media_plugin/camera") and keeps the activity binding
 * in Shared, where camera views register for permission results.
 */
public class CameraFlutterPlugin implements FlutterPlugin, ActivityAware {
    private static final String CHANNEL_NAME = "mmc_media_plugin";
    private static final String NAME = CHANNEL_NAME + "/camera";

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The channel name matches the view type, so the Dart side uses one string for both.
        MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), NAME);
        binding.getPlatformViewRegistry().registerViewFactory(NAME, new CameraPlatformViewFactory(methodChannel));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Shared.binding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared during a configuration change so that, until reattach, camera views see null
        // rather than the old activity's binding.
        Shared.binding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Shared.binding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        Shared.binding = null;
    }

    /** The activity binding of the last attach; null while detached. */
    public static class Shared {
        public static ActivityPluginBinding binding;
    }
}
