/*
 * Speaks text through a speech-synthesis client. startPlay makes sure setup has run, fetches a
 * token on an IO thread, and sends one synthesis request with fixed 16 kHz mono PCM settings. The
 * request's callback writes each received audio chunk into a shared streaming AudioTrack. stopPlay
 * clears the playing flag of the most recent callback and stops the track, and onDestroy releases
 * the client and track and resets the setup flag so that the next startPlay initializes again.
 */
package com.alibaba.wireless.speech.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.speech.token.CreateTokenTool;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TTSServiceSupport implements TTSService {

    private static final String TAG = "TTSServiceSupport";
    /**
     * Static, so the setup state is shared across instances; volatile makes a change visible
     * across threads.
     */
    private static volatile boolean sInited;
    private NlsClient mClient;
    /**
     * The most recent request's callback, kept so stopPlay can silence it.
     */
    private TTSCallback mLastCallback;
    private static final int SAMPLE_RATE = 16000;
    private AudioTrack mAudioTrack;

    @Override
    public void destory() {

    }

    @Override
    public void init() {
        if (sInited) {
            return;
        }
        try {
            // If creation fails, the failure is tracked and mClient stays null, so later startPlay
            // calls fetch a token but synthesize nothing.
            mClient = new NlsClient();
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_service_speech")
                    .control("tts_initData_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }

        // Smallest buffer the device accepts for 16000 Hz mono 16-bit PCM; stream mode lets chunks
        // be written as they arrive.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // Set even when the client could not be created, so init does not retry until onDestroy
        // resets it.
        sInited = true;
    }

    @Override
    public void startPlay(final String text) {
        if (!sInited) {
            init();
        }
        mLastCallback = new TTSCallback();
        // Captured locally so this request keeps its own callback even if a later startPlay
        // replaces mLastCallback.
        final TTSCallback callback = mLastCallback;
        CreateTokenTool.getInstance().queryToken()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                    }

                    @Override
                    public void onNext(String token) {
                        try {
                            // Returns quietly when there is no client or request, or when
                            // queryToken emitted a null or empty token after a failure.
                            if (mClient == null) {
                                return;
                            }
                            SpeechSynthesizer sss = mClient.createSynthesizerRequest(callback);
                            if (sss == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(token)) {
                                return;
                            }
                            sss.setToken(token);
                            sss.setAppkey("YOUR_APPKEY");
                            sss.setFormat("pcm");
                            sss.setSampleRate("16000");
                            sss.setVoice("xiaoyun");
                            sss.setMethod(0);
                            sss.setSpeechRate(0);
                            sss.setText(text);

                            // A negative return means the request did not start; it is stopped and
                            // no audio arrives.
                            if (sss.start() < 0) {
                                sss.stop();
                                return;
                            }
                            Log.d(TAG, "speechSynthesizer start done");
                            sss.stop();
                        } catch (Exception e) {
                            LstTracker.newCustomEvent("lst_service_speech")
                                    .control("tts_startPlay_exception")
                                    .property("stacktrace", Log.getStackTraceString(e))
                                    .send();
                        }
                    }
                });
    }

    @Override
    public void stopPlay() {
        if (!sInited) {
            return;
        }
        if (mLastCallback != null) {
            // Flags the current request so its remaining audio chunks are dropped instead of
            // written to the track.
            mLastCallback.playing = false;
        }

        // Skips stop() when playback has already ended, for example after onSynthesisCompleted
        // stopped the track.
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            return;
        }
        mAudioTrack.stop();
        Log.e(TAG, "stopPlay");
    }

    @Override
    public void init(Context application, ServiceConfig config) {

    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void onDestroy() {
        try {
            if (mClient != null) {
                mClient.release();
                mClient = null;
            }
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
            // Clearing the flag makes the next startPlay rebuild the client and the track.
            sInited = false;
        } catch (Exception e) {
            LstTracker.newCustomEvent("lst_service_speech")
                    .control("tts_onDestroy_exception")
                    .property("stacktrace", Log.getStackTraceString(e))
                    .send();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }

    /**
     * Receives synthesis events for one request; only onBinaryReceived and onSynthesisCompleted
     * touch the audio track.
     */
    private class TTSCallback implements SpeechSynthesizerCallback {

        /**
         * Starts true and becomes false through stopPlay or completion; once false, incoming audio
         * is discarded.
         */
        boolean playing = true;

        @Override
        public void onSynthesisStarted(String taskId, int error) {
            Log.d(TAG, "OnSynthesisStarted " + taskId + ": " + String.valueOf(error));
        }

        @Override
        public void onBinaryReceived(byte[] data, int code) {
            Log.i(TAG, "binary received length: " + data.length);
            if (playing) {
                // Playback starts lazily with the first chunk, so the track only plays once data
                // exists.
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioTrack.play();
                }
                mAudioTrack.write(data, 0, data.length);
            }
        }

        @Override
        public void onSynthesisCompleted(String taskId, int error) {
            Log.d(TAG, "OnSynthesisCompleted " + taskId + ": " + String.valueOf(error));
            // In stream mode the track plays what was already written before stopping, so the end
            // of the speech is not cut off.
            mAudioTrack.stop();
            playing = false;
        }

        @Override
        public void onTaskFailed(String taskId, int error) {
            Log.d(TAG, "onTaskFailed " + taskId + ": " + String.valueOf(error));
        }

        @Override
        public void onChannelClosed(String taskId, int error) {
            Log.d(TAG, "OnChannelClosed " + taskId + ": " + String.valueOf(error));
        }
    }

}
