/* Stand-in for the decoder's frame listeners (outside SDK, not fetched; no camera frames here): keeps the listeners. */
package com.alipay.ma.decode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameCallBackManager {
    /**
     * Nothing reads this list, so listeners never run; the real decoder calls them around frame
     * decodes.
     */
    private static final List<IDecodeFrameListener> sListeners = new CopyOnWriteArrayList<>();

    public static void RegisterDecodeFrameListener(IDecodeFrameListener listener) {
        if (listener != null) {
            sListeners.add(listener);
        }
    }

    public static void UnRegisterDecodeFrameListener(IDecodeFrameListener listener) {
        sListeners.remove(listener);
    }

    public interface IDecodeFrameListener {
        void onBeforeFrameDecode(byte[] data, String cameraId, int width, int height, int orientation);

        void onAfterFrameDecode(byte[] data, String cameraId, int width, int height, int orientation,
                                DecodeResult[] results);
    }
}
