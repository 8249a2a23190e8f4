/*
 * Registers embedded view types when a mini app starts, mapping four element names to view class
 * names, with "camera" mapped to EmbedUniversalCameraView by its canonical name; the initialize
 * and finalize hooks do nothing.
 */
package com.alibaba.triver.embed.camera;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.kernel.TriverEmbedViewProvider;

import java.io.Serializable;

public class CameraInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAppStart(App app) {
        // The first three classes are named by string only.
        TriverEmbedViewProvider.registerEmebedView("artry", "com.taobao.android.artry.EmbedARTryView");
        TriverEmbedViewProvider.registerEmebedView("ar-camera", "com.taobao.cameralink.miniapp.arcamera.EmbedARCameraView");
        TriverEmbedViewProvider.registerEmebedView("iskin-camera", "com.taobao.cameralink.miniapp.skincamera.EmbedSkinCameraView");
        TriverEmbedViewProvider.registerEmebedView("camera", EmbedUniversalCameraView.class.getCanonicalName());
    }

    @Override
    public void onFinalized() {

    }
}
