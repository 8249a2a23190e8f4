/*
 * Streams speech recognition results. startRecognizer lazily builds an NlsClient, fetches a token,
 * configures and starts a SpeechRecognizer, and hands it to MyRecorder, whose background thread
 * reads 16 kHz mono PCM from the microphone and feeds it to the recognizer. Recognizer callbacks
 * become SpeechResponse items on the caller's subscriber: status 1 on start, 3 on intermediate
 * text, 4 on the final text and 2 on any failure. MyRecorder's volatile sending flag is the shared
 * state: it blocks a second start while capture runs, and stopRecognizer clears it to end capture.
 */
package com.alibaba.wireless.speech.asr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizer;
import com.alibaba.idst.util.SpeechRecognizerCallback;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.speech.SpeechResponse;
import com.alibaba.wireless.speech.token.CreateTokenTool;
import com.alibaba.wireless.util.StringUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ASRServiceSupport implements ASRService {
    private static final String TAG = "ASRServiceSupport";
    /**
     * Silence limits are applied only when startRecognizer is called with isLongText set.
     */
    private static final int MAX_START_SILENCE_VALUE = 5000;
    private static final int MAX_END_SILENCE_VALUE = 600;
    private static final boolean ENABLE_VOICE_DETECTION_VALUE = true;

    private static final String APP_KEY = "YOUR_APP_KEY";
    public static final int ERROR_CODE_NO_VOICE = 41010105;
    public static final int ERROR_CODE_NO_NETWORK = 10000003;
    public static final int STOP_INVOKE_ERROR = 10000011;

    /**
     * A single recorder is shared by all start calls, so only one capture can run at a time.
     */
    private MyRecorder myRecorder = new MyRecorder();

    private NlsClient mNlsClient;

    /**
     * Holds token-query subscriptions so stopRecognizer and onDestroy can cancel them.
     */
    private CompositeSubscription mCompositeSubscription;

    public ASRServiceSupport() {
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Creates the client only once. If the constructor throws, the failure goes to the tracker and
     * mNlsClient stays null, so a later start reports a status-2 item with code -1 after the token
     * arrives.
     */
    private void initData() {
        if (mNlsClient == null) {
            try {
                mNlsClient = new NlsClient();
            }catch(Exception e){
                LstTracker.newCustomEvent(TAG)
                        .control("initData_exception")
                        .property("stacktrace", Log.getStackTraceString(e))
                        .send();
            }
        }
    }

    /**
     * These Service lifecycle hooks do nothing. Resources are acquired in startRecognizer and
     * released in stopRecognizer and onDestroy.
     */
    @Override
    public void stop() {

    }

    @Override
    public void init(Context arg, ServiceConfig arg1) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destory() {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public Observable<SpeechResponse> startRecognizer(final boolean isLongText, final boolean isDetection) {
        // Called at assembly time, not at subscription, so onDestroy followed by a new
        // startRecognizer builds a fresh client.
        initData();
        // The outer stream only ever emits onNext items; nothing here completes or errors it, so
        // callers end it by unsubscribing or by reacting to status 2 or 4.
        return Observable.create(new Observable.OnSubscribe<SpeechResponse>() {
            @Override
            public void call(final Subscriber<? super SpeechResponse> subscriber) {
                try {
                    // While a capture is running, a new subscription returns silently and emits
                    // nothing at all.
                    if (myRecorder.isSending()) {
                        Log.d(TAG, "myRecorder.isSending");
                        return;
                    }
                    // The callback is created before the token arrives, so recognizer events reach
                    // the same subscriber that asked for them.
                    CallbackOnIoThread callback = new CallbackOnIoThread(subscriber);
                    SpeechRecognizer speechRecognizer = null;
                    if (mNlsClient != null) {
                        speechRecognizer = mNlsClient.createRecognizerRequest(callback);
                        Log.d(TAG, "createRecognizerRequest speechRecognizer=" + speechRecognizer);
                    }

                    final SpeechRecognizer finalSpeechRecognizer = speechRecognizer;
                    // Token results are moved to the io scheduler, so recognizer setup, start and
                    // recordTo run there.
                    Subscription subscription = CreateTokenTool.getInstance().queryToken().observeOn(Schedulers.io())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // A failed token query becomes a status-2 item with code -1,
                                    // not a stream error.
                                    subscriber.onNext(new SpeechResponse(2, "", -1));
                                }

                                @Override
                                public void onNext(String token) {
                                    if (TextUtils.isEmpty(token)) {
                                        subscriber.onNext(new SpeechResponse(2, "", -1));
                                        return;
                                    }
                                    if (finalSpeechRecognizer != null) {
                                        finalSpeechRecognizer.setToken(token);
                                        finalSpeechRecognizer.setAppkey(APP_KEY);
                                        // With isDetection set, the recognizer also reports
                                        // intermediate results, which arrive as status-3 items.
                                        finalSpeechRecognizer.enableIntermediateResult(isDetection);
                                        if (isLongText) {
                                            finalSpeechRecognizer.enableVoiceDetection(ENABLE_VOICE_DETECTION_VALUE);
                                            finalSpeechRecognizer.setMaxStartSilence(MAX_START_SILENCE_VALUE);
                                            finalSpeechRecognizer.setMaxEndSilence(MAX_END_SILENCE_VALUE);
                                        }
                                        int nErrorCode = finalSpeechRecognizer.start();
                                        Log.d(TAG, "speechRecognizer.start");
                                        // A negative start code stops the recognizer and emits a
                                        // status-2 item with that code; the tracker records it.
                                        if (nErrorCode < 0) {
                                            LstTracker.newCustomEvent(TAG).arg1("on_recognize_result")
                                                    .property("errorMsg", "start_SpeechRecognizer_failed")
                                                    .property("success", "false")
                                                    .send();
                                            finalSpeechRecognizer.stop();
                                            Log.d(TAG, "speechRecognizer.stop");
                                            subscriber.onNext(new SpeechResponse(2, "", nErrorCode));
                                            return;
                                        }
                                        // Reached only after a non-negative start code. recordTo
                                        // starts the capture thread that feeds this recognizer.
                                        myRecorder.recordTo(finalSpeechRecognizer);
                                    } else {
                                        subscriber.onNext(new SpeechResponse(2, "", -1));
                                    }
                                }
                            });
                    // A subscription that already finished is still added; CompositeSubscription
                    // unsubscribes it right away only once the composite itself is unsubscribed,
                    // which clear() does not do.
                    mCompositeSubscription.add(subscription);

                }catch(Exception e){
                    // Exceptions thrown while setting up go to the tracker and are not passed to
                    // the subscriber.
                    LstTracker.newCustomEvent(TAG)
                            .control("startRecognizer_exception")
                            .property("stacktrace", Log.getStackTraceString(e))
                            .send();
                }
            }
        });
    }

    /**
     * Maps each recognizer event to a SpeechResponse status. Once the subscriber field is nulled
     * by the final result or channel close, later events are only logged.
     */
    class CallbackOnIoThread implements SpeechRecognizerCallback {
        private Subscriber<? super SpeechResponse> subscriber;

        public CallbackOnIoThread(Subscriber<? super SpeechResponse> subscriber) {
            this.subscriber = subscriber;
        }

        public void onTaskFailed(String result, int status) {
            Log.d(TAG, "OnTaskFailed " + result + ": " + String.valueOf(status));
            if (subscriber != null) {
                subscriber.onNext(new SpeechResponse(2, result, status));
            }
        }

        public void onRecognizedStarted(String result, int status) {
            Log.d(TAG, "OnRecognizedStarted " + result + ": " + String.valueOf(status));
            if (subscriber != null) {
                subscriber.onNext(new SpeechResponse(1, result, status));
            }
        }

        public void onRecognizedCompleted(String result, int status) {
            Log.d(TAG, "OnRecognizedCompleted " + result + ": " + String.valueOf(status));
            if (subscriber != null) {
                subscriber.onNext(new SpeechResponse(4, parseResult(result), status));
            }
            // After the final result is delivered, any further callbacks from this recognizer are
            // dropped.
            subscriber = null;
        }

        public void onRecognizedResultChanged(String result, int status) {
            Log.d(TAG, "OnRecognizedResultChanged " + result + ": " + String.valueOf(status));
            if (subscriber != null) {
                subscriber.onNext(new SpeechResponse(3, parseResult(result), status));
            }
        }

        public void onChannelClosed(String result, int status) {
            Log.d(TAG, "OnChannelClosed " + result + ": " + String.valueOf(status));
            // Closing the channel emits nothing; the subscriber simply stops receiving events.
            subscriber = null;
        }
    }

    @Override
    public void stopRecognizer() {
        try {
            // Cancels pending token queries and clears the sending flag. The capture thread exits
            // after its current read, then stops the recognizer and releases the recorder.
            mCompositeSubscription.clear();
            myRecorder.stop();
        }catch (Exception e){
            LstTracker.newCustomEvent(TAG)
                    .control("stopRecognizer_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // onDestroy leaves the recorder's sending flag as it is; only stopRecognizer clears
            // it.
            if (null != mCompositeSubscription) {
                mCompositeSubscription.clear();
            }

            if (mNlsClient != null) {
                // The field is nulled so the next initData creates a new client, not one that was
                // already released.
                mNlsClient.release();
                mNlsClient = null;
            }
        } catch (Exception e) {
            LstTracker.newCustomEvent(TAG)
                    .control("onDestroy_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    /**
     * Reads the bytes as little-endian 16-bit samples, sums their magnitudes and returns
     * 10·log10(1 + average). For bytes {0x10,0x00,0xF0,0xFF}, the samples give 16 and 0xFFF0,
     * which maps to 0xFFFF−0xFFF0 = 15. The sum is 31, the average is 31/4/2 = 3.875, and the
     * volume is 10·log10(4.875) ≈ 6.88.
     */
    private double calculateVolume(byte[] audioData) {
        if (audioData == null) {
            return 0;
        }
        double sumVolume = 0.0;
        double avgVolume = 0.0;
        double volume = 0.0;
        for (int i = 0; i < audioData.length; i += 2) {
            int k = (audioData[i] & 0xff) + ((audioData[i + 1] & 0xff) << 8);
            // Values of 0x8000 and above are negative samples; 0xffff−k turns them into a
            // magnitude one less than their absolute value.
            if (k >= 0x8000) {
                k = 0xffff - k;
            }
            sumVolume += Math.abs(k);
        }
        // The sum is divided by the byte length and then by 2.
        avgVolume = sumVolume / audioData.length / 2;
        volume = Math.log10(1 + avgVolume) * 10;
        return volume;
    }

    /**
     * Owns the microphone and the capture thread. The sending flag starts and stops the loop, and
     * recognizer is the target for the audio.
     */
    private class MyRecorder implements Runnable {
        static final int SAMPLE_RATE = 16000;
        /**
         * A frame is 640 bytes, which at 16 kHz 16-bit mono is 320 samples, or 20 ms of audio.
         */
        static final int SAMPLES_PER_FRAME = 640;
        private Thread thread;
        /**
         * Volatile so the capture thread sees a stop from another thread on its next loop check.
         */
        private volatile boolean sending = false;
        private SpeechRecognizer recognizer;
        private AudioRecord mAudioRecorder;

        /**
         * Synchronized with run. While a capture thread is inside run, this call blocks until that
         * capture ends and releases the monitor.
         */
        public synchronized void recordTo(SpeechRecognizer speechRecognizer) {
            try {
                // A second recognizer that arrives during capture is stopped right away, not
                // attached.
                if (sending) {
                    speechRecognizer.stop();
                    return;
                }
                this.recognizer = speechRecognizer;
                Log.d(TAG, "init audio recorder");
                // The AudioRecord buffer is twice the platform minimum for 16 kHz mono 16-bit PCM.
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize * 2);

                // Set before the thread starts, so isSending already returns true for any start
                // call that comes after this one.
                sending = true;
                thread = new Thread(this, "SpeechRecognizerThread");
                thread.start();
            }catch(Exception e){
                LstTracker.newCustomEvent(TAG)
                        .control("MyRecorder_recordTo_exception")
                        .property("stacktrace", Log.getStackTraceString(e))
                        .send();
            }
        }

        public void stop() {
            sending = false;
        }

        public boolean isSending() {
            return sending;
        }

        /**
         * Runs on the capture thread and holds the MyRecorder monitor for the whole capture.
         */
        public synchronized void run() {

            try {
                // stop() before startRecording() resets an initialized recorder. A failure here
                // goes to the tracker, and capture is still attempted.
                if (mAudioRecorder != null && mAudioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    Log.d(TAG, "mAudioRecorder state is : " + mAudioRecorder.getState());
                    try {
                        mAudioRecorder.stop();
                        mAudioRecorder.startRecording();
                    }catch(Exception e){
                        LstTracker.newCustomEvent(TAG)
                                .control("MyRecorder_run_exception")
                                .property("stacktrace", Log.getStackTraceString(e))
                                .send();
                    }
                }

                // Direct buffer sized to one frame. AudioRecord.read(ByteBuffer, int) writes from
                // index 0 and does not move the buffer's position.
                ByteBuffer pcmCaptureBuffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
                int count = 0;
                while (sending) {
                    count++;
                    // clear() resets position to 0 so the get below copies the frame from the
                    // start of the buffer.
                    pcmCaptureBuffer.clear();
                    int ret = mAudioRecorder.read(pcmCaptureBuffer, SAMPLES_PER_FRAME);
                    byte[] audio = new byte[SAMPLES_PER_FRAME];
                    pcmCaptureBuffer.get(audio, 0, SAMPLES_PER_FRAME);

                    // Volume is computed on every 15th frame, about every 300 ms with full 20 ms
                    // reads, and published on EasyRxBus as a VolumeEvent.
                    if (count == 15) {
                        double volume = calculateVolume(audio);
                        EasyRxBus.getDefault().publish(VolumeEvent.class, new VolumeEvent(volume));
                        Log.d(TAG, "volume=" + volume);
                        count = 0;
                    }

                    // sending is checked again so a stop during the read skips the send. A
                    // negative sendAudio result ends the loop.
                    if (ret >= 0 && sending && recognizer.sendAudio(audio, SAMPLES_PER_FRAME) < 0) {
                        Log.d(TAG, "发送语音失败");
                        break;
                    }
                    // A negative read result is skipped, not sent, and the loop keeps going until
                    // sending is cleared.
                    if (ret >= 0) {
                        pcmCaptureBuffer.position(ret);
                    }
                    pcmCaptureBuffer.flip();
                }
                // Reached when stop clears sending or a send fails. The finally block then stops
                // the recognizer, clears sending and releases the recorder.
                mAudioRecorder.stop();
            } catch (Exception e) {
                LstTracker.newCustomEvent(TAG)
                        .control("MyRecorder_run_exception")
                        .property("stacktrace", Log.getStackTraceString(e))
                        .send();
            } finally {

                try {
                    if (recognizer != null) {
                        recognizer.stop();
                    }
                    // Clearing sending here also lets a new startRecognizer go ahead after a
                    // failed send.
                    sending = false;
                    if (mAudioRecorder != null) {
                        mAudioRecorder.release();
                        mAudioRecorder = null;
                    }
                } catch (Exception e) {
                    LstTracker.newCustomEvent(TAG)
                            .control("mAudioRecorder_release_exception")
                            .property("stacktrace", Log.getStackTraceString(e))
                            .send();
                }
            }
        }
    }


    /**
     * Pulls payload.result out of a recognizer JSON string. For {"payload":{"result":"hello"}} it
     * returns "hello". A blank input or a missing "payload" key gives null.
     */
    public String parseResult(String source) {
        if (!StringUtil.isBlank(source)) {
            JSONObject obj = JSONObject.parseObject(source);
            String result = null;
            if (obj.containsKey("payload")) {
                obj = obj.getJSONObject("payload");
                result = obj.getString("result");
            }
            return result;
        }
        return null;
    }

    /**
     * Exact-match lookup. With the map {"abc":"xyz"}, "abc" returns "xyz" and "abd" is returned
     * unchanged. A null map returns the input as it is.
     */
    public String asrResultCorrect(String src, HashMap<String, String> correct) {
        if (null == correct) {
            return src;
        }
        // A key that is present but mapped to null returns null, not the source text.
        if (correct.containsKey(src)) {
            return correct.get(src);
        } else {
            return src;
        }
    }

}
