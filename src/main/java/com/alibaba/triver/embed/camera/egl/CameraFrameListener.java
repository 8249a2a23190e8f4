/*
 * Turns NV21 camera preview frames into cropped RGBA images and pushes each one to the page's
 * worker. Camera callbacks reach onPreviewFrame, which posts work to a private HandlerThread.
 * There the first frame only runs initOpenGL; later frames go through processFrameDataWithOpenGL,
 * which uploads the Y and UV planes, draws them scaled, reads a centred window back with
 * glReadPixels and sends it through sendEvent. The volatile flags are written on that thread and
 * read on the camera thread, so frames are dropped while init runs or a send is unanswered.
 * release must come last: it queues GL teardown and quits the thread.
 */
package com.alibaba.triver.embed.camera.egl;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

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
import java.nio.ByteOrder;

/**
 * 摄像头帧监听, 将摄像头数据处理并传给worker.
 */

public class CameraFrameListener implements CameraViewImpl.PreviewCallback {
    private static final String TAG = "CameraFrameListener";

    /**
     * Target output sizes for each frame-size setting. initOpenGL picks one, and its getWidth and
     * getHeight set the RGBA buffer size, the crop window and the width and height sent to the
     * worker.
     */
    private static final Size smallOutputSize = new Size(288, 352);
    private static final Size midOutputSize = new Size(480, 640);
    private static final Size bigOutputSize = new Size(720, 1280);

    // for camera frame output senario: force 4:3
    private static final Size smallOutputSize_4_3 = new Size(240, 320);
    /**
     * Used instead of the set above when the constructor's force-4:3 flag is on; the mid size is
     * the same in both sets.
     */
    private static final Size midOutputSize_4_3 = new Size(480, 640);
    private static final Size bigOutputSize_4_3 = new Size(720, 960);

    /**
     * Put under the "func" key of each payload; the event name itself is built separately in
     * sendEvent.
     */
    public static final String EVENT_ON_CAMERA_FRAME = "nbcomponent.camera.cameraFrame";

    /**
     * Each listener has its own EGL helper, made by initOpenGL on its frame thread and destroyed
     * by releaseGL.
     */
    private EGLHelper sEGLHelper = null;

    /**
     * Needed only for its resources, from which initOpenGL loads the shaders.
     */
    private Context mContext;

    /**
     * Direct buffers sized in initOpenGL from the first frame's width and height: width*height
     * bytes for the Y plane and half that for the interleaved chroma, matching NV21's 1.5 bytes
     * per pixel. A later frame with more pixels overflows them, and that frame is dropped by the
     * catch in processFrameDataWithOpenGL.
     */
    private ByteBuffer mBufferY;
    private ByteBuffer mBufferUV;
    private EmbedUniversalCameraView mBaseEmbedView;

    /**
     * Factor by which the preview is shrunk to cover the output size. Set once in initOpenGL and
     * read by scale and readRGBAData; scale rejects any value below 1.
     */
    float mScaleRate = 1.0f;
    private String mElementId;

    // data sending flag
    private volatile boolean mIsDataSending;
    // init in process flag
    private volatile boolean mIsInitDoing;
    // init success flag
    private volatile boolean mIsInitSuccess;

    private boolean isCameraOutputStreamForce4by3;

    /**
     * Output size chosen in initOpenGL; null until init succeeds, which is why frames are
     * processed only once mIsInitSuccess is set.
     */
    Size mCurrentSize;

    /**
     * All GL work, init and teardown run on this thread's looper, because the EGL context made in
     * initOpenGL is current only on the thread that made it.
     */
    private HandlerThread cameraFrameThread;
    private Handler cameraFrameHandler;

    private String viewId;
    private String pageUrl;

    /**
     * RGBA destination for glReadPixels at 4 bytes per output pixel. It is placed in the payload
     * as is and reused for every frame, so the next read overwrites it.
     */
    ByteBuffer mByteBuffer;

