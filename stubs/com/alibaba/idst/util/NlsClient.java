/* Stand-in for the speech service client (outside SDK, not fetched; no speech server here). */
package com.alibaba.idst.util;

public class NlsClient {
    public SpeechRecognizer createRecognizerRequest(SpeechRecognizerCallback callback) {
        return new SpeechRecognizer(callback);
    }

    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }

    public void release() {
    }
}
