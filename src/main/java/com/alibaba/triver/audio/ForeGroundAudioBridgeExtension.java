/*
 * Exposes foreground audio playback to mini-app pages as bridge actions: start and stop
 * monitoring, get and set options, play, pause, stop, seek and destroy. Each action resolves a
 * PlayerInstance by its audioPlayerID, falling back to "DEFAULT_PLAYER" when the id is empty, and
 * creates the instance on first use in the shared players map. The work runs through runTask,
 * which runs it inline on the calling thread, or posts it to a dedicated HandlerThread when the
 * config switch read in onInitialized enables that. Each PlayerInstance wraps one MediaPlayer and
 * answers the bridge callback with a JSON result. It pushes playback events to the page through
 * the ApiContext that was last attached by addMonitors. Setting a src can swap a packaged resource
 * for a local cache file, which is written on an IO thread; preparation resumes on the main looper
 * once that write has finished.
 */
package com.alibaba.triver.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.common.DomainNameController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

//AUDIO API，统称为our component
public class ForeGroundAudioBridgeExtension implements BridgeExtension {

    /**
     * Read as a bridge parameter, and also written into every result and event payload so the page
     * can tell players apart.
     */
    private static final String KEY_AUDIO_PLAYER_ID = "audioPlayerID";  // 音频组件ID
    /**
     * Key of the nested JSON object inside a setOption request; onSetOption reads the attribute to
     * change from it.
     */
    private static final String KEY_OPTION_ENTRY = "option";

    //support属性
    private static final String ATTR_AUTO_PLAY = "autoplay";
    /**
     * startTime is exchanged with the page in seconds but stored in milliseconds; for example, 3
     * is stored as 3000.
     */
    private static final String ATTR_START_TIME = "startTime";
    private static final String ATTR_VOLUME = "volume";
    private static final String ATTR_SRC = "src";
    private static final String ATTR_LOOP = "loop";
    /**
     * Both duration and currentTime come from MediaPlayer in milliseconds and are reported in
     * seconds as floats.
     */
    private static final String ATTR_DURATION = "duration";
    private static final String ATTR_CURRENT_TIME = "currentTime";
    /**
     * Reports the last percentage that MediaPlayer passed to onBufferingUpdate.
     */
    private static final String ATTR_BUFFERED = "buffered";
    private static final String ATTR_PAUSED = "paused";
    /**
     * The player only stores this flag and hands it back; it does not change playback.
     */
    public static final String ATTR_RECORD_PLAY_STATE = "isRecordAudioPlayState";

    //event
    private static final String ON_CAN_PLAY = "onForegroundAudioCanPlay";
    /**
     * Each event name is sent through ApiContext.sendEvent with a {"data":{"audioPlayerID":...}}
     * payload.
     */
    private static final String ON_TIME_UPDATE = "onForegroundAudioTimeUpdate";
    private static final String ON_PAUSE = "onForegroundAudioPause";
    private static final String ON_ERROR = "onForegroundAudioError";
    private static final String ON_ENDED = "onForegroundAudioEnded";
    private static final String ON_WAITING = "onForegroundAudioWaiting";
    private static final String ON_SEEKED = "onForegroundAudioSeeked";
    private static final String ON_SEEKING = "onForegroundAudioSeeking";
    private static final String ON_PLAY = "onForegroundAudioPlay";
    private static final String ON_STOP = "onForegroundAudioStop";
    /**
     * Sent as the error text of ON_ERROR when setSrc rejects a remote URL in its domain check.
     */
    private static final String ERROR_URL_NOT_IN_WHITE_LIST = "please insure your video source is in domain whitelist";
    private String appVersion;
    /**
     * Created only when async mode is on, bound to mHandlerThread's looper; runTask runs tasks
     * inline whenever this is null.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Set once in onInitialized from the "audio_enable_async_thread" config, which defaults to
     * false.
     */
    private boolean isEnableRunOnAsyncThread; // 是否将所有任务运行在异步线程

    /**
     * A plain HashMap keyed by player id. Every read and write goes through runTask, so access
     * stays on the bridge caller thread or on the single handler thread.
     */
    private Map<String, PlayerInstance> players = new HashMap<>();

    // 页面的appID
    private String mAppId;

