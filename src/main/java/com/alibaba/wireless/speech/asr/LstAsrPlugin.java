/*
 * Bridges a web page to the speech recognizer. A "start" action asks for the microphone
 * permission, then fetches a speech token into the cache, listens for volume events and starts
 * recognition, forwarding each recognizer response to the page as an onRecognizingResult event.
 * "stop" and "cancel" both end recognition. Cancel clears mIsStop so later results are no longer
 * sent, while stop leaves it set so a result arriving afterwards still reaches the page. Token and
 * recognizer subscriptions share one composite and the volume subscription is held apart;
 * onDestroy releases both and shuts the recognizer service down.
 */
package com.alibaba.wireless.speech.asr;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.runtimepermission.PermissionProposer;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.speech.SpeechResponse;
import com.alibaba.wireless.speech.SpeechTracker;
import com.alibaba.wireless.speech.token.CreateTokenTool;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LstAsrPlugin extends BaseWvPlugin {


    /**
     * Values of the "status" field in onRecognizingResult: 1 for recognized text, 0 for a
     * recognition failure, -2 when the microphone permission is refused.
     */
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_NO_PERMISSION = -2;
    private static final int STATUS_FAILED = 0;
    private static final String PAGE = "LstAsrPlugin";
    private String mScene;
    private boolean mAutoStop;
    private boolean mEnable;
    /**
     * Holds only the volume bus subscription; it is replaced on each start and ended by
     * unRegisterEvent.
     */
    private Subscription mSubscription;
    /**
     * Collects token and recognizer subscriptions so onDestroy can end them together; in RxJava,
     * once this composite is unsubscribed, anything added later is unsubscribed at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Gate for forwarding recognizer results: true lets them reach the page, false (set by cancel)
     * drops them; every start sets it back to true.
     */
    private boolean mIsStop = true;
    private Context mContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            // Refreshed on every call because start hands it to the permission request.
            mContext = getContext(callback);
            if ("start".equals(action)) {
                start(params, callback);
                return true;
            } else if ("stop".equals(action)) {
                // Keeps forwarding on, so a final result produced while the recognizer stops is
                // still delivered.
                mIsStop = true;
                ASRService service = ServiceManager.get(ASRService.class);
                if (service != null) {
                    service.stopRecognizer();
                }
                return true;
            } else if ("cancel".equals(action)) {
                // Turns forwarding off before stopping, so whatever the recognizer still emits is
                // tracked but never sent to the page.
                mIsStop = false;
                ASRService service = ServiceManager.get(ASRService.class);
                if (service != null) {
                    service.stopRecognizer();
                }
                return true;
            } else {
                // Unknown actions report an error and fall through to return false.
                callback.error();
            }
        } catch (Throwable throwable) {
            // Any exception from the service lookups or calls is tracked under the action name and
            // reported to the page as an error.
            LstTracker.newCustomEvent(PAGE).property("exception", action).send();
            callback.error();
            return false;
        }
        return false;
    }

    private void startRecognizer(String params, final WVCallBackContext callback) {
        JSONTokener parser = new JSONTokener(params);
        // A missing "scene" throws before the flags are read, so all three fields keep their
        // values from the previous start; an absent "autoStop" or "enableIntermediateResult"
        // counts as false, e.g. {"scene":"s"} gives false and false.
        try {
            JSONObject object = (JSONObject) parser.nextValue();
            mScene = object.getString("scene");
            mAutoStop = object.has("autoStop") && object.getBoolean("autoStop");
            mEnable = object.has("enableIntermediateResult") && object.getBoolean("enableIntermediateResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ASRService service = ServiceManager.get(ASRService.class);
        // Without a registered recognizer service this returns silently and the page gets no
        // event.
        if (service == null) {
            return;
        }
        // Re-enables forwarding in case an earlier cancel turned it off.
        mIsStop = true;
        Subscription subscription = service
                .startRecognizer(mAutoStop, mEnable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SpeechResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.error();
                    }

                    @Override
                    public void onNext(SpeechResponse response) {
                        // Type 2 is a failure, 3 an intermediate result, 4 the final result; any
                        // other type is ignored.
                        int type = response.type;
                        String message = response.message;
                        int code = response.code;
                        WVResult result = new WVResult();
                        switch (type) {
                            case 2:
                                // 识别失败
                                SpeechTracker.get().OnRecognizedFailed(mScene, code);
                                if (callback != null && mIsStop) {
                                    result.addData("status", STATUS_FAILED);
                                    callback.fireEvent("LstAsr.Event.onRecognizingResult", result.toJsonString());
                                }
                                break;
                            case 3:
                                // 临时识别结果
                                if (callback != null && mIsStop) {
                                    result.addData("status", STATUS_SUCCESS);
                                    result.addData("asr", message);
                                    result.setSuccess();
                                    callback.fireEvent("LstAsr.Event.onRecognizingResult", result.toJsonString());
                                }
                                break;
                            // Final result: tracked with its scene and code, then sent to the page
                            // in the same shape as an intermediate one.
                            case 4:
                                SpeechTracker.get().OnRecognizedCompleted(mScene, message, code);
                                if (callback != null && mIsStop) {
                                    result.addData("status", STATUS_SUCCESS);
                                    result.addData("asr", message);
                                    result.setSuccess();
                                    callback.fireEvent("LstAsr.Event.onRecognizingResult", result.toJsonString());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Ends the token and recognizer streams before the service is stopped and destroyed, so no
        // more responses reach the page.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        ASRService service = ServiceManager.get(ASRService.class);
        if (service != null) {
            service.stopRecognizer();
            service.onDestroy();
        }
        unRegisterEvent();
    }

    /**
     * On grant the order matters: the token request starts first, the volume listener is in place
     * before recognition begins, and only then is the recognizer started.
     */
    private void start(final String params, final WVCallBackContext callback) {
        PermissionProposer.buildPermissionTask(mContext, new String[]{"android.permission.RECORD_AUDIO"})
                .setTaskOnPermissionGranted(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        registerEvent(callback);
                        startRecognizer(params, callback);
                    }
                }).setTaskOnPermissionDenied(new Runnable() {
            @Override
            public void run() {
                // A refusal reaches the page as an ordinary result event carrying status -2, not
                // as a callback error.
                WVResult result = new WVResult();
                result.addData("status", STATUS_NO_PERMISSION);
                callback.fireEvent("LstAsr.Event.onRecognizingResult", result.toJsonString());
            }
        }).execute();
    }

    private void initData() {
        // The emitted token is discarded; this call only refreshes the cached token, and
        // queryToken turns fetch errors into a null value.
        Subscription subscription = CreateTokenTool.getInstance().queryToken().subscribe();
        mCompositeSubscription.add(subscription);
    }

    private void registerEvent(final WVCallBackContext callback) {
        // Drops any previous volume listener so repeated starts never fire duplicate volume
        // events.
        unRegisterEvent();
        mSubscription = EasyRxBus.getDefault()
                .subscribe(VolumeEvent.class, new SubscriberAdapter<VolumeEvent>() {
                    @Override
                    public void onNext(VolumeEvent volumeEvent) {
                        super.onNext(volumeEvent);
                        WVResult result = new WVResult();
                        // Each bus event becomes one onVoiceVolume event whose "volume" field
                        // holds the value as a Double.
                        result.addData("volume", Double.valueOf(volumeEvent.volume));
                        result.setSuccess();
                        callback.fireEvent("LstAsr.Event.onVoiceVolume", result.toJsonString());
                    }
                });
    }

    private void unRegisterEvent() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
