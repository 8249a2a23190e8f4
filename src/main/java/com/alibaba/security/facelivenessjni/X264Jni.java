/*
 * Feeds raw frames to a native H.264 encoder and hands encoded chunks to a listener. The native
 * library loads only on NEON-capable devices. Each frame is copied into a reused direct buffer
 * before the native encode call, and native code returns output through a private callback.
 */
package com.alibaba.security.facelivenessjni;

import com.alibaba.security.common.utils.SystemUtils;

import java.nio.ByteBuffer;

public class X264Jni {

    private static final String TAG = "X264Jni";
    private OnEventListener mOnEventListener;
    private ByteBuffer       mVideoBuffer;

    static {
        try {
            if (SystemUtils.supportNEON()) {
                System.loadLibrary("x264Encoder");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public X264Jni(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void pushData(byte[] videoData, int inputSize, long timestamp) {
        if (mVideoBuffer == null || mVideoBuffer.capacity() < inputSize) {
            // Capacity is the next 1024 multiple above inputSize: 3000 gives 3072, and 2048 gives
            // 3072.
            mVideoBuffer = ByteBuffer.allocateDirect((inputSize / 1024 + 1) * 1024);
        }
        // Resets the position so each frame is written from offset zero instead of after the
        // previous one.
        mVideoBuffer.rewind();
        mVideoBuffer.put(videoData, 0, inputSize);
        encodeH264(inputSize, timestamp);
    }

    public native void initX264Encoder(int width, int height, int fps, int bitRate);

    public native int encodeH264(int inputSize, long timestamp);


    public native void releaseX264Encoder();

    // Invoked from native code with each encoded H.264 chunk.
    private void H264DataCallBackFunc(byte[] buffer, int length) {
        if (mOnEventListener != null) {
            mOnEventListener.onH264Data(buffer, length);
        }
    }

    public interface OnEventListener {
        public void onH264Data(byte[] buffer, int length);
    }
}
