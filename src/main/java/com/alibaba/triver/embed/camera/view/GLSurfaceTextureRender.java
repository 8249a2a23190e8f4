/*
 * Camera preview backed by a TextureView whose surface listener drives a GLHandler: creating the
 * surface starts EGL, resizes rebuild it, updates report consumed frames, and destruction shuts
 * the GL thread down. The getters return the handler's SurfaceTexture, texture id and EGL context,
 * which exist only after the GL thread has handled init.
 */
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.R;
import com.alibaba.triver.embed.camera.base.PreviewImpl;

import javax.microedition.khronos.egl.EGLContext;

public class GLSurfaceTextureRender extends PreviewImpl {

    private static final String TAG = "GLSurfaceTextureRender";

    private TextureView mTextureView;

    private GLHandler mGlHandler;

    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public boolean isReady() {
        // True once the GL thread has created the camera SurfaceTexture in initEglImpl.
        return mGlHandler.getSurfaceTexture() != null;
    }

    public GLSurfaceTextureRender(Context context, ViewGroup parent) {
        // Inflating with a parent attaches the layout and returns the parent itself, which
        // GLHandler then receives.
        final View view = View.inflate(context, R.layout.triver_gl_texture_view, parent);
        mTextureView = (TextureView) view.findViewById(R.id.gl_texture_view);
        mTextureView.setSurfaceTextureListener(new TextureListener());
        mGlHandler = new GLHandler((ViewGroup) view, mTextureView);
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        // Forwards the frame size so GLHandler can crop texture coordinates to the current view
        // aspect.
        mGlHandler.setFrameSize(width, height);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mGlHandler.getSurfaceTexture();
    }

    @Override
    public int getExternalTexture() {
        return mGlHandler.getExternalTexture();
    }

    @Override
    public EGLContext getSharedContext() {
        return mGlHandler.getEglContext();
    }

    class TextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true tells the TextureView to release this surface texture itself.
            mGlHandler.exit();
            setSize(0,0);
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int width, final int height) {
            RVLogger.d(TAG, "onSurfaceTextureAvailable " + width + " " + height);
            mGlHandler.initEgl(surfaceTexture, width, height);
            // Posted after INIT_EGL, so the size and listeners are updated only once the GL thread
            // has created the camera SurfaceTexture.
            mGlHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSize(width, height);
                    dispatchSurfaceChanged();
                }
            });
        }

        @Override
        public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int width, final int height) {
            RVLogger.d(TAG, "onSurfaceChanged " + width + " " + height);
            mGlHandler.updateSize(surfaceTexture, width, height);
            // Queued behind UPDATE_SIZE, so listeners see the new size only after EGL has been
            // rebuilt for it.
            mGlHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSize(width, height);
                    dispatchSurfaceChanged();
                }
            });
        }


        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            RVLogger.d(TAG, "onSurfaceTextureUpdated");
            // Each displayed update lowers GLHandler's count of frames that were drawn but not yet
            // shown.
            mGlHandler.notifyConsume();
        }
    }

}