    /**
     * Starts the frame thread at once; GL setup waits for the first preview frame because it needs
     * that frame's size.
     */
    public CameraFrameListener(EmbedUniversalCameraView baseEmbedView, String url, String viewId, String elementId, Context context, boolean forceCameraOutputStreamAspect4By3) {
        mContext = context;

        //create and start camera frame handler thread
        cameraFrameThread = new HandlerThread("ProcessCameraFrameThread");
        cameraFrameThread.start();
        cameraFrameHandler = new Handler(cameraFrameThread.getLooper());

        mElementId = elementId;
        this.viewId = viewId;
        this.pageUrl = url;
        this.mBaseEmbedView = baseEmbedView;
        this.isCameraOutputStreamForce4by3 = forceCameraOutputStreamAspect4By3;
    }

    /**
     * 释放OpenGL资源, 释放Handler线程
     */
    public void release() {
        if (cameraFrameHandler == null) {
            return;
        }
        // Pending frame tasks are dropped first, so teardown does not wait behind them and no
        // queued frame runs after the GL state is freed.
        cameraFrameHandler.removeCallbacksAndMessages(null);
        cameraFrameHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the frame thread because the EGL context belongs to it.
                    releaseGL();
                    if (cameraFrameThread != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // quitSafely lets tasks that are already due finish; it exists only
                            // from API 18, so older systems fall back to quit.
                            cameraFrameThread.quitSafely();
                        } else {
                            cameraFrameThread.quit();
                        }
                        cameraFrameThread = null;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "release exception:", e);
                }

            }
        });
    }

    /**
     * Frees the readback buffer, the OpenglHandler state and this listener's EGL context; it must
     * run on the frame thread.
     */
    public void releaseGL() {
        if (mByteBuffer != null) {
            ((Buffer) mByteBuffer).clear();
            mByteBuffer = null;
        }

        OpenglHandler.release();
        if (sEGLHelper != null) {
            sEGLHelper.destroy();
        }
    }

    /**
     * Runs on the frame thread for the first frame and again on each frame after a failure; the
     * frame that triggers it is consumed by init and not sent.
     */
    private void initOpenGL(int width, int height, boolean flipHorizontal) {
        try {
            RVLogger.d(TAG, "initOpenGL in");
            mIsInitDoing = true;
            // EGL初始化
            sEGLHelper = new EGLHelper();
            // width height 反着来, 因为要旋转
            sEGLHelper.eglInit(height, width);
            // 加载Shader
            ShaderManager.loadFromFile(mContext.getResources());
            ShaderManager.compileShader();

            // 创建Buffer
            int yuvSize =  width * height;
            mBufferY = ByteBuffer.allocateDirect(yuvSize);
            mBufferUV = ByteBuffer.allocateDirect(yuvSize / 2);

            // 建立纹理
            OpenglHandler.initShader();
            OpenglHandler.generateTexture();
            OpenglHandler.updateVertexParam(flipHorizontal);

            // Medium and large map to their own sizes, and any other target falls back to the
            // small size.
            if (mBaseEmbedView.getTargetFrameSize() == EmbedUniversalCameraView.mediumFrameSize) {
                mCurrentSize = CameraFrameListener.midOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = CameraFrameListener.midOutputSize_4_3;
                }
            } else if (mBaseEmbedView.getTargetFrameSize() == EmbedUniversalCameraView.largeFrameSize) {
                mCurrentSize = CameraFrameListener.bigOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = CameraFrameListener.bigOutputSize_4_3;
                }
            } else {
                mCurrentSize = CameraFrameListener.smallOutputSize;
                if (isCameraOutputStreamForce4by3) {
                    mCurrentSize = CameraFrameListener.smallOutputSize_4_3;
                }
            }
            // 输出帧宽高与预览宽高对调比较, 取较小的缩放比
            if ((float) width / mCurrentSize.getHeight() <= (float) height / mCurrentSize.getWidth()) {
                mScaleRate = (float) width / mCurrentSize.getHeight();
            } else {
                mScaleRate = (float) height / mCurrentSize.getWidth();
            }

            // new byte buffer for read image
            mByteBuffer = ByteBuffer.allocateDirect(mCurrentSize.getHeight() * mCurrentSize.getWidth() * 4);

            mIsInitSuccess = true;
            mIsInitDoing = false;
        } catch (Exception e) {
            RVLogger.e(TAG, "initOpenGL exception:", e);
            // The half-built context is destroyed so the retry on the next frame starts from a
            // fresh EGLHelper.
            if (sEGLHelper != null) {
                sEGLHelper.destroy();
                sEGLHelper = null;
            }
            mIsInitSuccess = false;
            mIsInitDoing = false;
        }
    }

    /**
     * Copies one NV21 frame: the first width*height bytes as luma and the next width*height/2 as
     * chroma. Both buffers are then rewound so the texture upload reads from the start.
     */
    private void reloadYUVBuffer(byte[] data, int width, int height) {
        // UV交替存放 已进行NV21要求调换
        mBufferY.order(ByteOrder.nativeOrder());
        mBufferY.put(data, 0, width * height);
        ((Buffer) mBufferY).position(0);

        mBufferUV.order(ByteOrder.nativeOrder());
        mBufferUV.put(data, width * height, width * height / 2);
        ((Buffer) mBufferUV).position(0);
    }

    private void scale(boolean flipHorizontal) {
        // Only shrinking is supported. A preview smaller than the output gives a rate below 1, and
        // NaN also fails this test; the exception aborts the frame through the catch in
        // processFrameDataWithOpenGL.
        if (!(mScaleRate >= 1.0f)) {
            throw new IllegalStateException("Scale bigger is not support");
        }
        OpenglHandler.identity();
        // Shrinks the geometry by 1/mScaleRate and mirrors x with a negative factor when
        // flipHorizontal is set; at a rate of 1.5 the quad is drawn at two thirds of its size.
        OpenglHandler.scale(flipHorizontal ? -1.0f/mScaleRate : 1.0f/mScaleRate, 1.0f/mScaleRate, 1.0f);

    }

    /**
     * Reads an output-sized window from the centre of the drawn image. The offset pair is the
     * margin left by shrinking the quad, and the actual-offset pair centres the output inside the
     * shrunk image. x uses the height values and y the width values because the surface was made
     * with swapped sides. For 1280x720 at rate 1.5 into 480x640, the offsets are 213 and 120 and
     * the actual offsets are 106 and 0, so the read starts at x 120, y 319.
     */
    private void readRGBAData(int width, int height) {
        ((Buffer) mByteBuffer).clear();
        int offsetWidth = (int)(width - width / mScaleRate) / 2;
        int offsetHeight = (int)(height - height / mScaleRate) / 2;
        int actualOffsetWidth = (int)(width / mScaleRate - mCurrentSize.getHeight()) / 2;
        int actualOffsetHeight = (int)(height / mScaleRate - mCurrentSize.getWidth()) / 2;
        RVLogger.d(TAG, "offset size: " + offsetWidth + ", " + offsetHeight);
        sEGLHelper.mGL.glReadPixels(
                offsetHeight + actualOffsetHeight,
                offsetWidth + actualOffsetWidth,
                mCurrentSize.getWidth(),
                mCurrentSize.getHeight(),
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                mByteBuffer);
    }

    /**
     * mIsDataSending is cleared here when the worker answers, or when a frame fails. Until then onPreviewFrame
     * drops frames.
     */
    IEmbedCallback mCallback = new IEmbedCallback() {

        @Override
        public void onResponse(JSONObject data) {
            // The reply's content is ignored; only its arrival re-enables frames.
            mIsDataSending = false;
        }
    };

    /**
     * The width and height sent are the output size, not the preview size, and the data is the
     * shared mByteBuffer. sendEvent replaces the "element" value set here with the view's id.
     */
    private void wrapDataAndSendEvent() {
        JSONObject object = new JSONObject();
        object.put("type", "camera");
        // 这里width, height方向不应该写反
        object.put("width", mCurrentSize.getWidth());
        object.put("height", mCurrentSize.getHeight());
        object.put("func", EVENT_ON_CAMERA_FRAME);
        object.put("element", mElementId);
        object.put("viewId", mBaseEmbedView.getOuterPage().getPageId());
        object.put("NBPageUrl", pageUrl);
        object.put("data", mByteBuffer);
        sendEvent("cameraFrame", object, mCallback);
    }

    private void processFrameDataWithOpenGL(byte[] data, int width, int height, boolean flipHorizontal) {
        // A frame with no page is dropped before mIsDataSending is set, so it cannot block later
        // frames.
        if (mBaseEmbedView == null || mBaseEmbedView.getOuterPage() == null) {
            return;
        }
        if (data == null) {
            return;
        }
        try {
            // Set on the frame thread, so onPreviewFrame stops posting only from here on; tasks
            // posted before this still run. It is cleared by mCallback or by the catch below.
            mIsDataSending = true;
            // 加载YUV数据
            reloadYUVBuffer(data, width, height);
            // 创建纹理
            Buffer[] container = new Buffer[2];
            container[0] = mBufferY;
            container[1] = mBufferUV;
            // 处理camera数据
            OpenglHandler.clearBackground();
            // Order matters: the transform from scale must be in place before draw, and
            // readRGBAData must follow draw to get this frame's pixels.
            scale(flipHorizontal);
            OpenglHandler.uploadTexture(width, height, container);
            OpenglHandler.draw();
            // 这里如果用1,和0是不行的，要用width,height
            readRGBAData(width, height);
            // 核心部位结束
            wrapDataAndSendEvent();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            // Without this reset, onPreviewFrame would skip every later frame.
            mIsDataSending = false;
        }
    }

    /**
     * Posts the payload to the worker bound to the page's render and routes its reply to callback.
     * Event names other than onToWebViewMessage get the prefix "nbcomponent.<type>."; for a view
     * whose type is camera, "cameraFrame" becomes the same name as EVENT_ON_CAMERA_FRAME.
     */
    private void sendEvent(String event, JSONObject data, IEmbedCallback callback) {
        if (mBaseEmbedView.getOuterPage() == null) {
            // Caught by processFrameDataWithOpenGL, which then clears the sending flag.
            throw new IllegalStateException("You should call super.onCreate first!!!");
        }

        JSONObject param = new JSONObject();
        // 特殊判断onToWebViewMessage
        if (!event.equals("onToWebViewMessage")) {
            event = "nbcomponent." + mBaseEmbedView.getType() + "." + event;
        }
        if (data != null) {
            data.put("element", mBaseEmbedView.getViewId());
            param.put("data", data);
        }
        Render render = mBaseEmbedView.getOuterPage().getRender();
        // The worker is looked up again on every frame.
        String workerId = EngineUtils.getWorkerId(render);
        Worker worker = render.getEngine().getEngineRouter().getWorkerById(workerId);
        // Without a worker nothing is sent and the callback is invoked at once.
        if (worker != null) {
            EngineUtils.sendPushWorkMessage(render, worker, event, param, new SendToWorkerCallback() {
                @Override
                public void onCallBack(final JSONObject value) {
                    if (callback != null) {
                        callback.onResponse(value);
                    }
                }
            });
        } else if (callback != null) {
            callback.onResponse(null);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, int offset, final int width, final int height, int format, final int rotate, boolean flipHorizontal) {
        if (cameraFrameHandler == null) {
            return;
        }

        // Runs on the camera thread: while a send is unanswered the frame is dropped rather than
        // queued, which keeps the frame thread's queue short.
        if (mIsDataSending) {
            RVLogger.d(TAG, "skip current frame");
            return;
        }

        // Frames are dropped during init, since init needs only one frame.
        if (mIsInitDoing) {
            RVLogger.d(TAG, "skip current init");
            return;
        }

        cameraFrameHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    return;
                }

                // Frames posted before init finished run here afterwards: they are processed if
                // init succeeded, or each retries init if it failed.
                if (mIsInitSuccess) {
                    processFrameDataWithOpenGL(data, width, height, flipHorizontal);
                } else {
                    // first time run, should init OpenGL
                    initOpenGL(width, height, flipHorizontal);
                }

            }
        });
    }
}
