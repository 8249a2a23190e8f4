/*
 * Turns the camera's OES preview texture into fixed-size RGBA frames and pushes each one to the
 * page's worker. On a private HandlerThread the first usable frame runs initOpenGL, which creates
 * an EGL context shared with the preview and a drawer that scales and crops the texture to the
 * output size. Later frames draw into that output, read it back with glReadPixels and send it
 * through wrapDataAndSendEvent. The volatile flags drop frames during init or while a send is
 * unanswered, slow mode also drops every other frame, and release queues teardown and ends the
 * thread.
 */
package com.alibaba.triver.embed.camera.egl;

import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.EmbedUniversalCameraView;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

/**
 * 相机frame callback，接收每一帧的相机纹理数据
 */
public class CameraFrameListener2 implements CameraViewImpl.PreviewTextureCallback {
    private static final String TAG = "CameraFrameListener";

    private static final Size smallOutputSize = new Size(288, 352);
    private static final Size midOutputSize = new Size(480, 640);
    private static final Size bigOutputSize = new Size(720, 1280);

    // for camera frame output senario: force 4:3
    private static final Size smallOutputSize_4_3 = new Size(240, 320);
    private static final Size midOutputSize_4_3 = new Size(480, 640);
    private static final Size bigOutputSize_4_3 = new Size(720, 960);
    private static final String EVENT_ON_CAMERA_FRAME = "nbcomponent.camera.cameraFrame";
    /**
     * Number of frames dropped for a pending send after which cleanMessagesIfNecessary purges the
     * queues. The count is not reset by successful sends, so a purge happens on every 15th such
     * drop.
     */
    private static final int SKIP_FRAME_THRESHOLD = 15;

    /**
     * When true, onPreviewFrame lets through only every other frame.
     */
    private final boolean mSlowMode;
    /**
     * Created on the frame thread by initOpenGL with a context shared with the preview's, which is
     * what lets the preview's OES texture id be drawn here.
     */
    private EGLHelper mEGLHelper = null;

    private EmbedUniversalCameraView mBaseEmbedView;

    private String mElementId;

    // data sending flag
    private volatile boolean mIsDataSending;
    // init in process flag
    private volatile boolean mIsInitDoing;
    // init success flag
    private volatile boolean mIsInitSuccess;

    private boolean isCameraOutputStreamForce4by3;

    /**
     * Output size chosen in initOpenGL; null until init succeeds.
     */
    private Size mCurrentSize;

    private HandlerThread cameraFrameThread;
    private Handler cameraFrameHandler;

    private String pageUrl;

    /**
     * RGBA readback buffer of outputWidth*outputHeight*4 bytes, reused for each frame and sent by
     * reference.
     */
    private ByteBuffer mByteBuffer;

    // 绘制纹理数据
    private FullScreenTextureDrawer mFullScreenTextureDrawer;

    // 跳帧相关变量
    private volatile boolean mRecordedPrevious;
    /**
     * Counts drops made for a pending send; it is touched only on the camera callback thread.
     */
    private int mSkippedFrameNum;
    private Render mAttachedRender;
    private Worker mAttachedWorker;

    /**
     * Starts the frame thread at once; GL setup waits for the first frame, which brings the
     * preview's EGL context.
     */
    public CameraFrameListener2(EmbedUniversalCameraView baseEmbedView, String url, String elementId, boolean forceCameraOutputStreamAspect4By3, boolean slowMode) {
        mSlowMode = slowMode;
        //create and start camera frame handler thread
        cameraFrameThread = new HandlerThread("ProcessCameraFrameThread");
        cameraFrameThread.start();
        cameraFrameHandler = new Handler(cameraFrameThread.getLooper());

        mElementId = elementId;
        this.pageUrl = url;
        this.mBaseEmbedView = baseEmbedView;
        this.isCameraOutputStreamForce4by3 = forceCameraOutputStreamAspect4By3;
    }

