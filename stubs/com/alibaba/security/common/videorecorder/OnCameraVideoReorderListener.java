// Stand-in for the security SDK's recorder finish callback (outside SDK, not fetched).
package com.alibaba.security.common.videorecorder;

public interface OnCameraVideoReorderListener {
    void onFinish(String saveFilePath);
}
