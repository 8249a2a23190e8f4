/*
 * Supplies the speech service token, caching the token and its expiry time in shared preferences.
 * queryToken reads both values when it is called; if either is empty or the expiry is near, it
 * returns a network request that stores the new pair and emits the token, otherwise it emits the
 * cached token. Fetch errors and empty responses emit null instead of failing, so subscribers must
 * check for a null or empty token.
 */
package com.alibaba.wireless.speech.token;

import android.text.TextUtils;

import com.alibaba.wireless.lst.common.utils.SharedPreferenceUtil;
import com.alibaba.wireless.speech.SpeechRecognizerRepository;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class CreateTokenTool {
    private static final String SPEECH_RECOGNIZER_FILE = "speech_recognizer_file";
    private static final String SPEECH_EXPIRETIME_KEY = "expireTime";
    private static final String SPEECH_TOKEN_KEY = "token";
    private static CreateTokenTool sInstance;

    /**
     * Lazily created single instance; the check and assignment are not synchronized.
     */
    public static CreateTokenTool getInstance() {
        if (sInstance == null) {
            sInstance = new CreateTokenTool();
        }
        return sInstance;
    }

    private CreateTokenTool() {

    }

    public Observable<String> queryToken() {
        final String expireTime = SharedPreferenceUtil.getString(SPEECH_RECOGNIZER_FILE, SPEECH_EXPIRETIME_KEY);
        final String token = SharedPreferenceUtil.getString(SPEECH_RECOGNIZER_FILE, SPEECH_TOKEN_KEY);
        // The cached token is reused only when both stored values are present and isExpire says
        // the token is still fresh.
        if (TextUtils.isEmpty(expireTime) || TextUtils.isEmpty(token) || isExpire(expireTime)) {
            return SpeechRecognizerRepository.provide()
                    .querySpeechToken(new SpeechTokenRequest())
                    .map(new Func1<SpeechTokenModel, String>() {
                        @Override
                        public String call(SpeechTokenModel speechTokenModel) {
                            if (speechTokenModel != null) {
                                SharedPreferenceUtil.putString(SPEECH_RECOGNIZER_FILE, SPEECH_TOKEN_KEY, speechTokenModel.token);
                                SharedPreferenceUtil.putString(SPEECH_RECOGNIZER_FILE, SPEECH_EXPIRETIME_KEY, speechTokenModel.expireTime);
                                return speechTokenModel.token;
                            }
                            return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return token;
            }
        });
    }

    private boolean isExpire(String expireTime) {
        long current = System.currentTimeMillis() / 1000;
        // Treats the stored value as epoch seconds and refreshes one hour early: with expireTime
        // "10000", the token counts as expired once the current time passes 6400.
        return current > Long.valueOf(expireTime) - 60 * 60;
    }

}
