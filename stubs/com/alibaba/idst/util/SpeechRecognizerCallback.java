/* Stand-in for the speech recognition callback (outside SDK, not fetched). */
package com.alibaba.idst.util;

public interface SpeechRecognizerCallback {
    void onRecognizedStarted(String result, int status);

    void onRecognizedResultChanged(String result, int status);

    void onRecognizedCompleted(String result, int status);

    void onTaskFailed(String result, int status);

    void onChannelClosed(String result, int status);
}
