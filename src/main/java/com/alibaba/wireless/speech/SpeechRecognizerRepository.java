/*
 * Fetches a speech token from the server and turns the JSON payload into a SpeechTokenModel. The
 * request runs through RxTop, so it is time-limited and runs off the main thread.
 */
package com.alibaba.wireless.speech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.speech.token.SpeechTokenModel;
import com.alibaba.wireless.speech.token.SpeechTokenRequest;

import rx.Observable;
import rx.Subscriber;

public class SpeechRecognizerRepository {

    private static SpeechRecognizerRepository sInstance;

    /**
     * Lazy singleton. The first call creates the instance, and every later call returns the same
     * one.
     */
    public static SpeechRecognizerRepository provide() {
        if (null == sInstance)
            sInstance = new SpeechRecognizerRepository();
        return sInstance;
    }

    /**
     * RxTop.from applies a 10-second timeout, runs this body on the io scheduler and delivers the
     * model on the main thread. Each subscription sends a new request.
     */
    public Observable<SpeechTokenModel> querySpeechToken(final SpeechTokenRequest speechTokenRequest) {
        return RxTop.from(new Observable.OnSubscribe<SpeechTokenModel>() {
            @Override
            public void call(Subscriber<? super SpeechTokenModel> subscriber) {
                NetRequest req = new NetRequest(speechTokenRequest, null);
                NetResult response = ServiceManager.get(NetService.class).syncConnect(req);
                // On success the item is emitted and the stream completed. A parse failure is sent
                // to the tracker first, and then the subscriber gets an error with a fixed message
                // instead of the JSONException.
                if (response != null && response.isApiSuccess()) {
                    try {
                        SpeechTokenModel model = JSON.parseObject(response.getJsonData().toString(), SpeechTokenModel.class);
                        subscriber.onNext(model);
                        subscriber.onCompleted();
                    } catch (JSONException e) {
                        LstTracker.newCustomEvent("speech_recognize")
                                .control("convert SpeechTokenModel exception")
                                .property("stacktrace", Log.getStackTraceString(e))
                                .send();
                        subscriber.onError(new Exception("convert SpeechTokenModel exception"));
                    }
                } else {
                    // An unsuccessful response errors with the server's errCode as the message; a missing response errors without one.
                    subscriber.onError(new Exception(response != null ? response.errCode : null));
                }
            }
        });
    }

}
