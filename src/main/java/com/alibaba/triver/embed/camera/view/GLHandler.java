/*
 * Renders camera frames on a dedicated GL thread, where a HandlerThread receives messages to set
 * up EGL on the TextureView's surface, redraw on each camera frame, resize, and count consumed
 * buffers. initEglImpl creates an external OES texture wrapped in a SurfaceTexture that the camera
 * writes into, and each new image queues DRAW_FRAME. drawFrameImpl then draws that image as a
 * full-viewport quad, using crop coordinates from setFrameSize and the SurfaceTexture's transform
 * matrix, and swaps. initEgl must run before any draw. setFrameSize runs on the caller's thread
 * and swaps in the texture-coordinate buffer that the next draw reads.
 */
package com.alibaba.triver.embed.camera.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.egl.EGLHelper;
import com.alibaba.triver.embed.camera.egl.ShaderManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class GLHandler {

    /**
     * Bundle keys under which wrapMsg stores the surface size and handleMessage reads it back.
     */
    private static final String KEY_BUNDLE_WIDTH = "width";

    private static final String KEY_BUNDLE_HEIGHT = "height";

    private static final String TAG = "GLHandler";

    /**
     * Message codes dispatched by CameraHandler.handleMessage; the payload comes from wrapMsg or
     * is empty.
     */
    private static final int INIT_EGL = 0x01;

    private static final int DRAW_FRAME = 0x02;

    private static final int UPDATE_SIZE = 0x03;

    private static final int BUFFER_CONSUME = 0x04;

    /**
     * Camera frame size from setFrameSize, used to compute the crop in TEXTURE_POSITIONS.
     */
    private int mFrameWidth;

    private int mFrameHeight;

    private EGLHelper mHelper;

    private HandlerThread mHandlerThread;

    private CameraHandler mHandler;

    private int mProgram;

    private int mPositionHandler;

    private int mMVPMatrixHandler;

    private int mTextureCoordinateHandler;

    private int mTextureHandler;

    private int mTextureTransformMatrixHandler;

    /**
     * Texture the camera writes into; volatile because other threads read it through
     * getSurfaceTexture while the GL thread replaces it.
     */
    private volatile SurfaceTexture mSurfaceTexture;

    private FloatBuffer mPositionBuffer;

    private FloatBuffer mMVPMatrixBuffer;

    private FloatBuffer mTextureCoordinateBuffer;

    private FloatBuffer mTextureTransformMatrixBuffer;

    private float[] mProjectMatrix = new float[16];

    private float[] mViewMatrix = new float[16];

    private float[] mMVPMatrix = new float[16];

    private float[] mTransformMatrix = new float[16];

    private float[] mModelMatrix = new float[16];

    /**
     * GL name of the external OES texture backing mSurfaceTexture, read by other threads through
     * getExternalTexture.
     */
    private volatile int mTextureId;

    /**
     * Size of the surface at the last init; updateSizeImpl compares against it to decide whether
     * to rebuild EGL, and setFrameSize takes the view aspect from it.
     */
    private int mCurrentWidth;

    private int mCurrentHeight;

    /**
     * Frames drawn and swapped minus frames the TextureView reported as updated through
     * BUFFER_CONSUME; above 5, drawFrameImpl stops drawing.
     */
    private int mBufferConsume = 0;

    private View mTexView;

    private ViewGroup mParent;

    /**
     * Vertex shader that moves the quad by mvp_matrix and passes texture coordinates through
     * unchanged.
     */
    private static final String PREVIEW_VERTEX = "" +
            "attribute vec2 a_texture_coordinate;\n" +
            "attribute vec4 a_position;\n" +
            "varying vec2 texture_coordinate;\n" +
            "uniform mat4 mvp_matrix;\n" +
            "\n" +
            "void main(){\n" +
            "    gl_Position = mvp_matrix * a_position;\n" +
            "    texture_coordinate = a_texture_coordinate;\n" +
            "}";

    /**
     * Fragment shader that applies the SurfaceTexture transform matrix to the coordinate and then
     * samples the external camera texture.
     */
    private static final String PREVIEW_FRAGMENT = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES textureOES;\n" +
            "uniform mat4 texture_transform_matrix;\n" +
            "varying vec2 texture_coordinate;\n" +
            "\n" +
            "void main(){\n" +
            "    vec4 coordinate = vec4(texture_coordinate, 0, 1);\n" +
            "    coordinate = texture_transform_matrix * coordinate;\n" +
            "    gl_FragColor = texture2D(textureOES, coordinate.xy);\n" +
            "}";

    /**
     * Two triangles covering clip space from -1 to 1 in x and y, with three floats per vertex and
     * six vertices.
     */
    private static final float VERTEX_POSITIONS[] = {
            -1f, 1f, 0f,
            -1f, -1f, 0f,
            1f, -1f, 0f,
            -1f, 1f, 0f,
            1f, -1f, 0f,
            1f, 1f, 0f};

    /**
     * One UV pair per vertex, matching VERTEX_POSITIONS; the default shows the whole frame, and
     * setFrameSize replaces it with a cropped range.
     */
    private float TEXTURE_POSITIONS[] = {
            0f, 1f,
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
    };
    private Context mContext;


    /**
     * The thread is started before getLooper is called, since getLooper returns null for a thread
     * that is not yet running.
     */
    public GLHandler(ViewGroup parent, View textureView) {
        mHandlerThread = new HandlerThread("Camera-gl-thread");
        mHelper = new EGLHelper();
        start();
        mHandler = new CameraHandler(mHandlerThread.getLooper());
        this.mParent = parent;
        this.mTexView = textureView;
    }

    /**
     * Rebuilds the helper, thread and handler and resets the frame counter; mCurrentWidth and
     * mCurrentHeight keep their old values.
     */
    public void restart() {
        mBufferConsume = 0;
        mHelper = new EGLHelper();
        mHandlerThread = new HandlerThread("Camera-gl-thread");
        start();
        mHandler = new CameraHandler(mHandlerThread.getLooper());
    }

    public void initEgl(SurfaceTexture surfaceTexture, int width, int height) {
        // A thread ended by exit cannot be started again, so a fresh one is created before
        // INIT_EGL is queued.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            restart();
        }
        mHandler.sendMessage(wrapMsg(surfaceTexture, width, height, INIT_EGL));
    }

    /**
     * Queued once for each TextureView update; lowers the outstanding-frame count on the GL
     * thread.
     */
    public void notifyConsume() {
        mHandler.sendEmptyMessage(BUFFER_CONSUME);
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    private void start() {
        mHandlerThread.start();
    }

    /**
     * Runs the task on the GL thread after every message already queued, so callers can order work
     * after initEgl or updateSize; a throwing task is logged instead of propagating out of the
     * looper.
     */
    public void post(final Runnable runnable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "post task failed.", e);
                    }
                }
            }
        });
    }

    int getExternalTexture() {
        return mTextureId;
    }

    /**
     * Returns the current helper's EGL context for sharing, or null when mHelper is null.
     */
    EGLContext getEglContext() {
        if (mHelper != null) {
            return mHelper.getEGLContext();
        } else {
            return null;
        }
    }

    /**
     * Puts the surface in obj and the size in a Bundle; handleMessage unpacks both for every
     * message code.
     */
    private Message wrapMsg(SurfaceTexture surfaceTexture, int width, int height, int what) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = surfaceTexture;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BUNDLE_WIDTH, width);
        bundle.putInt(KEY_BUNDLE_HEIGHT, height);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Queues a resize; updateSizeImpl rebuilds EGL only when the size differs from the last init.
     */
    public void updateSize(SurfaceTexture surfaceTexture, int width, int height) {
        mHandler.sendMessage(wrapMsg(surfaceTexture, width, height, UPDATE_SIZE));
    }

    /**
     * Computes a centered crop so the frame fills the view without stretching, using the view
     * aspect recorded at the last init.
     */
    public void setFrameSize(int width, int height) {
        this.mFrameHeight = height;
        this.mFrameWidth = width;
        float aspect = ((float) mCurrentHeight / mCurrentWidth);
        float expectAspect = ((float) mFrameHeight / mFrameWidth);
        // If the view is relatively taller than the frame, the frame's sides are cut: view
        // 1080x1080 (aspect 1) with a frame 1280 wide and 720 high (0.5625) gives visibleWidth =
        // 720/1/1280 = 0.5625, so left is 0.21875 and right is 0.78125.
        if (aspect >= expectAspect) {
            // crop the frame horizontally
            float visibleWidth = mFrameHeight / aspect / mFrameWidth;
            float left = (1f - visibleWidth) / 2f;
            float right = visibleWidth + left;

            TEXTURE_POSITIONS = new float[]{
                    left, 1f,
                    left, 0f,
                    right, 0f,
                    left, 1f,
                    right, 0f,
                    right, 1f
            };
        } else {
            // crop the frame vertically
            float visibleHeight = mFrameWidth * aspect / mFrameHeight;
            // A view 1920 wide and 1080 high (aspect 0.5625) with a 720x720 frame (1) gives
            // visibleHeight = 720*0.5625/720 = 0.5625, so bottom is 0.21875 and top is 0.78125.
            float bottom = (1f - visibleHeight) / 2f;
            float top = visibleHeight + bottom;

            TEXTURE_POSITIONS = new float[]{
                    0f, top,
                    0f, bottom,
                    1f, bottom,
                    0f, top,
                    1f, bottom,
                    1f, top
            };
        }

        // A new direct buffer in native order is filled and then assigned; its position is left at
        // the end, and drawFrameImpl rewinds it to 0 before use.
        FloatBuffer textureCoordinateBuffer = ByteBuffer.allocateDirect(TEXTURE_POSITIONS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoordinateBuffer.put(TEXTURE_POSITIONS);
        this.mTextureCoordinateBuffer = textureCoordinateBuffer;
    }


    /**
     * Queued from the SurfaceTexture's frame callback, so each new camera image leads to one draw
     * on the GL thread.
     */
    public void drawFrame() {
        mHandler.sendEmptyMessage(DRAW_FRAME);
    }

    /**
     * quitSafely lets already-queued messages finish; quit is the fallback. The helper is
     * destroyed on the GL thread, after the messages queued before it.
     */
    public void exit() {
        // Captured now so the helper destroyed is the one in use at exit, even if restart assigns
        // a new mHelper before the task runs.
        final EGLHelper helper = mHelper;
        post(new Runnable() {
            @Override
            public void run() {
                helper.destroy();
            }
        });
        try {
            mHandlerThread.quitSafely();
        } catch (Exception e) {
            mHandlerThread.quit();
        }
    }

    /**
     * The size is recorded first because updateSizeImpl at the end compares against it and would
     * otherwise recurse into another init.
     */
    private void initEglImpl(int width, int height, SurfaceTexture surfaceTexture) {
        mCurrentHeight = height;
        mCurrentWidth = width;
        mHelper.setSurfaceType(3, surfaceTexture);
        mHelper.eglInit(width, height);
        int[] textures = new int[1];
        // Preset to -1 so a failed glGenTextures shows up as a non-positive name; the exception
        // thrown is caught and logged by handleMessage.
        textures[0] = -1;
        GLES20.glGenTextures(1, textures, 0);
        if (textures[0] <= 0) {
            throw new RuntimeException("could not generate the texture for the SurfaceTexture Obj...");
        }
        mTextureId = textures[0];
        // Camera frames are written into this texture; each new frame queues DRAW_FRAME on the GL
        // thread. An earlier init's SurfaceTexture is released, as drawing moves to the new one.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                drawFrame();
            }
        });
        // Locations belong to this program, so they are looked up again each time the program is
        // created.
        mProgram = ShaderManager.createProgram(PREVIEW_VERTEX, PREVIEW_FRAGMENT);
        mPositionHandler = GLES20.glGetAttribLocation(mProgram, "a_position");
        mMVPMatrixHandler = GLES20.glGetUniformLocation(mProgram, "mvp_matrix");
        mTextureCoordinateHandler = GLES20.glGetAttribLocation(mProgram, "a_texture_coordinate");
        mTextureHandler = GLES20.glGetUniformLocation(mProgram, "textureOES");
        mTextureTransformMatrixHandler = GLES20.glGetUniformLocation(mProgram, "texture_transform_matrix");
        // Sets the viewport and MVP; the size already matches, so this does not re-enter
        // initEglImpl.
        updateSizeImpl(width, height, surfaceTexture);
    }

    /**
     * Stops at zero, so updates reported while no frame is outstanding do not drive the count
     * negative.
     */
    private void bufferConsumeImpl() {
        if (mBufferConsume > 0) {
            mBufferConsume--;
        }
    }

    private void updateSizeImpl(int width, int height, SurfaceTexture surfaceTexture) {
        // A new size tears down EGL and reruns the full init, with a new texture, SurfaceTexture
        // and program, on the new surface.
        if (width != mCurrentWidth || height != mCurrentHeight) {
            mHelper.destroy();
            initEglImpl(width, height, surfaceTexture);
        }
        GLES20.glViewport(0, 0, width, height);
        // With l=-1, r=1 and near=1, x and y at the near plane map to the full viewport; the quad
        // at z = -1.00001 sits just past the near plane, gets w of about 1.00001 and so fills the
        // viewport without being clipped.
        Matrix.frustumM(mProjectMatrix, 0, -1f, 1f, -1f, 1f, 1f, 20f);
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, 0, 0, -1.00001f);
        Matrix.multiplyMM(mViewMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mViewMatrix, 0);
        // A fresh direct buffer on each call holds the 16 floats for glUniformMatrix4fv.
        mMVPMatrixBuffer = ByteBuffer.allocateDirect(mMVPMatrix.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mMVPMatrixBuffer.position(0);
        mMVPMatrixBuffer.put(mMVPMatrix);
    }

    /**
     * Draws the latest camera image onto the EGL surface and swaps; needs initEglImpl to have set
     * the program, texture and SurfaceTexture.
     */
    private void drawFrameImpl() {
        // With more than 5 swapped frames not yet reported by onSurfaceTextureUpdated, drawing is
        // skipped and the TextureView's opaque flag is toggled on the UI thread; updateTexImage
        // still runs so the pending camera image is consumed.
        if(mBufferConsume > 5){
            RVLogger.e(TAG, "fallback in");
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                @Override
                public void run() {
                    ((TextureView)mTexView).setOpaque(false);
                    ((TextureView)mTexView).setOpaque(true);
                }
            });
            mSurfaceTexture.updateTexImage();
            return;
        }
        // The EGL context must be current on this thread before any GL call.
        mHelper.makeCurrent();
        RVLogger.d(TAG, "onFrameAvailable invoked...");
        GLES20.glClearColor(100f, 100f, 100f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        // Latches the newest camera image into mTextureId; getTransformMatrix below then returns
        // the matrix for this image.
        mSurfaceTexture.updateTexImage();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniform1i(mTextureHandler, 0);

        // Rewound on every draw because glUniformMatrix4fv reads from the buffer's current
        // position.
        mMVPMatrixBuffer.position(0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandler, 1, false, mMVPMatrixBuffer);

        // Built lazily once, since the vertex data never changes.
        if (mPositionBuffer == null) {
            mPositionBuffer = ByteBuffer.allocateDirect(VERTEX_POSITIONS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mPositionBuffer.put(VERTEX_POSITIONS);
        }
        mPositionBuffer.position(0);
        GLES20.glEnableVertexAttribArray(mPositionHandler);
        GLES20.glVertexAttribPointer(
                mPositionHandler,
                3,  // 3 components per vertex
                GLES20.GL_FLOAT,
                false,
                0,
                mPositionBuffer
        );

        // Built here only if setFrameSize has not yet supplied a cropped buffer, in which case the
        // full-frame coordinates are used.
        if (mTextureCoordinateBuffer == null) {
            mTextureCoordinateBuffer = ByteBuffer.allocateDirect(TEXTURE_POSITIONS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mTextureCoordinateBuffer.put(TEXTURE_POSITIONS);
        }
        mTextureCoordinateBuffer.position(0);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandler);
        GLES20.glVertexAttribPointer(
                mTextureCoordinateHandler,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                mTextureCoordinateBuffer
        );

        mSurfaceTexture.getTransformMatrix(mTransformMatrix);
        if (mTextureTransformMatrixBuffer == null) {
            mTextureTransformMatrixBuffer = ByteBuffer.allocateDirect(mTransformMatrix.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        // Rewound before put so the same 16 slots are overwritten, and again after so GL reads
        // from the start.
        mTextureTransformMatrixBuffer.position(0);
        mTextureTransformMatrixBuffer.put(mTransformMatrix);
        mTextureTransformMatrixBuffer.position(0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixHandler, 1, false, mTextureTransformMatrixBuffer);
        // 18 floats / 3 = 6 vertices, which make two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_POSITIONS.length / 3);

        GLES20.glDisableVertexAttribArray(mPositionHandler);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandler);
        // Counted before the swap; BUFFER_CONSUME from the TextureView's update callback brings it
        // back down.
        mBufferConsume ++;
        mHelper.swap();
    }

    /**
     * Runs on mHandlerThread, and each private GL method of the outer class is reached only
     * through it; any throwable is logged so one failed message does not stop later ones.
     */
    private class CameraHandler extends Handler {

        public CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                SurfaceTexture surfaceTexture = (SurfaceTexture) msg.obj;
                // Messages sent empty (DRAW_FRAME, BUFFER_CONSUME) carry no bundle data, so the
                // size defaults to 0 and is not used.
                int width = bundle.getInt(KEY_BUNDLE_WIDTH, 0);
                int height = bundle.getInt(KEY_BUNDLE_HEIGHT, 0);
                switch (msg.what) {
                    case INIT_EGL: {
                        initEglImpl(width, height, surfaceTexture);
                        break;
                    }
                    case DRAW_FRAME: {
                        drawFrameImpl();
                        break;
                    }
                    case UPDATE_SIZE: {
                        updateSizeImpl(width, height, surfaceTexture);
                        break;
                    }
                    case BUFFER_CONSUME: {
                        bufferConsumeImpl();
                        break;
                    }
                }
            } catch (Throwable throwable) {
                Log.e(TAG, "failed to deal with message...", throwable);
            }
        }
    }
}
