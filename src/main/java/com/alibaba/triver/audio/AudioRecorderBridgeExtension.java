/*
 * Exposes audio recording to mini apps through bridge calls. startAudioRecord asks for
 * permissions, builds a MediaRecorder that writes AAC into a timestamped .m4a file, and starts it.
 * It also starts two timers: one polls amplitude into dB frame events, the other stops the
 * recording after the requested duration. Recording ends in stop, which can be reached from
 * stopAudioRecord, the recorder's info listener, the stop timer, or a local broadcast sent when
 * the mini app pauses. stop releases the recorder, reports the file as an ap URL and unregisters
 * the receiver. Pause and resume are always rejected.
 */
package com.alibaba.triver.audio;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.video.R;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing AppPausePoint makes onAppPause run when the app pauses. That method only
 * broadcasts; the receiver registered in initRecorder does the stopping.
 */
public class AudioRecorderBridgeExtension implements BridgeExtension, AppPausePoint {

    private static final String TAG = "AudioRecordBridge";

    private static final String PARAM_KEY = "text";

    /**
     * 小程序 pause 时停止录音的本地广播 action。
     */
    private static final String ACTION_APP_PAUSE_STOP_RECORD = "action_miniApp_onPause_stop_record";

    /**
     * Event names delivered through ApiContext.sendEvent. Start, stop, frame and error events are
     * sent from startAudioRecord, stop and DBTask.
     */
    private static final String EVENT_ON_RECORD_START = "recordStart";
    private static final String EVENT_ON_RECORD_STOP = "recordStop";
    private static final String EVENT_ON_RECORD_PAUSE = "recordPause";
    private static final String EVENT_ON_RECORD_RESUME = "recordResume";
    private static final String EVENT_ON_FRAME_RECORD = "recordFrameRecorded";
    private static final String EVENT_ON_RECORD_ERROR = "recordError";

    private static final String AUDIO_SRC_VOICE_COMMUNICATION = "voice_communication";
    private static final String AUDIO_SRC_VOICE_RECOGNITION = "voice_recognition";
    private static final String AUDIO_SRC_CAMCORDER = "camcorder";
    private static final String AUDIO_SRC_AUTO = "auto";
    private static final String AUDIO_SRC_MIC = "mic";

    public static final int REQUEST_AUDIO_RECORD_PERMISSION_CODE = 111;

    private static final String RESULT_ERROR = "error";
    private static final String RESULT_ERROR_MSG = "errorMessage";
    private static final String RESULT_PATH = "apFilePath";

    private static final String AUDIO_FORMAT_AAC = "aac";
    private static final String AUDIO_FORMAT_MP3 = "mp3";
    private static final String AUDIO_FORMAT_SILK = "silk";

    private static final String RESULT_IDENTIFIER = "identifier";
    private static final String RESULT_DURATION = "duration";

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_CANCEL = -1;
    private static final int STATUS_ERROR = -2;

    // 音频录制文件的路径
    private String audioFilePath;
    // 录制音频的最大时长（单位为毫秒）
    private int maxTime = 10000;
    // 录制音频的最小时长（单位为毫秒）
    private int minTime = 1;
    // 音频的采样率
    private int audioRate = 8000;
    // 录音的声道数
    private int numberOfChannels = 2;
    // 音频的编码比特率
    private int encodeBitRate = 48000;
    // 录制音频的格式
    private String audioFormat = "acc";

    /**
     * A one-shot timer created on each successful start; its StopTask calls stop after maxTime
     * milliseconds. stop and onFinalized cancel it but keep the reference.
     */
    private Timer stopTimer;

    /**
     * Created on the first registration and reused afterwards. It is registered again on every
     * initRecorder and unregistered in stop, and each initRecorder overwrites its stored context
     * and callback.
     */
    private AudioRecordBroadcastReceiver stopRecordReceiver = null;
    /**
     * Non-null from initRecorder until releaseRecord. While it is set, another permission grant
     * returns without starting anything, and stopAudioRecord calls stop.
     */
    private MediaRecorder recorder;
    /**
     * Becomes true only after start succeeds, and false in stop and onFinalized. It is volatile
     * because DBTask reads it on its timer thread.
     */
    private volatile boolean isRecording; // already start record
    /**
     * The reference amplitude in the dB formula. With 1, an amplitude of 1000 gives 20 *
     * log10(1000) = 60.
     */
    private static int BASE = 1; // base db for calculate

    // set when frameSize is passed; only then are dB frame events sent
    private boolean hasFrameSize;
    /**
     * The polling timer for DBTask. It is nulled whenever it is cancelled, so later null checks
     * skip it.
     */
    private Timer dbGetterTimer = null;

