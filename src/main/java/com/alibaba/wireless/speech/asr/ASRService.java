/*
 * Service contract for speech recognition: start a SpeechResponse stream, stop or tear it down,
 * and apply text corrections.
 */
package com.alibaba.wireless.speech.asr;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.speech.SpeechResponse;

import java.util.HashMap;

import rx.Observable;

public interface ASRService extends Service {


    void stopRecognizer();

    void onDestroy();

    Observable<SpeechResponse> startRecognizer(boolean isLongText, boolean isDetection);

    String asrResultCorrect(String srcContent, HashMap<String, String> hashMap);

}
