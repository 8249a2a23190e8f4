// Stand-in for the security SDK's camera video recorder contract (outside SDK, not fetched).
package com.alibaba.security.common.videorecorder;

public interface ICameraVideoReorder {
    void init(int width, int height, String saveFilePath);

    void record(byte[] yuvData);

    void release(OnCameraVideoReorderListener listener);
}