    /**
     * Attaches the MediaPlayer listeners and records this ApiContext as the player's event target,
     * then replies with success. Like the other actions, it returns null because the reply comes
     * through the callback, possibly after this method returns.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject startMonitorForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID, @BindingRequest JSONObject params,
                                                  @BindingApiContext ApiContext apiContext,
                                                  @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                // An empty id maps to one shared "DEFAULT_PLAYER" entry, so calls that omit the id
                // all control the same player.
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                // Lazy creation means any action can be the first call for an id; a new instance
                // already holds a MediaPlayer.
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                player.addMonitors(apiContext);
                player.notifySuccess(callback);
            }
        });
        return null;
    }

    /**
     * Clears all five MediaPlayer listeners. Until a later action calls addMonitors again,
     * prepared, completion, error, seek and buffering callbacks stop reaching this player, so no
     * events go out. The recorded ApiContext is kept.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject stopMonitorForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID, @BindingRequest JSONObject params,
                                                 @BindingApiContext ApiContext context,
                                                 @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                player.removeMonitors();
                player.notifySuccess(callback);
            }
        });
        return null;
    }

    /**
     * Reads one option through onGetOption. Unlike the other actions, it does not attach listeners
     * or change the event target.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject getForegroundAudioOption(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID, @BindingParam(value = "optionName") final String optionName, @BindingRequest JSONObject params,
                                               @BindingApiContext ApiContext context,
                                               @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                onGetOption(callback, optionName, player);
            }
        });
        return null;
    }

    /**
     * Applies one attribute from the request's "option" object. The page is used to look up
     * packaged audio, and __appxDomain is used for the domain check on remote sources.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject setForegroundAudioOption(
            @BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID,
            @BindingParam(value = KEY_OPTION_ENTRY) final String option,
            @BindingRequest JSONObject params,
            @BindingApiContext ApiContext apiContext,
            @BindingCallback BridgeCallback callback,
            @BindingNode(Page.class) Page page,
            @BindingParam("__appxDomain") String appXDomain) {

        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                // Must run before onSetOption, because setSrc reads apiContext to find the App for
                // its domain check, and its error broadcasts need a non-null apiContext.
                player.addMonitors(apiContext);
                onSetOption(callback, params, player, page, appXDomain);
            }
        });
        return null;
    }

    /**
     * Starts or resumes the chosen player. Unless multi-audio is enabled for the app, it first
     * pauses every other player in the map.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject playForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID, @BindingRequest JSONObject params,
                                          @BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                // Other players are paused when the render is missing, when its page is not a
                // Page, or when the app's launch params do not enable multi-audio.
                if (apiContext.getRender() == null ||
                        !(apiContext.getRender().getPage() instanceof Page) ||
                        !enableMultiAudio(((Page) apiContext.getRender().getPage()).getApp())) {
                    // 暂停掉其他的player
                    Set<Map.Entry<String, PlayerInstance>> set = players.entrySet();
                    for (Map.Entry<String, PlayerInstance> entry : set) {
                        // PlayerInstance does not override equals, so this compares identity and
                        // skips only the instance being played.
                        if (!entry.getValue().equals(player)) {
                            // Each player that actually pauses sends its own success result,
                            // tagged with its own audioPlayerID, through this same callback before
                            // the play result is sent.
                            entry.getValue().pause(callback);
                        }
                    }
                }

                player.addMonitors(apiContext);
                player.play(callback);
            }
        });
        return null;
    }

    /**
     * Pauses the player. A reply and ON_PAUSE are sent only if the player was playing at that
     * moment.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject pauseForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID, @BindingRequest JSONObject params,
                                           @BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                player.addMonitors(apiContext);
                player.pause(callback);
            }
        });
        return null;
    }

    /**
     * Stops playback. MediaPlayer then needs a new prepare, which a later play triggers because
     * stop clears paused.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject stopForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID, @BindingRequest JSONObject params,
                                          @BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                player.addMonitors(apiContext);
                player.stop(callback);
            }
        });
        return null;
    }

    /**
     * Seeks the chosen player. The position is in seconds and is converted to milliseconds in
     * PlayerInstance.seek.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject seekForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID,
                                          @BindingParam(value = "position") final int position,
                                          @BindingRequest JSONObject params,
                                          @BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                player.addMonitors(apiContext);
                player.seek(position, callback);
            }
        });
        return null;
    }

    /**
     * Drops the player from the map and releases its MediaPlayer, without sending a reply. A later
     * call with the same id builds a fresh instance, and an unknown id gets one created only to be
     * released.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressWarnings("unused")
    public JSONObject destroyForegroundAudio(@BindingParam(value = KEY_AUDIO_PLAYER_ID) final String audioPlayerID,
                                             @BindingRequest JSONObject params,
                                             @BindingApiContext ApiContext context,
                                             @BindingCallback BridgeCallback callback) {
        runTask(new Runnable() {
            @Override
            public void run() {
                String realAudioPlayerID = audioPlayerID;
                if (TextUtils.isEmpty(realAudioPlayerID)) {
                    realAudioPlayerID = "DEFAULT_PLAYER";
                }
                PlayerInstance player = players.get(realAudioPlayerID);
                if (player == null) {
                    player = new PlayerInstance(realAudioPlayerID, mAppId);
                    players.put(realAudioPlayerID, player);
                }
                players.remove(realAudioPlayerID);
                player.releaseMediaPlayer();
            }
        });
        return null;
    }


    /**
     * Returns no Permission object for these actions.
     */
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Owns one MediaPlayer plus the option state that has to survive MediaPlayer.reset(), and
     * listens to the player's own callbacks. play() decides between resuming with start() and
     * preparing from scratch. prepareAsync only requests preparation; playback actually begins in
     * onPrepared. Packaged audio stays deferred until its cache file has been written.
     */
    private static class PlayerInstance implements MediaPlayer.OnBufferingUpdateListener
            , MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
        private MediaPlayer mediaPlayer;
        private String playerId;
        private String src;
        /**
         * True after a pause, or after play() toggles the player while it is playing. play() then
         * resumes with start() instead of preparing again. stop, setSrc, releaseMediaPlayer and
         * onPrepared clear it.
         */
        private boolean paused = false;
        /**
         * Kept in milliseconds. onPrepared seeks here before starting, but only when the value is
         * above zero.
         */
        private long startTime;
        /**
         * Applied to both channels, and re-applied in setSrc because MediaPlayer.reset() drops it.
         */
        private float volume = 1.0f;
        /**
         * The last buffering percentage received, which the "buffered" option returns.
         */
        private int bufferedProgress = 0;

