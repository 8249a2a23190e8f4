/* Stand-in for the speech synthesis callback (outside SDK, not fetched). */
package com.alibaba.idst.util;

public interface SpeechSynthesizerCallback {
    void onSynthesisStarted(String taskId, int code);

    void onBinaryReceived(byte[] data, int code);

    void onSynthesisCompleted(String taskId, int code);

    void onTaskFailed(String taskId, int code);

    void onChannelClosed(String taskId, int code);
}
