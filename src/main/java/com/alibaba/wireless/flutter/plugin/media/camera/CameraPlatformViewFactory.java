/*
 * Builds a new CameraPlatformView each time Flutter requests one, giving every view the same
 * method channel; the view id and creation arguments passed to create are not used.
 */
package com.alibaba.wireless.flutter.plugin.media.camera;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class CameraPlatformViewFactory extends PlatformViewFactory {

    private final MethodChannel methodChannel;

    public CameraPlatformViewFactory(MethodChannel methodChannel) {
        super(StandardMessageCodec.INSTANCE);
        this.methodChannel = methodChannel;
    }

    @Override
    public PlatformView create(Context context, int i, Object o) {
        return new CameraPlatformView(context, methodChannel);
    }

}