        /**
         * Stored so setSrc can re-apply looping after MediaPlayer.reset().
         */
        private boolean loop;
        /**
         * Volatile because the cache-completion runnable on the main looper reads it, while
         * setters run on the bridge task thread.
         */
        private volatile boolean autoPlay;
        private boolean isRecordAudioPlayState;

        /**
         * Loaded from the config key "play_localAudio_support"; any value other than "true",
         * ignoring case, turns it off.
         */
        private boolean supportPlayLocalAudio = true;//是否支持播放本地缓存的音频
        /**
         * Volatile because the main-looper runnable sets it once the cache write has been
         * verified, and play and setSrc read it on the task thread.
         */
        private volatile boolean isLocalAudioCached = false;
        private boolean isLocalAudio = false;//当前是否播放本地音频
        /**
         * The cache-completion runnable reads this and clears it after starting preparation.
         */
        private boolean userRequestToPlay = false;//标记用户是否有过手动播放操作
        /**
         * The context that events are sent through. Each addMonitors call replaces it, and events
         * are dropped while it is null.
         */
        private ApiContext apiContext;
        private BridgeCallback contextRecord;
        private String mAppId;
        /**
         * Loaded from the config key "audio_ignore_when_play_again", which defaults to "true".
         */
        private boolean shouldIgnoreWhenPlayAgain = true; // 为false时，播放过程中调用play会暂停播放
        /**
         * Bound to the main looper and used to hand cache-completion work back from the IO thread.
         * This static nested class cannot reach the outer mHandler.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * Creates the MediaPlayer at once on the music stream, then reads two config switches. If
         * reading the config throws, the error is logged and the field defaults stay in place.
         */
        public PlayerInstance(String playerId, String appId) {
            this.playerId = playerId;
            this.mAppId = appId;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
                if (configProxy != null) {
                    supportPlayLocalAudio = "true".equalsIgnoreCase(configProxy.getConfigsByGroupAndName(
                            "triver_common_config", "play_localAudio_support", "true"));
                    shouldIgnoreWhenPlayAgain = "true".equalsIgnoreCase(configProxy.getConfigsByGroupAndName(
                            "triver_common_config", "audio_ignore_when_play_again", "true"));
                }
            } catch (Throwable e) {
                RVLogger.e("PlayerInstance", e);
            }
        }

        /**
         * Three paths lead from here. If the player is already playing, the call is ignored, or,
         * with the config off, the player is paused without a reply or ON_PAUSE. If it is paused,
         * it resumes with start() and sends ON_PLAY. Otherwise it requests preparation, and
         * onPrepared later starts playback. A packaged file that is not cached yet defers
         * preparation to the cache callback.
         */
        public void play(BridgeCallback callback) {
            // The already-playing path returns before any reply is sent through the callback.
            if (isPlaying()) {
                // 播放中再次调用play时，默认忽略该操作，继续播放
                if (!shouldIgnoreWhenPlayAgain) {
                    mediaPlayer.pause();
                    paused = true;
                }
                return;
            }
            if (mediaPlayer != null) {
                if (paused) {  //如果当前处于暂停状态，则直接start()继续播放
                    mediaPlayer.start();
                    broadcastEvent(ON_PLAY);
                } else {
                    try {
                        // Remote sources and cached local files prepare at once. prepareAsync
                        // throws IllegalStateException when the player is in a state that cannot
                        // prepare, for example while a preparation is already pending.
                        if (!isLocalAudio) {
                            //网络播放的情况
                            mediaPlayer.prepareAsync();
                        } else if (supportPlayLocalAudio && isLocalAudioCached) {
                            mediaPlayer.prepareAsync();
                        } else {
                            //本地音频尚未缓存完成，缓存完成后再播放
                            userRequestToPlay = true;
                        }
                    } catch (Exception e) {
                        // A failure reply carrying errorCode -1 and the player id, sent in place
                        // of the success result.
                        e.printStackTrace();
                        JSONObject result = new JSONObject();
                        result.put("success", false);
                        result.put("errorCode", -1);
                        result.put(KEY_AUDIO_PLAYER_ID, playerId);
                        callback.sendJSONResponse(result);
                        return;
                    }
                }
            }
            // Success means that playback was resumed or that preparation was requested. ON_PLAY
            // for a fresh prepare comes later, from onPrepared.
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * Does nothing, and sends no reply, unless the player is currently playing.
         */
        public void pause(BridgeCallback callback) {
            if (isPlaying()) {
                mediaPlayer.pause();
                paused = true;
                notifySuccess(callback); //通知JS层，暂停成功
                broadcastEvent(ON_PAUSE);  //广播暂停事件
            }
        }

        /**
         * MediaPlayer.isPlaying throws IllegalStateException on a released or uninitialized
         * player. That case is logged and reported as not playing.
         */
        public boolean isPlaying() {
            boolean isPlaying = false;
            try {
                if (mediaPlayer != null) {
                    isPlaying = mediaPlayer.isPlaying();
                }
            } catch (Exception e) {
                e.printStackTrace();
                RVLogger.w(Log.getStackTraceString(e));
            }
            return isPlaying;
        }

        /**
         * The mediaPlayer reference stays non-null after release. destroy and onFinalized drop the
         * instance from the map so it is not used again.
         */
        public void releaseMediaPlayer() {
            paused = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        /**
         * MediaPlayer.stop throws IllegalStateException in states such as Idle. In that case only
         * a warning is logged, so no reply or ON_STOP is sent.
         */
        public void stop(BridgeCallback callback) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    paused = false;
                    notifySuccess(callback); //通知成功
                    this.contextRecord = callback;
                    broadcastEvent(ON_STOP);
                }
            } catch (IllegalStateException e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
        }

        /**
         * Converts seconds to milliseconds, so 90 becomes 90000. The product fits in an int only
         * for positions up to 2147483 seconds. ON_SEEKED follows later, from onSeekComplete.
         */
        public void seek(int pos, BridgeCallback callback) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(pos * 1000);
                    notifySuccess(callback);
                }
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
                JSONObject result = new JSONObject();
                result.put("success", false);
                result.put("errorCode", -1);
                result.put(KEY_AUDIO_PLAYER_ID, playerId);
                callback.sendJSONResponse(result);
            }

        }

        /**
         * Returns milliseconds from MediaPlayer, or 0 when there is no player.
         */
        public long getDuration() {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            } else {
                return 0;
            }
        }

        /**
         * Returns milliseconds from MediaPlayer, or 0 when there is no player.
         */
        public long getCurrentPosition() {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            } else {
                return 0;
            }
        }

        private void notifySuccess(BridgeCallback callback) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put(KEY_AUDIO_PLAYER_ID, playerId);
            callback.sendJSONResponse(result);
        }

        /**
         * Sends success together with one attribute whose value is a string; getSrc uses it.
         */
        private void notifyAttr(BridgeCallback callback, String attr, String value) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put(KEY_AUDIO_PLAYER_ID, playerId);
            result.put(attr, value);
            callback.sendJSONResponse(result);
        }

        /**
         * Stores the percentage as given; for example, 42 is later reported as "buffered": 42.
         */
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferedProgress = percent;
        }

        /**
         * Also runs after onError, because onError returns false, so the page sees ON_ERROR
         * followed by ON_ENDED.
         */
        @Override
        public void onCompletion(MediaPlayer mp) {
            broadcastEvent(ON_ENDED);  //广播播放结束事件
        }

        /**
         * Turns the what and extra codes into text for ON_ERROR. For example,
         * what=MEDIA_ERROR_UNKNOWN with extra=MEDIA_ERROR_IO gives "UNKNOWN_ERROR\tIO_ERROR".
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String whatMsg;
            // Any "what" value other than MEDIA_ERROR_UNKNOWN is reported as
            // SERVER_DIED.
            if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                whatMsg = "UNKNOWN_ERROR";
            } else {
                whatMsg = "SERVER_DIED";
            }

            String extraMsg = "";
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    extraMsg = "IO_ERROR";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    extraMsg = "ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    extraMsg = "ERROR_UNSUPPORTED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    extraMsg = "TIMED_OUT_ERROR";
                    break;
                default:
                    // For an unlisted extra, the text holds both raw codes instead of a fixed
                    // name.
                    extraMsg = "error code , what is : " + what + "   extra is :" + extra;
                    break;
            }
            broadcastErrorEvent(whatMsg + "\t" + extraMsg);
            //返回false，随后会触发onCompletion
            return false;
        }

        /**
         * Preparation requested by play(), setSrc or the cache callback ends here. ON_CAN_PLAY is
         * sent first. If the player is not already playing, it seeks to startTime, starts, clears
         * paused and sends ON_PLAY.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            broadcastEvent(ON_CAN_PLAY);
            //未在播放时才开始播放
            if (!mp.isPlaying()) {
                // A startTime of 0 starts from the beginning; a startTime of 5000 begins playback
                // 5 seconds in.
                if (startTime > 0) {
                    mp.seekTo((int) startTime);
                }
                mp.start();
                paused = false;
                broadcastEvent(ON_PLAY);
            }
        }

        /**
         * Confirms to the page that a seek requested through seek() or onPrepared has completed.
         */
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            broadcastEvent(ON_SEEKED);
        }

        /**
         * 向前端发送事件。
         */
        private void broadcastEvent(String eventName) {
            // Builds {"data":{"audioPlayerID":id}} and sends it only when an ApiContext has been
            // attached.
            RVLogger.d("PlayerInstance", "broadcastEvent:### " + "id=" + playerId + ",event = " + eventName);
            JSONObject jsonParam = new JSONObject();
            //data是必须字段。audioPlayerID是单独放在data中的、
            jsonParam.put(KEY_AUDIO_PLAYER_ID, playerId);
            JSONObject dataWrap = new JSONObject();
            dataWrap.put("data", jsonParam);

            if (apiContext != null) {
                //appx专用方法，发送
                apiContext.sendEvent(eventName, dataWrap, null);
            }
        }

        /**
         * 向前端发送错误事件。
         */
        private void broadcastErrorEvent(String error) {
            // The payload is the same as broadcastEvent plus an "error" string. It is always sent
            // under ON_ERROR, and only when an ApiContext is attached.
            JSONObject jsonParam = new JSONObject();
            //data是必须字段。audioPlayerID是单独放在data中的、
            jsonParam.put(KEY_AUDIO_PLAYER_ID, playerId);
            jsonParam.put("error", error);
            JSONObject dataWrap = new JSONObject();
            dataWrap.put("data", jsonParam);

            if (apiContext != null) {
                //appx专用方法，发送
                apiContext.sendEvent(ON_ERROR, dataWrap, null);
            }
        }

        /**
         * Registers this instance for all five MediaPlayer callbacks and makes the given context
         * the target for later events. Re-registering is harmless because each setter replaces the
         * previous listener.
         */
        public void addMonitors(ApiContext apiContext) {
            RVLogger.d("PlayerInstance", "addMonitors");
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnCompletionListener(this);
            this.apiContext = apiContext;
        }

        /**
         * Clears the listeners but keeps apiContext, so direct broadcasts from setSrc or the cache
         * callback still reach the page.
         */
        public void removeMonitors() {
            RVLogger.d("PlayerInstance", "addMonitors");
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnCompletionListener(null);
        }

        /**
         * Returns the stored src. A non-empty value that does not start with "http" is treated as
         * a local path and converted with FileUtils.filePathToApUrl. The "http" prefix also covers
         * https.
         */
        private void getSrc(BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "getSrc:### " + "id=" + playerId);
            String srcUrl = this.src;
            if (!TextUtils.isEmpty(srcUrl) && !srcUrl.startsWith("http")) {
                //本地文件路径转换为ap url
                srcUrl = FileUtils.filePathToApUrl(srcUrl, "audio");
            }
            notifyAttr(callback, ATTR_SRC, srcUrl);
            this.contextRecord = callback;
        }

        /**
         * Resolves the source, validates it, then resets and re-arms the MediaPlayer. A source
         * rejected by the domain check sends ON_ERROR and returns without a reply and without
         * replacing the current src or player state.
         */
        private void setSrc(String src, BridgeCallback callback, boolean needAuthentication, String appXDomain, Page page) {
            RVLogger.d("PlayerInstance", "setSrc:### " + "id=" + playerId);
            // Cleared first because getLocalPathIfNecessary sets it to true only when it finds
            // packaged bytes for src.
            isLocalAudio = false;
            try {
                // If resolution throws, src keeps the caller's value, since the reassignment never
                // happens.
                if (supportPlayLocalAudio) {
                    src = getLocalPathIfNecessary(src, page);
                }
            } catch (Throwable e) {
                RVLogger.e("PlayerInstance", "setSrc Error:### " + "id=" + playerId, e);
            }

            if (!TextUtils.isEmpty(src)) {
                // Resource-scheme URLs are turned into file paths and skip the domain check.
                if (src.startsWith("https://resource/")) {
                    src = FileUtils.apUrlToFilePath(src);
                } else if (needAuthentication && !isLocalAudio) {
                    App app = null;
                    // The App comes from the page of the current apiContext. If it cannot be
                    // found, null is passed to the domain check.
                    if (apiContext != null && apiContext.getRender() != null && apiContext.getRender().getPage() instanceof Page) {
                        app = ((Page) apiContext.getRender().getPage()).getApp();
                    }
                    boolean isValid = DomainNameController.checkResourceUrlValid(src, app, appXDomain);
                    if (!isValid) {
                        broadcastErrorEvent(ERROR_URL_NOT_IN_WHITE_LIST);
                        return;
                    }
                }
            }

            // reset() returns MediaPlayer to Idle and drops looping and volume, so both are
            // re-applied before the new data source is set.
            this.src = src;
            mediaPlayer.reset();
            paused = false;
            mediaPlayer.setLooping(loop);
            mediaPlayer.setVolume(volume, volume);
            try {
                mediaPlayer.setDataSource(src);
            } catch (IOException e) {
                // A bad data source sends ON_ERROR with no error text; the method still goes on to
                // the autoPlay check and the reply.
                RVLogger.w(Log.getStackTraceString(e));
                broadcastEvent(ON_ERROR);
            }
            // With autoPlay on, remote sources and already cached local files prepare now. An
            // uncached local file is prepared later by the cache callback, which also checks
            // autoPlay.
            if (autoPlay) {
                //autoPlay为true时，设置src后直接准备播放
                RVLogger.d("PlayerInstance", "OnAutoPlay true,call play when setSrc = " + src);
                if (!isLocalAudio) {
                    mediaPlayer.prepareAsync();
                } else if (supportPlayLocalAudio && isLocalAudioCached) {
                    mediaPlayer.prepareAsync();
                }
            }
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * Swaps a packaged, non-http source for a file in the app cache directory. The file is
         * named after the MD5 of the resource bytes plus the source's extension. Empty, http(s),
         * unresolvable and empty-content sources, and those whose MD5 is empty, are returned
         * unchanged. A matching cached file is reused at once; otherwise the path is returned
         * immediately and the bytes are written asynchronously.
         */
        private String getLocalPathIfNecessary(String src, Page page) {
            if (TextUtils.isEmpty(src)) {
                return src;
            }
            if (src.startsWith("https://") || src.startsWith("http://")) {
                return src;
            }
            // Returns src untouched when the page, app, app context or app id is missing, since
            // resource lookup needs the app id and the cache directory needs the context.
            if (page == null || page.getApp() == null || page.getApp().getAppContext() == null || page.getApp().getAppId() == null) {
                RVLogger.e("PlayerInstance", "page or app is invalid");
                return src;
            }
            App app = page.getApp();
            Context context = app.getAppContext().getContext();
            if (context == null) {
                RVLogger.e("PlayerInstance", "app context is invalid");
                return src;
            }
            String appId = app.getAppId();
            final ResourceLoadContext loadContext = ResourceLoadContext.newBuilder()
                    .originUrl(src)
                    .build();
            // Looks the URL up in the app's resource package through its content provider; with no
            // context or provider, the source is left as is.
            ResourceContext resourceContext = ResourceContextManager.getInstance().get(appId);
            ResourceQuery resourceQuery = ResourceQuery.asUrl(loadContext.originUrl)
                    .setCanUseFallback(loadContext.canUseFallback).setNeedAutoCompleteHost();
            Resource packageResource = null;
            if (resourceContext != null && resourceContext.getContentProvider() != null) {
                packageResource = resourceContext.getContentProvider().getRawResource(resourceQuery);
            }

            if (packageResource == null || packageResource.getBytes() == null || packageResource.getBytes().length <= 0) {
                return src;
            }
            final byte[] cacheAudioFile = packageResource.getBytes();
            // Naming the file by content hash lets identical audio bytes share one cache file, and
            // lets different content never collide.
            String audioFileName = CommonUtils.md5(cacheAudioFile);
            if (TextUtils.isEmpty(audioFileName)) {
                return src;
            }
            isLocalAudio = true;
            // The suffix includes the dot: "/audio/bg.m4a" gives "<md5>.m4a", and a source without
            // any dot gives "<md5>.mp3".
            int index = src.lastIndexOf(".");
            String suffix = index != -1 ? src.substring(index) : ".mp3";
            final File file = new File(context.getCacheDir(), audioFileName + suffix);
            // A file with the same byte count counts as fully written earlier, so it is played
            // directly and no write is scheduled.
            if (file.exists() && file.length() == cacheAudioFile.length) {
                isLocalAudioCached = true;
                return file.getAbsolutePath();
            }
            try {
                // Creates the file so the returned path exists immediately. A failure here is
                // ignored; the length check after the write reports it.
                file.createNewFile();
            } catch (IOException ignore) {
                //
            }
            isLocalAudioCached = false;
            //在IO线程中把资源包中的音频文件缓存到本地
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            // Without an IO executor, the original source is returned and nothing is written.
            if (executorService == null || executorService.getExecutor(ExecutorType.IO) == null) {
                return src;
            }
            final String srcUrl = src;
            // The write runs on the IO executor, so the method returns the cache path while the
            // file may still be empty; preparation waits for isLocalAudioCached.
            executorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    //缓存音频文件
                    BufferedOutputStream os = null;
                    try {
                        os = new BufferedOutputStream(new FileOutputStream(file));
                        os.write(cacheAudioFile);
                        os.flush();
                    } catch (Exception e) {
                        RVLogger.e("PlayerInstance", "write audio file failed", e);
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException ignored) {
                                //
                            }
                        }
                    }
                    // Completion is judged by matching length. Success is handed to the main
                    // looper, which marks the file cached and resumes any pending preparation.
                    if (file.exists() && file.length() == cacheAudioFile.length) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isLocalAudioCached = true;
                                try {
                                    // autoPlay is checked before a pending user request. When both
                                    // apply, preparation starts once, through the autoPlay branch.
                                    if (autoPlay) {
                                        //autoPlay为true时，缓存完成后直接准备播放
                                        mediaPlayer.prepareAsync();
                                    } else if (userRequestToPlay) {
                                        mediaPlayer.prepareAsync();
                                        //开始播放后重置该标记
                                        userRequestToPlay = false;
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e("PlayerInstance", "can not play audio", e);
                                    broadcastErrorEvent("can not play audio: " + e.getMessage());
                                }
                            }
                        });

                    } else {
                        // If the write does not produce a file of the expected size, the page gets
                        // ON_ERROR naming the source, and preparation never starts.
                        RVLogger.e("PlayerInstance", "cache local audio failed: " + srcUrl);
                        // 由于资源包中的内容缓存到本地失败，直接向前端发送error
                        broadcastErrorEvent("cache local audio failed:" + srcUrl);
                    }
                }
            });
            return file.getAbsolutePath();
        }

        /**
         * Stores the flag only; onSetOption sends no reply for this attribute.
         */
        private void setIsRecordPlayState(boolean isPlay) {
            this.isRecordAudioPlayState = isPlay;
        }

        /**
         * Returns the stored play-state flag under isRecordAudioPlayState in a success result.
         */
        private void getIsRecordPlayState(BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "getStartTime:### " + "id=" + playerId);
            JSONObject result = genResultJsonObj();
            result.put(ATTR_RECORD_PLAY_STATE, isRecordAudioPlayState);
            callback.sendJSONResponse(result);
            this.contextRecord = callback;
        }

        /**
         * Converts the stored milliseconds to seconds, so 5000 is reported as 5.0.
         */
        private void getStartTime(BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "getStartTime:### " + "id=" + playerId);
            JSONObject result = genResultJsonObj();
            result.put(ATTR_START_TIME, startTime / 1000.0f);
            callback.sendJSONResponse(result);
            this.contextRecord = callback;
        }

        /**
         * Seconds times 1000, so 3 is stored as 3000. It takes effect at the next onPrepared, not
         * on a player that is already playing.
         */
        private void setStartTime(int startTime, BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "setStartTime:### " + "id=" + playerId);
            this.startTime = startTime * 1000;
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * Accepts only values from 0 to 1. An out-of-range value is logged and returns without
         * changing the player or sending a reply. 0.5 sets both channels to half.
         */
        private void setVolume(float volume, BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "setVolume:### " + "id=" + playerId);
            if (volume < 0 || volume > 1) {
                RVLogger.d("PlayerInstance", "setVolume invalid param.");
                return;
            }
            this.volume = volume;
            mediaPlayer.setVolume(this.volume, this.volume);
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        private void getVolume(BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "getVolume:### " + "id=" + playerId);
            JSONObject result = genResultJsonObj();
            result.put(ATTR_VOLUME, volume);
            callback.sendJSONResponse(result);
            this.contextRecord = callback;
        }

        /**
         * Applied to the current MediaPlayer immediately, and stored so setSrc can re-apply it
         * after reset.
         */
        private void setLoop(boolean loop, BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "setLoop:### " + "id=" + playerId);
            this.loop = loop;
            mediaPlayer.setLooping(loop);
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        private void getLoop(BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "getLoop:### " + "id=" + playerId);
            JSONObject result = genResultJsonObj();
            result.put(ATTR_LOOP, loop);
            callback.sendJSONResponse(result);
            this.contextRecord = callback;
        }

        private void getAutoPlay(BridgeCallback callback) {
            RVLogger.d("PlayerInstance", "getAutoPlay:### " + "id=" + playerId);
            JSONObject result = genResultJsonObj();
            result.put(ATTR_AUTO_PLAY, autoPlay);
            callback.sendJSONResponse(result);
            this.contextRecord = callback;
        }

        /**
         * Affects only later setSrc calls and the cache callback; it does not start the current
         * player.
         */
        private void setAutoPlay(BridgeCallback callback, boolean isAutoPlay) {
            RVLogger.d("PlayerInstance", "setAutoPlay:### " + "id=" + playerId);
            this.autoPlay = isAutoPlay;
            notifySuccess(callback);
            this.contextRecord = callback;
        }

        /**
         * The shared success envelope that getters extend with their own attribute.
         */
        private JSONObject genResultJsonObj() {
            JSONObject result = new JSONObject();
            result.put("success", true);
            result.put(KEY_AUDIO_PLAYER_ID, playerId);
            return result;
        }
    }

    /**
     * 处理用户调用setOption事件
     */
    private void onSetOption(BridgeCallback callback, JSONObject params, PlayerInstance player, Page page, String appXDomain) {
        // Handles only the first recognized key, in the order src, autoplay, loop, startTime,
        // volume, isRecordAudioPlayState. For example, {"src":"a.mp3","loop":true} sets only the
        // source. A missing params or option object, or an unknown key, is logged and gets no
        // reply.
        RVLogger.d("ForeGroundAudioBridge", "onSetOption:### " + params);
        if (params == null) {
            RVLogger.d("ForeGroundAudioBridge", "InvalidParam : " + params);
            return;
        }
        JSONObject option = params.getJSONObject(KEY_OPTION_ENTRY);
        if (option == null) {
            RVLogger.d("ForeGroundAudioBridge", "InvalidParam : " + params);
            return;
        }
        if (option.containsKey(ATTR_SRC)) {
            //文件地址 | URL地址(待域名校验)
            player.setSrc(option.getString(ATTR_SRC), callback, TRiverUtils.needAuthentication(page), appXDomain, page);
        } else if (option.containsKey(ATTR_AUTO_PLAY)) {
            //是否自动播放
            player.setAutoPlay(callback, option.getBooleanValue(ATTR_AUTO_PLAY));
        } else if (option.containsKey(ATTR_LOOP)) {
            //是否循环播放，默认false
            boolean loop = option.getBooleanValue(ATTR_LOOP);
            player.setLoop(loop, callback);
        } else if (option.containsKey(ATTR_START_TIME)) {
            //从指定时间开始播放
            player.setStartTime(option.getIntValue(ATTR_START_TIME), callback);
        } else if (option.containsKey(ATTR_VOLUME)) {
            //音量的范围是[0,1]
            float volume = option.getFloatValue(ATTR_VOLUME);
            player.setVolume(volume, callback);
        } else if (option.containsKey(ATTR_RECORD_PLAY_STATE)) {
            //内部属性，记录播放状态
            boolean isPlaying = option.getBoolean(ATTR_RECORD_PLAY_STATE);
            player.setIsRecordPlayState(isPlaying);
        } else {
            RVLogger.d("ForeGroundAudioBridge", "InvalidParam : " + params);
        }

    }

    /**
     * 处理用户调用getOption事件
     */
    private void onGetOption(BridgeCallback callback, String optionName, PlayerInstance player) {
        // Matches the option name case-insensitively. An empty or unknown name is logged and gets
        // no reply.
        RVLogger.d("ForeGroundAudioBridge", "onGetOption:### " + optionName);
        if (TextUtils.isEmpty(optionName)) {
            RVLogger.d("ForeGroundAudioBridge", "InvalidParam : " + optionName);
            return;
        }
        if (ATTR_SRC.equalsIgnoreCase(optionName)) {
            player.getSrc(callback);
        } else if (ATTR_AUTO_PLAY.equalsIgnoreCase(optionName)) {
            player.getAutoPlay(callback);
        } else if (ATTR_LOOP.equalsIgnoreCase(optionName)) {
            player.getLoop(callback);
        } else if (ATTR_RECORD_PLAY_STATE.equalsIgnoreCase(optionName)) {
            player.getIsRecordPlayState(callback);
        } else if (ATTR_START_TIME.equalsIgnoreCase(optionName)) {
            player.getStartTime(callback);
        } else if (ATTR_VOLUME.equalsIgnoreCase(optionName)) {
            player.getVolume(callback);
        } else if (ATTR_DURATION.equalsIgnoreCase(optionName)) {
            JSONObject result = player.genResultJsonObj();
            // Milliseconds to seconds; a duration of 183500 is reported as 183.5.
            result.put(ATTR_DURATION, player.mediaPlayer.getDuration() / 1000.0f);
            callback.sendJSONResponse(result);
        } else if (ATTR_CURRENT_TIME.equalsIgnoreCase(optionName)) {
            JSONObject result = player.genResultJsonObj();
            result.put(ATTR_CURRENT_TIME, player.mediaPlayer.getCurrentPosition() / 1000.0f);
            callback.sendJSONResponse(result);
        } else if (ATTR_BUFFERED.equalsIgnoreCase(optionName)) {
            JSONObject result = player.genResultJsonObj();
            // Reported as the last buffering percentage, not in seconds.
            result.put(ATTR_BUFFERED, player.bufferedProgress);
            callback.sendJSONResponse(result);
        } else if (ATTR_PAUSED.equalsIgnoreCase(optionName)) {
            // Derived from isPlaying rather than the paused field, so a player that never started,
            // or has stopped, reports paused as true.
            boolean paused = !player.isPlaying();
            JSONObject result = player.genResultJsonObj();
            result.put(ATTR_PAUSED, paused);
            callback.sendJSONResponse(result);
        } else if ("obeyMuteSwitch".equalsIgnoreCase(optionName)) {
            // Android 手机侧不支持
            JSONObject result = player.genResultJsonObj();
            // A fixed value, since this option has no effect here.
            result.put("obeyMuteSwitch", true);
            callback.sendJSONResponse(result);
        } else {
            RVLogger.d("ForeGroundAudioBridge", "InvalidParam : " + optionName);
        }


    }

    /**
     * 通过启动参数判断是否允许多个音频同时播放
     */
    private static boolean enableMultiAudio(App app) {
        // Reads "enableMultiAudio" from the app launch params. Only a real Boolean true enables
        // it: the string "true" or a missing config yields false.
        if (app == null) {
            return false;
        }
        AppConfigModel appConfigModel = app.getData(AppConfigModel.class);
        if (appConfigModel == null) {
            return false;
        }
        JSONObject launchParam = appConfigModel.getAppLaunchParams();
        if (launchParam == null) {
            return false;
        }
        Object value = launchParam.get("enableMultiAudio");
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    @Override
    public void onInitialized() {
        // Any runTask call made before this runs inline, because mHandler is still null.
        isEnableRunOnAsyncThread = enableRunOnAsyncThread();
        if (isEnableRunOnAsyncThread) {
            // A single thread keeps tasks in posting order, and keeps all access to the players
            // map on one thread.
            mHandlerThread = new HandlerThread("foreGround-Audio");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    @Override
    public void onFinalized() {
        // Releases every player and clears the map, then shuts down the handler thread. In async
        // mode this is posted behind tasks already queued, so those run first against the players.
        runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Set<Map.Entry<String, PlayerInstance>> set = players.entrySet();
                    for (Map.Entry<String, PlayerInstance> entry : set) {
                        if (entry.getValue() != null) {
                            entry.getValue().releaseMediaPlayer();
                        }
                    }
                    players.clear();
                } finally {
                    try {
                        // Drops anything posted after this task. The surrounding Throwable catch
                        // also covers inline mode, where mHandler and mHandlerThread were never
                        // created.
                        mHandler.removeCallbacksAndMessages(null);
                        // quitSafely exists from API 18 and lets already due messages finish;
                        // older devices fall back to quit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            mHandlerThread.quitSafely();
                        } else {
                            mHandlerThread.quit();
                        }
                    } catch (Throwable ignored) {
                        RVLogger.e("unexpected error", ignored);
                    }
                }
            }
        });

    }

    /**
     * Runs the task inline when async mode is off or no handler exists, and otherwise posts it to
     * the audio thread. Exceptions are logged in both modes, so a failing task never reaches the
     * bridge caller. A failing task that has not replied leaves its callback without a response.
     */
    private void runTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            if (!isEnableRunOnAsyncThread || mHandler == null) {
                runnable.run();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Throwable e1) {
                            RVLogger.e("unexpected error", e1);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            RVLogger.e("runTask error...", e);
        }

    }

    /**
     * Reads "audio_enable_async_thread". Only "true", ignoring case, enables async mode; a missing
     * proxy or a config error means inline.
     */
    private boolean enableRunOnAsyncThread() {
        try {
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            if (configProxy != null) {
                return "true".equalsIgnoreCase(configProxy.getConfigsByGroupAndName("triver_common_config",
                        "audio_enable_async_thread", "false"));
            }
        } catch (Throwable e) {
            RVLogger.e("enableRunOnAsyncThread", e);
        }
        return false;
    }

}