    /**
     * All drop decisions are made here on the camera thread; only frames that pass are posted to
     * the frame thread, which does the GL work with the texture id they carry.
     */
    @Override
    public void onPreviewFrame(final int oesTextureId, final EGLContext previewEGLContext, final int width, final int height, final float[] transformMatrix) {
        if (cameraFrameHandler == null) {
            return;
        }

        if (mIsInitDoing) {
            return;
        }

        // 支持慢模式，交替丢弃帧
        if (mSlowMode) {
            // Alternates starting from false, so frames 1, 3, 5 pass and 2, 4, 6 are dropped. The
            // toggle runs before the sending check, so a frame that passes here can still be
            // dropped below.
            if (mRecordedPrevious) {
                mRecordedPrevious = false;
                return;
            }
            mRecordedPrevious = true;
        }

        // Each frame dropped here counts toward a queue purge.
        if (mIsDataSending) {
            RVLogger.d(TAG, "skip current frame");
            cleanMessagesIfNecessary();
            return;
        }

        cameraFrameHandler.post(new Runnable() {
            @Override
            public void run() {
                // Until init succeeds, each posted frame retries init with its own context, and
                // that frame is not sent.
                if (mIsInitSuccess) {
                    // The flag is set on the frame thread right before drawing. mCallback clears
                    // it, as does any path that sends nothing.
                    mIsDataSending = true;
                    processFrameDataWithOpenGL(oesTextureId, width, height, transformMatrix);
                } else {
                    // 首次需要用外部传入的EGLContext初始化OpenGL
                    initOpenGL(previewEGLContext, width, height);
                }
            }
        });
    }

