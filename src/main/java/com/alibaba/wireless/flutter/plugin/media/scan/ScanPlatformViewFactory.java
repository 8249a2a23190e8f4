/*
 * Creates a CameraPlatformView for each Flutter view request, pairing it with a new
 * ViewfinderScanPreviewStrategy that shares the plugin's single method channel. Creation arguments
 * are decoded with StandardMessageCodec, but the view ID and arguments are not used.
 */
package com.alibaba.wireless.flutter.plugin.media.scan;

import android.content.Context;

import com.alibaba.wireless.flutter.plugin.media.camera.CameraPlatformView;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class ScanPlatformViewFactory extends PlatformViewFactory {
    private final MethodChannel methodChannel;

    public ScanPlatformViewFactory(MethodChannel methodChannel) {
        super(StandardMessageCodec.INSTANCE);
        this.methodChannel = methodChannel;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new CameraPlatformView(context,
            methodChannel,
            new ViewfinderScanPreviewStrategy(methodChannel));
    }
}
