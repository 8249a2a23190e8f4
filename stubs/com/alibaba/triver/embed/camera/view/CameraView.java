package com.alibaba.triver.embed.camera.view;

import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;

/**
 * Stand-in for the Triver mini-app host's camera view (a device, not rebuilt): the view a camera preview is shown in.
 * No camera is ever opened: it keeps the facing, flash and ratio it is given, a picture asked for fails, and no frame
 * is handed to its callbacks.
 */
public class CameraView extends android.widget.FrameLayout {
    private int mFacing;
    private int mFlash;

    public CameraView(android.content.Context context) {
        super(context);
    }
    public boolean isCameraOpened() { return false; }
    public void stop() { }
    public void startIfReady() { }
    public Size updatePreviewSizeUsingCurrentParams(Size size) { return size; }
    public boolean isCameraParamInit() { return false; }
    public void restorePreviewSize() { }
    public int getFacing() { return mFacing; }
    public void setFacing(int facing) { mFacing = facing; }
    public void setFlash(int flash) { mFlash = flash; }
    public int getFlash() { return mFlash; }
    public void setAspectRatio(AspectRatio p0) { }
    public void start() { }
    public void setOnPreviewTextureCallback(CameraViewImpl.PreviewTextureCallback p0) { }
    public void takePicture(CameraViewImpl.TakePictureCallback callback) { callback.onPictureError(-1, "no camera"); }
    public void setOnFrameCallback(CameraViewImpl.PreviewCallback p0) { }
}
