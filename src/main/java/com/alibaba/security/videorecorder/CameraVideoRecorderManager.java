/*
 * Records camera frames in YUV420SP layout to an H.264 file. init sets up the native encoder and
 * opens the output file for appending. record converts each frame to planar layout and pushes it
 * to the encoder with a rising timestamp. The encoder returns encoded bytes through onH264Data,
 * which writes them to that stream. After construction, all init, record and release work runs on
 * one single-thread executor, so tasks run in the order they were queued and share the fields
 * without locks; mInit is volatile because callers also read it on their own thread before
 * queueing.
 */
package com.alibaba.security.videorecorder;

import com.alibaba.security.common.utils.FileUtils;
import com.alibaba.security.common.videorecorder.ICameraVideoReorder;
import com.alibaba.security.common.videorecorder.OnCameraVideoReorderListener;
import com.alibaba.security.facelivenessjni.X264Jni;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 摄像头视频数据录制管理器
 */

public class CameraVideoRecorderManager
    implements ICameraVideoReorder, X264Jni.OnEventListener {
    /**
     * TAG
     */
    private static final String TAG = CameraVideoRecorderManager.class.getSimpleName();
    /**
     * 视频帧率
     */
    private static final int VIDEO_FRAME_RATE = 20;
    /**
     * BufferedOutputStream实例 输出视频文件流
     */
    private BufferedOutputStream mVOutputStream;
    /**
     * 视频帧编码器Jni层实例
     */
    private X264Jni mX264Jni;
    /**
     * 相机数据帧编码线程
     */
    private ExecutorService mExecutorService;
    /**
     * 编码宽、高
     */
    private int mWidth, mHeight;
    /**
     * 每两帧视频数据间的时间间隔
     */
    private int mVTimeSpan;
    /**
     * 视频文件输出流写入步长
     */
    private int mBufferWriteStep;
    /**
     * 当前视频录制的时间戳
     */
    private long mVTime;
    /**
     * 编码文件输出路径
     */
    private String mSaveFilePath;
    /**
     * 是否已初始化
     */
    private volatile boolean mInit = false;

    /**
     * The encoder wrapper gets this instance as its event listener, which is how encoded output
     * reaches onH264Data; the single-thread executor makes init, record and release tasks run one
     * at a time in submission order.
     */
    public CameraVideoRecorderManager() {
        this.mX264Jni = new X264Jni(this);
        this.mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * 初始化工作
     *
     * @param saveFilePath 视频编码数据保存路径
     * @param width        yuv视频数据宽
     * @param height       yuv视频数据高
     */
    public void init(final int width, final int height,
        final String saveFilePath) {
        // Fast check on the caller's thread; it only stops queueing once an earlier init task has
        // finished, so two quick calls can both queue, which is why the task checks again.
        if (mInit) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (mInit) {
                    return;
                }
                mSaveFilePath = saveFilePath;
                mWidth = width;
                mHeight = height;
                // bufferSize is width*height*3 and the write step is half of it, which is one
                // planar 4:2:0 frame: 640x480 gives 921600 and 460800 bytes.
                int bufferSize = width * height * 3;
                mBufferWriteStep = bufferSize / 2;
                // 初始化视频编码器
                mX264Jni.initX264Encoder(width, height, VIDEO_FRAME_RATE,
                    bufferSize);
                // The timestamp step comes from the buffer size divided by the frame rate, not
                // from a clock: 640x480 gives 921600 / 20 = 46080 per frame.
                mVTimeSpan = bufferSize / VIDEO_FRAME_RATE;
                try {
                    if (!FileUtils.isExist(mSaveFilePath)) {
                        FileUtils.create(mSaveFilePath);
                    }
                    mVOutputStream = new BufferedOutputStream(
                        new FileOutputStream(mSaveFilePath, true));
                    // mInit becomes true only after both the encoder and the file stream are
                    // ready; until then record and release do no encoding work.
                    mInit = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the encoder is freed and the path cleared, so a later release
                    // hands null to its listener.
                    mInit = false;
                    // 输出文件不可用，释放视频编码器
                    mX264Jni.releaseX264Encoder();
                    mSaveFilePath = null;
                }
            }
        });
    }

    /**
     * record
     * 
     * @param yuvData yuv数据
     */
    public void record(final byte[] yuvData) {
        // Frames passed in before the queued init task has run are dropped here rather than
        // queued.
        if (!mInit) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the executor because a release task queued earlier may already
                // have reset mInit.
                if (!mInit) {
                    return;
                }
                if (yuvData == null) {
                    new Exception("video recorder yuv data is null").printStackTrace();
                    return;
                }
                int bufferWriteStep = mBufferWriteStep;
                // A fresh buffer per frame, sized to one planar frame of width*height*3/2 bytes.
                byte[] yuvDataBuffer = new byte[bufferWriteStep];
                YUV420SP2YUV420(yuvData, yuvDataBuffer,
                    mWidth, mHeight);
                // The timestamp grows before the push, so the first frame carries mVTimeSpan
                // rather than 0; init does not reset it.
                mVTime += mVTimeSpan;
                // 向视频编码器送入yuv数据帧
                mX264Jni.pushData(yuvDataBuffer, bufferWriteStep, mVTime);
            }
        });
    }

    /**
     * 停止录制视频
     */
    public void release(final OnCameraVideoReorderListener listener) {
        // Without an active recording the listener is called at once on the caller's thread with
        // the stored path, which is null if init never succeeded.
        if (!mInit) {
            if (listener != null) {
                listener.onFinish(mSaveFilePath);
            }
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                if (!mInit) {
                    if (listener != null) {
                        listener.onFinish(mSaveFilePath);
                    }
                    return;
                }
                try {
                    // 等待缓冲数据编码完毕
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mVOutputStream != null) {
                    try {
                        mVOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The close sits in finally, so the file is closed even when flush throws.
                        try {
                            mVOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // 释放视频编码器
                mX264Jni.releaseX264Encoder();
                // Resetting mInit makes record tasks still in the queue return early, and lets
                // init run again on the same executor.
                mInit = false;
                // 通知外部编码结束
                if (listener != null) {
                    // On this path the listener runs on the executor thread, unlike the early
                    // return above.
                    listener.onFinish(mSaveFilePath);
                }
            }
        });
    }

    /**
     * @param data      视频编码数据
     * @param timeStamp 数据帧时间戳
     */
    @Override
    public void onH264Data(byte[] data, int timeStamp) {
        // Writes each encoded chunk whole to the stream opened by init; a failed write is printed
        // and that chunk is lost.
        try {
            mVOutputStream.write(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * YUV420SP to YUV420 两种格式的说明
     * <p/>
     * YUV420P = YYYYYYYY UU VV =>YUV420P YYYYYYYY VV UU =>YUV420SP
     * YYYYYYYY UVUV => YUV420SP YYYYYYYY VUVU => YUV420SP
     *
     * @param src    yuv420sp源数据
     * @param dst    yuv420数据
     * @param width  源图像宽
     * @param height 源图像高
     */
    private void YUV420SP2YUV420(byte[] src, byte[] dst,
        int width, int height) {
        // With a null array nothing is copied; in record the freshly allocated dst then stays all
        // zero.
        if (src == null || dst == null) {
            return;
        }
        int nWidth = width;
        int nHeight = height;
        int nLen = nWidth * nHeight;
        // The Y plane, the first width*height bytes, is copied unchanged.
        for (int i = 0; i < nLen; i++) {
            dst[i] = src[i];
        }
        int index = 0;
        // The interleaved chroma starting at src[nLen] is split: even offsets fill the block at
        // nLen*5/4, odd offsets (next loop) the block at nLen. For a 4x2 frame nLen = 8: src[8]
        // and src[10] go to dst[10] and dst[11]; src[9] and src[11] go to dst[8] and dst[9].
        for (int j = 0; j < nLen / 2; j += 2) {// v
            dst[nLen * 5 / 4 + index] = src[j + nLen];
            index++;
        }
        index = 0;
        // Odd-offset bytes fill the first block right after Y, so the output holds all odd-offset
        // chroma bytes before all even-offset ones.
        for (int j = 1; j < nLen / 2; j += 2) {// u
            dst[nLen + index] = src[j + nLen];
            index++;
        }
    }

}
