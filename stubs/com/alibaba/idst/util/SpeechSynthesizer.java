/* Stand-in for a speech synthesis request (outside SDK, not fetched; no speech server here): start fails with -1. */
package com.alibaba.idst.util;

public class SpeechSynthesizer {
    private final SpeechSynthesizerCallback callback;
    private String text;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) { }

    public void setAppkey(String appKey) { }

    public void setFormat(String format) { }

    public void setSampleRate(String rate) { }

    public void setVoice(String voice) { }

    public void setMethod(int method) { }

    public void setSpeechRate(int rate) { }

    public void setText(String text) { this.text = text; }

    public int start() {
        return -1;
    }

    public int stop() {
        return 0;
    }
}
