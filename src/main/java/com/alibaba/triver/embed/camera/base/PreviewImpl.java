/*
 * Abstract base for a preview surface. Subclasses supply the SurfaceTexture, the View and a
 * readiness check. The base stores the view size and the camera frame size separately and forwards
 * surface events to a single Callback. Optional hooks default to null, 0 or no action.
 */
package com.alibaba.triver.embed.camera.base;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGLContext;

public abstract class PreviewImpl {

    public interface Callback {
        void onSurfaceChanged();

        void onSurfaceUpdated();
    }

    /**
     * Only one listener is held; both dispatch methods call it without a null check, so
     * setCallback must run before a subclass dispatches.
     */
    private Callback mCallback;

    /**
     * Size of the view, set through setSize.
     */
    private int mWidth, mHeight;

    /**
     * Frame size, stored separately from the view size so the two can differ.
     */
    private int mFrameWidth;

    private int mFrameHeight;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    protected void dispatchSurfaceChanged() {
        mCallback.onSurfaceChanged();
    }

    protected void dispatchSurfaceUpdate() {
        mCallback.onSurfaceUpdated();
    }

    public abstract SurfaceTexture getSurfaceTexture();

    /**
     * Null by default; only a preview backed by a SurfaceHolder would return one.
     */
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    public abstract View getView();

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        mFrameHeight = frameHeight;
        mFrameWidth = frameWidth;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    /**
     * Does nothing in the base class.
     */
    public void setBufferSize(int width, int height) {

    }

    public abstract boolean isReady();

    /**
     * @return the external texture id; the base implementation returns 0
     */
    public int getExternalTexture() {
        return 0;
    }

    /**
     * Null by default, meaning the preview shares no EGL context.
     */
    public EGLContext getSharedContext() {
        return null;
    }
}
