/* Stand-in for a speech recognition request (outside SDK, not fetched; no speech server here): start fails with -1. */
package com.alibaba.idst.util;

public class SpeechRecognizer {
    private final SpeechRecognizerCallback callback;
    private String token;
    private String appKey;

    SpeechRecognizer(SpeechRecognizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) { this.token = token; }

    public void setAppkey(String appKey) { this.appKey = appKey; }

    public void enableIntermediateResult(boolean enable) { }

    public void enableVoiceDetection(boolean enable) { }

    public void setMaxStartSilence(int ms) { }

    public void setMaxEndSilence(int ms) { }

    public int start() {
        return -1;
    }

    public int sendAudio(byte[] data, int length) {
        return -1;
    }

    public int stop() {
        return 0;
    }
}
