/*
 * Sends custom tracker events under "speech_recognize" for recognition outcomes through a lazily
 * created shared instance.
 */
package com.alibaba.wireless.speech;

import com.alibaba.wireless.lst.tracker.LstTracker;

public class SpeechTracker {

    private static SpeechTracker sInstance;

    public static SpeechTracker get() {
        if (sInstance == null) {
            sInstance = new SpeechTracker();
        }
        return sInstance;
    }

    /**
     * Sends success "false" and a fixed errorMsg. The first argument goes under "scene", and the
     * int code is sent as its decimal string.
     */
    public void OnRecognizedFailed(String result, int code) {
        LstTracker.newCustomEvent("speech_recognize")
                .arg1("on_recognize_result")
                .property("errorMsg", "OnTaskFailed")
                .property("success", "false")
                .property("scene",result)
                .property("code", String.valueOf(code))
                .send();

    }

    /**
     * The same event shape as the failure case, with success "true" and the recognized text under
     * "result".
     */
    public void OnRecognizedCompleted(String result, String payloadResult, int code) {
        LstTracker.newCustomEvent("speech_recognize")
                .arg1("on_recognize_result")
                .property("success", "true")
                .property("scene",result)
                .property("result", payloadResult)
                .property("code", String.valueOf(code))
                .send();

    }

}