    /**
     * Builds a fresh recorder for one recording: default source, MPEG-4 output with AAC, a new
     * file and a duration limit. The setter order (source, format, encoder, file) is the order
     * MediaRecorder requires before prepare.
     */
    private void initRecorder(final ApiContext apiContext, final BridgeCallback callback) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        audioFilePath = generatedFilePath(apiContext);
        recorder.setOutputFile(audioFilePath);
        // A maxTime at or below 1000 ms falls back to 10000 ms, but only for the recorder's own
        // limit. With duration 500, the recorder limit is 10000 while the StopTask scheduled in
        // startAudioRecord still fires at 500 ms.
        recorder.setMaxDuration(maxTime <= 1000 ? 10000 : maxTime);
        recorder.setOnInfoListener(
                new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        // Info codes 800 and 801 both end the recording through stop, which
                        // reports to the callback of this start. Any other code is only logged.
                        if (what == 800) {
                            stop(apiContext, callback);
                            RVLogger.e(EVENT_ON_RECORD_STOP, "Yes");
                        } else if (what == 801) {
                            stop(apiContext, callback);
                            RVLogger.e(EVENT_ON_RECORD_STOP, "Yes1");
                        } else {
                            JSONObject result = new JSONObject();
                            result.put(RESULT_ERROR_MSG, what);
                            RVLogger.e(EVENT_ON_RECORD_STOP, result.toJSONString());
                        }
                    }
                }
        );
        registerBroadcastReceiver(apiContext);
        if (stopRecordReceiver != null) {
            // Hands the receiver this start's context and callback, so a stop triggered by pause
            // reports to the same caller as a stop triggered by the timer.
            stopRecordReceiver.setApiContext(apiContext);
            stopRecordReceiver.setCallback(callback);
        }
    }

    /**
     * Ends the current recording and reports it. It is synchronized because the stop timer thread,
     * the info listener, the pause receiver and stopAudioRecord can all reach it. The first call
     * releases the recorder, so later calls skip the body. The finally still unregisters the
     * receiver, even when recorder is null or reporting throws.
     */
    private synchronized void stop(ApiContext context, BridgeCallback callback) {
        try {
            if (recorder != null) {
                try {
                    // An IllegalStateException from stop is only logged, so the release, the
                    // report and the timer cancels still run.
                    recorder.stop();
                } catch (IllegalStateException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
                isRecording = false;
                // 释放MediaRecorder，以便别的进程使用
                releaseRecord();
                // 返回录音文件路径
                JSONObject result = new JSONObject();
                // The file path is turned into an ap URL of type "audio". audioFilePath keeps the
                // last file even after the recorder is released.
                result.put("tempFilePath", FileUtils.filePathToApUrl(audioFilePath, "audio"));
                // For timer, info-listener and pause stops this is the startAudioRecord callback,
                // which has already received the success response and now gets a second one with
                // the path.
                if (callback != null) {
                    callback.sendBridgeResponse(new BridgeResponse(result));
                }

                // The stop event carries the same result under "data", so listeners see the file
                // even when no bridge call asked for the stop.
                if (context != null) {
                    JSONObject data = new JSONObject();
                    data.put("data", result);
                    context.sendEvent(EVENT_ON_RECORD_STOP, data, null);
                }

                // Cancelling stopTimer keeps its pending StopTask from running stop again after an
                // earlier manual stop.
                if (stopTimer != null) {
                    stopTimer.cancel();
                }
                if (dbGetterTimer != null) {
                    dbGetterTimer.cancel();
                    dbGetterTimer = null;
                }
            }
        } finally {
            // 注销注册的广播接受者
            releaseBroadcastReceiver(context);
        }
    }

    /**
     * A timer task that turns the recorder's peak amplitude into a dB frame event. It sends events
     * only when frameSize was passed and recording has begun.
     */
    private class DBTask extends TimerTask {
        private ApiContext context;
        private BridgeCallback callback;

        public DBTask(ApiContext context, BridgeCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public void run() {
            try {
                if (!hasFrameSize) {
                    return;
                }
                if (!isRecording) {
                    return;
                }
                if (recorder != null && context != null) {
                    int db = recorder.getMaxAmplitude();
                    // An amplitude of 0 sends no event. An amplitude of 1 skips the log and sends
                    // 0 dB. An amplitude of 1000 sends 60.
                    if (db == 0) {
                        return;
                    }
                    double f = 0;
                    if (db > 1) {
                        f = 20 * Math.log10((double) db / BASE);
                    }
                    // f 就是采集到的实时分贝
                    JSONObject result = new JSONObject();
                    result.put("db", f);
                    JSONObject data = new JSONObject();
                    data.put("data", result);
                    context.sendEvent(EVENT_ON_FRAME_RECORD, data, null);
                }
            } catch (Exception e) {
                // Any exception cancels the polling timer from inside its own task, so no more
                // frame events are sent for this recording.
                RVLogger.w(Log.getStackTraceString(e));
                if (dbGetterTimer != null) {
                    dbGetterTimer.cancel();
                    dbGetterTimer = null;
                }
            }
        }
    }

    /**
     * A one-shot task that ends the recording at the requested duration, calling the synchronized
     * stop on the timer's thread.
     */
    private class StopTask extends TimerTask {
        private ApiContext context;
        private BridgeCallback callback;

        public StopTask(ApiContext context, BridgeCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public void run() {
            stop(context, callback);
        }
    }

    /**
     * Stops the recording using the context and callback from the last initRecorder. It ignores
     * other actions, and acts only when TROrangeController.enableAppPauseStopRecord() returns
     * true.
     */
    private class AudioRecordBroadcastReceiver extends BroadcastReceiver {
        private ApiContext apiContext = null;
        private BridgeCallback callback = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!ACTION_APP_PAUSE_STOP_RECORD.equals(action)) {
                return;
            }
            boolean disable = !TROrangeController.enableAppPauseStopRecord();
            if (disable) {
                return;
            }
            RVLogger.e(TAG, "on mini app pause , stop record method exec.");
            try {
                // A Throwable from stop is printed instead of escaping onReceive.
                stop(apiContext, callback);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        public void setApiContext(ApiContext apiContext) {
            this.apiContext = apiContext;
        }

        public void setCallback(BridgeCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * 小程序 pause 时调用，发送停止录音的本地广播。
     *
     * @param app 进入 pause 状态的App。
     */
    @Override
    public void onAppPause(App app) {
        try {
            Intent stopIntent = new Intent();
            stopIntent.setAction(ACTION_APP_PAUSE_STOP_RECORD);
            // Sent through LocalBroadcastManager for the app's context, so only receivers
            // registered the same way, like the one in registerBroadcastReceiver, receive it.
            LocalBroadcastManager.getInstance(app.getAppContext().getContext()).sendBroadcast(stopIntent);
            RVLogger.e(TAG, "on mini app pause , stop record broadcast send");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters through the context's app context. Any Throwable is printed, so calling this
     * from stop's finally never throws.
     */
    private void releaseBroadcastReceiver(ApiContext context) {
        if (stopRecordReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context.getAppContext()).unregisterReceiver(stopRecordReceiver);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        RVLogger.e(TAG, "releaseBroadcastReceiver");
    }

    /**
     * Registration failures are printed and recording still goes ahead, but then no receiver will
     * stop the recording on pause.
     */
    private void registerBroadcastReceiver(ApiContext context) {
        // 注册 LocalBroadcast，在小程序 pause 时停止录音
        try {
            if (stopRecordReceiver == null) {
                stopRecordReceiver = new AudioRecordBroadcastReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_APP_PAUSE_STOP_RECORD);
            LocalBroadcastManager.getInstance(context.getAppContext()).registerReceiver(stopRecordReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RVLogger.e(TAG, "registerBroadcastReceiver");
    }

    /**
     * Uses the directory from FileUtil.getSDPath, or the app cache directory when that is null.
     * The file name is the current time in milliseconds plus ".m4a".
     */
    private String generatedFilePath(ApiContext context) {
        String storagePath = FileUtil.getSDPath(context.getAppContext());
        String dirPath = (storagePath == null) ? context.getAppContext().getCacheDir().getAbsolutePath() : storagePath;
        return dirPath + File.separator + System.currentTimeMillis() + ".m4a";
    }

    /**
     * Returns SUCCESS at once; the real outcome reaches bridgeCallback later from the permission
     * callback. That is {"success": true} after start, UNKNOWN_ERROR if prepare throws
     * IOException, and later the file path from stop. A denied permission only shows a toast and
     * sends nothing to the callback.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse startAudioRecord(
            @BindingApiContext final ApiContext apiContext,
            @BindingRequest final JSONObject params,
            @BindingCallback final BridgeCallback bridgeCallback) {
        RVLogger.d("AudioRecord", "startAudioRecord, apiContext=" + apiContext + ", params=" + params + ", bridgeCallback=" + bridgeCallback);
        // A start during a recording sends recordError and returns an error, leaving the running
        // recorder alone.
        if (isRecording) {
            // 重复的录音请求
            apiContext.sendEvent(EVENT_ON_RECORD_ERROR, null, null);
            return BridgeResponse.Error.UNKNOWN_ERROR;
        }

        IPermissionRequestProxy permissionProxy = RVProxy.get(IPermissionRequestProxy.class);
        permissionProxy.requestPermission(
                apiContext.getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                new IPermissionRequestProxy.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        // hasFrameSize is reset on each grant, so frame events need frameSize in
                        // every start. maxTime is a field and keeps the last duration, so a later
                        // start without duration reuses it.
                        hasFrameSize = false;
                        if (params != null && params.size() != 0) {
                            if (params.containsKey("duration")) {
                                maxTime = params.getInteger("duration");
                            }
                            if (params.containsKey("frameSize")) {
                                hasFrameSize = true;
                            }
                        }
                        // If a recorder from an earlier grant is still alive, this grant returns
                        // without any response to bridgeCallback.
                        if (recorder == null) {
                            initRecorder(apiContext, bridgeCallback);
                        } else {
                            return;
                        }
                        try {
                            recorder.prepare();
                            recorder.start();
                            if (dbGetterTimer != null) {
                                dbGetterTimer.cancel();
                                dbGetterTimer = null;
                            }
                            // The first poll runs after 100 ms, then one runs every 33 ms.
                            dbGetterTimer = new Timer();

                            // 每33毫秒获取DB
                            dbGetterTimer.schedule(new DBTask(apiContext, bridgeCallback), 100, 33);
                            apiContext.sendEvent(EVENT_ON_RECORD_START, null, null);
                            // Set only after start, so DBTask's polls before this line return
                            // early.
                            isRecording = true;
                            // 开始录音成功的回调
                            JSONObject result = new JSONObject();
                            result.put("success", true);
                            bridgeCallback.sendJSONResponse(result);
                            // 设置定时停止任务
                            stopTimer = new Timer();
                            // Scheduled with the raw maxTime, not the clamped value given to
                            // setMaxDuration.
                            stopTimer.schedule(new StopTask(apiContext, bridgeCallback), maxTime);
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                            // Drops the recorder and unregisters the receiver, so the next start
                            // builds everything anew.
                            releaseRecord();
                            releaseBroadcastReceiver(apiContext);
                            bridgeCallback.sendBridgeResponse(BridgeResponse.Error.UNKNOWN_ERROR);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(String permission) {
                        TriverToastUtils.showLongToast(apiContext.getActivity(), InternationalUtil.getString(apiContext, R.string.triver_video_permissions_denied_msg));
                    }
                });

        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public void stopAudioRecord(
            @BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        RVLogger.d("AudioRecord", "stopAudioRecord, apiContext=" + context + ", bridgeCallback=" + callback);
        // With no recorder there is nothing to stop; the call only logs.
        if (recorder != null) {
            stop(context, callback);
        } else {
            RVLogger.e("AudioRecord", "stopAudioRecord called when RecordService NULL!");
        }
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse resumeAudioRecord(
            @BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        RVLogger.d("AudioRecord", "cancelRecord, apiContext=" + context + ", bridgeCallback=" + callback);
        RVLogger.e("AudioRecord", "Android platform do not support Pause and Resume Record operation ");
        // Always returns UNKNOWN_ERROR and changes no state.
        return BridgeResponse.Error.UNKNOWN_ERROR;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse pauseAudioRecord(
            @BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        RVLogger.d("AudioRecord", "pauseRecord, apiContext=" + context + ", bridgeCallback=" + callback);
        RVLogger.e("AudioRecord", "Android platform do not support Pause and Resume Record operation ");
        // Always returns UNKNOWN_ERROR and changes no state, like resumeAudioRecord.
        return BridgeResponse.Error.UNKNOWN_ERROR;
    }

    /**
     * release the MediaRecorder
     */
    private void releaseRecord() {
        // Nulling after release makes stop, the grant guard and onFinalized all see no recorder.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public synchronized void onFinalized() {
        if (stopTimer != null) {
            stopTimer.cancel();
        }
        if (dbGetterTimer != null) {
            dbGetterTimer.cancel();
            dbGetterTimer = null;
        }
        isRecording = false;
        // 释放录音机
        releaseRecord();
        if (stopRecordReceiver != null && stopRecordReceiver.apiContext != null) {
            releaseBroadcastReceiver(stopRecordReceiver.apiContext);
        }
    }

    /**
     * 上下文初始化回调入口
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public Permission permit() {
        // Returns null, so this extension supplies no Permission object.
        return null;
    }
}
