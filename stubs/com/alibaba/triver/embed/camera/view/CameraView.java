package com.alibaba.triver.embed.camera.view;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CameraView {
    public CameraView() {
    }
    public CameraView(android.content.Context p0) {
    }
    public boolean isCameraOpened() { return false; }
    public void stop() { }
    public void startIfReady() { }
    public void updatePreviewSizeUsingCurrentParams(com.alibaba.triver.embed.camera.base.Size p0) { }
    public void forceLayout() { }
    public android.content.Context getContext() { return null; }
    public boolean isCameraParamInit() { return false; }
    public void restorePreviewSize() { }
    public boolean getFacing() { return false; }
    public void setFacing(int p0) { }
    public void setFlash(int p0) { }
    public boolean getFlash() { return false; }
    public void setAspectRatio(com.alibaba.triver.embed.camera.base.AspectRatio p0) { }
    public void start() { }
    public void setOnPreviewTextureCallback(java.lang.Object p0) { }
    public void takePicture(java.lang.Object p0) { }
    public void setOnFrameCallback(java.lang.Object p0) { }
}