    public void release() {
        if (cameraFrameHandler == null) {
            return;
        }
        // Queued frame tasks are discarded so teardown runs next.
        cameraFrameHandler.removeCallbacksAndMessages(null);
        cameraFrameHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    releaseGL();
                    // Cached references are dropped so a later send would look them up again.
                    mAttachedRender = null;
                    mAttachedWorker = null;
                    if (cameraFrameThread != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // quitSafely exists only from API 18; older systems fall back to quit.
                            cameraFrameThread.quitSafely();
                        } else {
                            cameraFrameThread.quit();
                        }
                        cameraFrameThread = null;
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, "release exception:", e);
                }

            }
        });
    }

    /**
     * Without a preview context there is nothing to share, so the frame is skipped and the next
     * one retries.
     */
    private void initOpenGL(EGLContext sharedEGLContext, int previewWidth, int previewHeight) {
        if (sharedEGLContext == null) {
            RVLogger.e(TAG, "invalid shared EGL Context!");
            return;
        }
        RVLogger.d(TAG, "try init openGL context...");
        try {
            mIsInitDoing = true;
            // EGL初始化
            mEGLHelper = new EGLHelper();
            // 设置离屏渲染的surface类型
            mEGLHelper.setSurfaceType(1);

            // 获取目标输出帧大小
            if (mBaseEmbedView.getTargetFrameSize() == EmbedUniversalCameraView.mediumFrameSize) {
                // Medium and large map to their own sizes and any other target falls back to
                // small; the force-4:3 flag swaps in the 4:3 variant.
                mCurrentSize = midOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = midOutputSize_4_3;
                }
            } else if (mBaseEmbedView.getTargetFrameSize() == EmbedUniversalCameraView.largeFrameSize) {
                mCurrentSize = bigOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = bigOutputSize_4_3;
                }
            } else {
                mCurrentSize = smallOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = smallOutputSize_4_3;
                }
            }

            // The surface uses the output size as is, not swapped, and glReadPixels later reads it
            // whole.
            int outputWidth = mCurrentSize.getWidth();
            int outputHeight = mCurrentSize.getHeight();
            // 利用外部传入的EGLContext创建shared context
            mEGLHelper.eglInit(outputWidth, outputHeight, sharedEGLContext);

            // 计算缩放比
            float scaleRate = Math.min(previewWidth / (float) outputWidth,
                    previewHeight / (float) outputHeight);
            // The smaller ratio makes the scaled preview cover the output, and the overhang is
            // then clipped equally on both sides as a fraction of the scaled size. Example: a
            // 720x1280 preview into a 480x640 output gives min(1.5, 2.0) = 1.5 and a scaled size
            // of 480x853.3, so horizontalClip is 0 and verticalClip is (853.3 - 640) / 2 / 853.3 =
            // 0.125.
            float scaledWidth = previewWidth / scaleRate;
            // 计算裁剪比率
            // horizontalClip值为0.1, 输出宽度以camera原始宽度为100，每边需要裁剪掉10即可
            float horizontalClip = Math.max(0,(scaledWidth - outputWidth) / 2.0f / scaledWidth);
            float scaledHeight = previewHeight / scaleRate;
            float verticalClip = Math.max(0, (scaledHeight - outputHeight) / 2.0f / scaledHeight);

            // 创建绘制处理器
            if (mFullScreenTextureDrawer == null) {
                // Scale and clip are applied only when the drawer is first made, so an init
                // retried after the drawer exists keeps the earlier settings.
                mFullScreenTextureDrawer = new FullScreenTextureDrawer(new Texture2dProgram());
                // 设置变换矩阵，缩放+裁剪
                mFullScreenTextureDrawer.applyScale(scaleRate, scaleRate);
                mFullScreenTextureDrawer.applyClip(horizontalClip, verticalClip);
            }

            // new byte buffer for read image
            mByteBuffer = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4);

            mIsInitSuccess = true;
            mIsInitDoing = false;
            RVLogger.d(TAG, "init openGL success. scaleRate: " +scaleRate + ", horizontalClip: " + horizontalClip + ", verticalClip: " + verticalClip);
        } catch (GlUtil.GLException e) {
            RVLogger.e(TAG, "gl exception:" + e.getMessage());
            // Destroys the context made in this attempt so the retry starts fresh; GL errors and
            // any other Throwable are handled the same way.
            releaseFailedEGL();
            mIsInitSuccess = false;
            mIsInitDoing = false;
        } catch (Throwable e) {
            RVLogger.e(TAG, "initOpenGL exception:", e);
            releaseFailedEGL();
            mIsInitSuccess = false;
            mIsInitDoing = false;
        }
    }

    /**
     * A failed init destroys the context it created, since the next frame creates another one.
     */
    private void releaseFailedEGL() {
        if (mEGLHelper != null) {
            mEGLHelper.destroy();
            mEGLHelper = null;
        }
    }

    /**
     * Draws the OES texture into the output-sized surface, reads it into mByteBuffer and hands it
     * to wrapDataAndSendEvent.
     */
    private void processFrameDataWithOpenGL(int oesTextureId, int width, int height, float[] transformMatrix) {
        if (mBaseEmbedView == null || mBaseEmbedView.getOuterPage() == null) {
            RVLogger.e(TAG, "embedView is invalid");
            mIsDataSending = false;
            return;
        }
        // A non-positive texture id or size means the preview gave nothing usable.
        if (oesTextureId <= 0 || width <= 0 || height <= 0) {
            RVLogger.e(TAG, "invalid external texture or image size");
            mIsDataSending = false;
            return;
        }

        try {

            int outputWidth = mCurrentSize.getWidth();
            int outputHeight = mCurrentSize.getHeight();

            // 核心部位
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // The viewport is set to the whole output on each frame, so the drawer fills exactly
            // the area that glReadPixels reads.
            GLES20.glViewport(0, 0, outputWidth, outputHeight);

            // 绘制纹理
            mFullScreenTextureDrawer.drawFrame(oesTextureId, transformMatrix);

            // 读取像素数据
            ((Buffer) mByteBuffer).clear();
            // Reads the full output from the origin into a buffer that holds exactly one RGBA
            // image of that size.
            GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mByteBuffer);

            // 完成后向worker发送事件
            wrapDataAndSendEvent(outputWidth, outputHeight);

        } catch (GlUtil.GLException e) {
            RVLogger.e(TAG, "gl exception:" + e.getMessage());
            mIsDataSending = false;
        } catch (Throwable e) {
            RVLogger.e(TAG, "unexpected error when process frame data with OpenGL", e);
            mIsDataSending = false;
        }
    }

    private void wrapDataAndSendEvent(int width, int height) {
        if (mBaseEmbedView.getOuterPage() == null) {
            mIsDataSending = false;
            return;
        }
        // The render and worker are looked up on the first send and reused until release clears
        // them.
        if (mAttachedRender == null) {
            mAttachedRender = mBaseEmbedView.getOuterPage().getRender();
        }
        // 没有绑定到worker时查找render对应的worker
        if (mAttachedWorker == null && mAttachedRender != null) {
            String workerId = EngineUtils.getWorkerId(mAttachedRender);
            mAttachedWorker = mAttachedRender.getEngine().getEngineRouter().getWorkerById(workerId);
        }
        // Nothing is sent without both, and the flag is cleared so the next frame tries the lookup
        // again.
        if (mAttachedRender == null || mAttachedWorker == null) {
            mIsDataSending = false;
            return;
        }

        JSONObject data = new JSONObject();
        data.put("type", "camera");
        // 这里width, height方向不应该写反
        data.put("width", width);
        data.put("height", height);
        data.put("func", EVENT_ON_CAMERA_FRAME);
        data.put("element", mElementId);
        data.put("viewId", mBaseEmbedView.getOuterPage().getPageId());
        data.put("NBPageUrl", pageUrl);
        data.put("data", mByteBuffer);

        // Unlike sendEvent in CameraFrameListener, the "element" key here keeps mElementId.
        String event = "nbcomponent." + mBaseEmbedView.getType() + ".cameraFrame";
        JSONObject param = new JSONObject();
        param.put("data", data);

        // Whatever the reply carries, it goes to mCallback, which clears the sending flag.
        EngineUtils.sendPushWorkMessage(mAttachedRender, mAttachedWorker, event, param, new SendToWorkerCallback() {
            @Override
            public void onCallBack(final JSONObject value) {
                mCallback.onResponse(value);
            }
        });
    }

    /**
     * The drawer is released before the EGL context is destroyed, because its GL objects belong to
     * that context.
     */
    private void releaseGL() {
        if (mByteBuffer != null) {
            ((Buffer) mByteBuffer).clear();
            mByteBuffer = null;
        }

        if (mFullScreenTextureDrawer != null) {
            mFullScreenTextureDrawer.release();
            mFullScreenTextureDrawer = null;
        }
        if (mEGLHelper != null) {
            mEGLHelper.destroy();
        }
    }

    private final IEmbedCallback mCallback = new IEmbedCallback() {

        @Override
        public void onResponse(JSONObject data) {
            mIsDataSending = false;
        }
    };

    /**
     * Runs on the camera thread for each frame dropped by a pending send. On every 15th such drop
     * it empties the frame thread's queue and the whole worker handler queue, which removes any
     * work queued there and not only camera frames.
     */
    private void cleanMessagesIfNecessary() {
        if (++mSkippedFrameNum >= SKIP_FRAME_THRESHOLD) {
            mSkippedFrameNum = 0;
            try {
                // 清除相机线程的队列
                if (cameraFrameHandler != null) {
                    cameraFrameHandler.removeCallbacksAndMessages(null);
                }
                // 清除绑定worker的队列
                if (mAttachedWorker != null) {
                    Handler workerHandler = mAttachedWorker.getWorkerHandler();
                    if (workerHandler != null) {
                        workerHandler.removeCallbacksAndMessages(null);
                        // The pending frame's reply may be gone with the queue, so the next frame
                        // is sent again.
                        mIsDataSending = false;
                    }
                }
                RVLogger.d(TAG, "too many skipped frames, try clear messageQ...");
            } catch (Throwable e) {
                RVLogger.e(TAG, "unexpected error when clean messages", e);
            }
        }
    }
}
