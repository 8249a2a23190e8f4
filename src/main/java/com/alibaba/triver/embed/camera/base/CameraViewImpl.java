/*
 * Abstract base for a camera backend built on android.hardware.Camera types. The preview surface
 * and the open/close listener are fixed at construction, and getView delegates to the preview.
 * Consumers register for frames in one of two forms: raw byte arrays with orientation data, or an
 * OES texture together with its EGL context. Subclasses implement opening, previewing, parameters,
 * focus, flash, facing and capture, and may read an optional target preview size that stays null
 * until one is requested.
 */
package com.alibaba.triver.embed.camera.base;

import android.hardware.Camera;
import android.view.View;

import java.util.Set;

import javax.microedition.khronos.egl.EGLContext;

public abstract class CameraViewImpl {

    protected final PreviewImpl mPreview;
    protected final OpenCallback mCallback;

    /**
     * Volatile, so a callback registered on one thread is visible to a subclass reading it on
     * another; the field stays null until a callback is set.
     */
    protected volatile PreviewCallback mPreviewCallback;
    protected volatile PreviewTextureCallback mPreviewTextureCallback;

    /**
     * Null means no target was requested; restoreTargetSizeToDefault returns the field to this
     * state.
     */
    protected Size mTargetPreviewSize = null;

    public CameraViewImpl(OpenCallback callback, PreviewImpl preview) {
        mCallback = callback;
        mPreview = preview;
    }

    /**
     * The returned view is whatever the PreviewImpl subclass supplies; this class adds no view of
     * its own.
     */
    public View getView() {
        return mPreview.getView();
    }

    public abstract AspectRatio getAspectRatio();

    public void setOnFrameCallback(PreviewCallback previewCallback) {
        this.mPreviewCallback = previewCallback;
    }

    public void setOnPreviewTextureCallback(PreviewTextureCallback previewTextureCallback) {
        this.mPreviewTextureCallback = previewTextureCallback;
    }

    public abstract boolean isCameraParamInit();

    public abstract void updateCameraParam(Camera.Parameters parameters);

    public abstract boolean start();

    public abstract void startPreview();

    public abstract void startIfReady();

    public abstract void stopPreview();

    public abstract void stop();

    public abstract int getFacing();

    public abstract Set<AspectRatio> getSupportedAspectRatios();

    public abstract boolean setAspectRatio(AspectRatio ratio);

    public abstract void setAutoFocus(boolean autoFocus);

    public abstract boolean getAutoFocus();

    public abstract void setFlash(int flash);

    public abstract int getFlash();

    public abstract void takePicture(TakePictureCallback takePictureCallback);

    public abstract void setFacing(int facing);

    public abstract void setDisplayOrientation(int displayOrientation);

    public abstract Camera getRealCamera();

    public abstract boolean isCameraOpened();

    public void setTargetPreviewSize(Size size) {
        this.mTargetPreviewSize = size;
    }

    public void restoreTargetSizeToDefault() {
        this.mTargetPreviewSize = null;
    }

    public interface TakePictureCallback {
        void onPictureTaken(byte[] data);
        /**
         * Failures carry an int code and a text description instead of throwing.
         */
        void onPictureError(int errorCode, String info);
    }

    public interface OpenCallback {
        void onCameraOpened();
        void onCameraClosed();
    }

    public interface PreviewTextureCallback {
        /**
         * Delivers a GL texture id, the EGLContext it belongs to, the frame size and a float
         * matrix, instead of copying pixel bytes.
         */
        public void onPreviewFrame(int oesTextureId, EGLContext eglContext, int width, int height, float[] stMatrix);
    }

    public interface PreviewCallback {
        /**
         * Rotation, display orientation, facing and the flip flag are passed with each frame so a
         * consumer can orient the raw bytes itself.
         */
        void onPreviewFrame(byte[] data, int width, int height, int rotation, int displayOrientation, int facing, boolean isFlip);
    }
}
