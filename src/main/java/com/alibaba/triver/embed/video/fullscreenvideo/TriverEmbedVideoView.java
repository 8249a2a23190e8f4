/*
 * Hosts a native video player inside a mini-app page and connects it to the page's render layer in
 * both directions. onCreate captures the page activity, getView builds the player once, reads the
 * initial string map and requests storage and internet permission before preparing the source, and
 * onReceivedRender parses the element's JSON attributes, loads a thumbnail on a background thread,
 * prepares the shared media manager and either autoplays or just acknowledges. After that,
 * onReceivedMessage dispatches playback, full-screen, setup, seek and rate commands. The fields
 * filled by parsing (url, loop, mute, controls, fit) are read later by play and setup, so parsing
 * must happen before playback. State changes and errors go back to the page through sendEvent.
 */
package com.alibaba.triver.embed.video.fullscreenvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.video.R;
import com.alibaba.triver.kit.api.common.DomainNameController;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The lifecycle order matters: getView dereferences mContextRef, which only onCreate assigns, and
 * sendEvent needs mOuterPage to be set before any event is sent.
 */
public class TriverEmbedVideoView extends BaseEmbedView {
    private View rootView;
    private static final String TAG = "AriverVideoComp";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Default source until parameters replace it; parseUrl writes an empty string here when a
     * source is rejected, and play then skips setUp.
     */
    private String videoUrl = "https://media.example/videos/sample.mp4";
    /**
     * Compared against the three display constants below; null or any other value leaves the
     * player's current display type unchanged.
     */
    private String displayType;
    private static final String VIDEO_ORIGINAL_DISPLAY_TYPE = "contain";
    private static final String VIDEO_FILL_DISPLAY_TYPE = "fill";
    private static final String VIDEO_CROP_ORIGINAL_DISPLAY_TYPE = "cover";
    /**
     * Both flags start true; the string-map parse in getView and the JSON parse in
     * onReceivedRender can overwrite them.
     */
    private boolean isLoop = true;
    private boolean isMuted = true;
    private boolean showControlls = false;
    private String posterUrl;


    private int initialTime = 0;
    private boolean enableProgressGesture = false;
    private boolean showMuteBtn = false;
    private boolean showCenterPlayBtn = false;
    private boolean pageGesture = false;
    private boolean autoPlay = false;
    private int dutation = 0;
    /**
     * A non-zero value lets play show the mobile-network dialog instead of starting a remote
     * source.
     */
    private int mobilenetHintType = 0;
    private boolean showPlayBtn = false;
    private boolean showThinProgressBar = false;
    private boolean showFullscreenBtn = false;
    /**
     * Angle in degrees from the element attributes: 90 and -90 select the two landscape
     * orientations, and every other value selects sensor rotation.
     */
    private int direction = 0;


    /**
     * 1 while full screen was requested, 0 after exit or auto-complete; the initial parse defaults
     * it to -1, so the first request and the first exit both go ahead.
     */
    private int fullScreenStatus;

    /**
     * Same object as rootView, kept with its concrete type so the player's methods can be called
     * without casting.
     */
    MyTBMiniAppVideoStd myTBMiniAppVideoPlayerStandard;

    /**
     * Set in onCreate only when the page context exists; getView reads the activity through it.
     */
    private WeakReference<Context> mContextRef;
    private Activity activity;
    public static final String TYPE = "video";
    private static final int REQUEST_VEDIO_PERMISSION_CODE = 33;
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAIL = 12;
    public static final int ERROR_CODE_NO_PERMISSION = 13;
    public static final int ERROR_CODE_TIMEOUT = 14;
    public static final int ERROR_CODE_NOT_SUPPORTED = 15;

    public static final String ON_ERROR = "onError";
    private static final String ERROR_URL_NOT_IN_WHITE_LIST = "please insure your video source is in domain whitelist";

    /**
     * Values sent as "state" in onChangeState events; this class itself posts only STATE_STOP and
     * STATE_RENDER_START.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_ENDED = 4;
    public static final int STATE_RENDER_START = 5;


    @Override
    public View getView(int width, int height, String sessionId, String s, Map<String, String> param) {
        RVLogger.d(TAG, "getView: ");
        RVLogger.d(TAG, "getView Params :" + param);
        // The cast assumes the page context held an Activity; get() returns null once the
        // reference is cleared.
        this.activity = (Activity) mContextRef.get();
        if (rootView == null) {
            rootView = myTBMiniAppVideoPlayerStandard = new MyTBMiniAppVideoStd(mContextRef.get());
        }
        if (param != null) {
            parseParams(param);
        }
        RVProxy.get(IPermissionRequestProxy.class).requestPermission(activity, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET
                },
                new IPermissionRequestProxy.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted() {
                        // This path always sets loop to true; play later calls setUp again with
                        // the parsed isLoop value.
                        myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, true);
                    }

                    @Override
                    public void onPermissionsDenied(String s) {
                        TriverToastUtils.showLongToast(activity, InternationalUtil.getString(activity, R.string.triver_video_permissions_denied_msg));
                        // On denial the view stays in the layout but becomes invisible, so the
                        // page keeps its space.
                        rootView.setVisibility(View.INVISIBLE);
                    }
                }
        );

        return rootView;
    }

    @Override
    public String getType() {
        RVLogger.d(TAG, "getType: ");
        return TYPE;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public void onCreate(Map<String, String> params) {
        RVLogger.d(TAG, "onAppStart Params :" + params);
        // The base class runs first because mOuterPage is read right after it.
        super.onCreate(params);
        PageContext pageContext = mOuterPage.getPageContext();
        if (pageContext != null) {
            mContextRef = new WeakReference<>(pageContext.getActivity());
        }
    }

    private void parseParams(Map param) {
        this.isLoop = TextUtils.equals(getValueFromMap(param, "loop"), "true");
        this.videoUrl = parseUrl(getValueFromMap(param, "url"));
        this.displayType = getValueFromMap(param, "objectFit");
        this.posterUrl = getValueFromMap(param, "videoPoster");
        if (posterUrl.startsWith("//")) {
            posterUrl = "http:" + posterUrl;
        }
        this.isMuted = TextUtils.equals(getValueFromMap(param, "muted"), "1");
        this.showControlls = TextUtils.equals(getValueFromMap(param, "controls"), "true");
        // A non-numeric value makes Integer.valueOf throw NumberFormatException; a missing key
        // gives -1.
        this.fullScreenStatus = Integer.valueOf(getValueFromMap(param, "fullScreenStatus", "-1"));
    }

    /**
     * fastjson's getInteger returns a null Integer for a missing key, and unboxing it throws, so a
     * missing or unconvertible value is logged and read as 0.
     */
    private int getIntParamSafely(String key, JSONObject params) {
        int result = 0;
        try {
            result = params.getInteger(key);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Same pattern as the int reader: a missing or unconvertible key is logged and read as false.
     */
    private boolean getBooleanParamSafely(String key, JSONObject params) {
        boolean result = false;
        try {
            result = params.getBoolean(key);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Applies the element's JSON attributes. Only keys that are present overwrite fields, so
     * values from earlier parses persist. Visibility attributes are pushed to the player
     * immediately, using INVISIBLE, which keeps the layout space. Everything runs inside one try
     * block, so an exception part-way leaves all later attributes unapplied.
     */
    private void parseVideoParams(JSONObject params) {
        try{

        // src is always re-read; a missing src makes videoUrl an empty string, and play then skips
        // setUp.
        videoUrl = parseUrl(params.getString("src"));
        if (!TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("https://resource/")) {
            videoUrl = FileUtils.apUrlToFilePath(videoUrl);
        }
        if (params.containsKey("loop")) {
            this.isLoop = getBooleanParamSafely("loop", params);
        }
        if (params.containsKey("object-fit")) {
            this.displayType = params.getString("object-fit");
        }
        if (params.containsKey("poster")) {
            this.posterUrl = params.getString("poster");
            if(!TextUtils.isEmpty(posterUrl))
            {
                if (posterUrl.startsWith("//")) {
                    posterUrl = "http:" + posterUrl;
                }
            }
        }
        if (params.containsKey("initial-time")) {
            this.initialTime = getIntParamSafely("initial-time", params);
        }
        if (params.containsKey("enable-progress-gesture")) {
            this.enableProgressGesture = getBooleanParamSafely("enable-progress-gesture", params);
        }
        if (params.containsKey("controls")) {
            this.showControlls = getBooleanParamSafely("controls", params);
            myTBMiniAppVideoPlayerStandard.setControlsVisibility(this.showControlls ? View.VISIBLE : View.INVISIBLE);
        }

        if (params.containsKey(("showMuteBtn"))) {
            this.showMuteBtn = getBooleanParamSafely("showMuteBtn", params);
            myTBMiniAppVideoPlayerStandard.setMuteButtonVisibility(this.showMuteBtn ? View.VISIBLE : View.INVISIBLE);
        }
        if (params.containsKey(("show-center-play-btn"))) {
            this.showCenterPlayBtn = getBooleanParamSafely("show-center-play-btn", params);
            myTBMiniAppVideoPlayerStandard.setCenterPlayButtonVisibility(this.showCenterPlayBtn ? View.VISIBLE : View.INVISIBLE);
        }
        if (params.containsKey(("page-gesture"))) {
            this.pageGesture = getBooleanParamSafely("page-gesture", params);
        }
        if (params.containsKey(("autoplay"))) {
            this.autoPlay = getBooleanParamSafely("autoplay", params);
        }
        if (params.containsKey(("duration"))) {
            this.dutation = getIntParamSafely("duration", params);
        }
        if (params.containsKey(("mobilenet-hint-type"))) {
            this.mobilenetHintType = getIntParamSafely("mobilenet-hint-type", params);
        }
        if (params.containsKey(("show-fullscreen-btn"))) {
            this.showFullscreenBtn = getBooleanParamSafely("show-fullscreen-btn", params);
            myTBMiniAppVideoPlayerStandard.setFullScreenButtonVisibility(this.showFullscreenBtn ? View.VISIBLE : View.INVISIBLE);
        }
        if (params.containsKey(("show-play-btn"))) {
            this.showPlayBtn = getBooleanParamSafely("show-play-btn", params);
            myTBMiniAppVideoPlayerStandard.setBottomPlayVisibility(this.showPlayBtn ? View.VISIBLE : View.INVISIBLE);
        }
        if (params.containsKey(("showThinProgressBar"))) {
            this.showThinProgressBar = getBooleanParamSafely("showThinProgressBar", params);
            myTBMiniAppVideoPlayerStandard.setThinProgressBarVisibility(this.showThinProgressBar ? View.VISIBLE : View.INVISIBLE);
        }
        if (params.containsKey(("muted"))) {
            this.isMuted = getBooleanParamSafely("muted", params);
        }

        // FULLSCREEN_ORIENTATION is static on TBMiniAppVideo and therefore shared by every
        // instance. It is reset to sensor when the key is absent, so one element's direction does
        // not carry over to the next parse.
        if (params.containsKey(("direction"))) {
            this.direction = getIntParamSafely("direction", params);
            if (90 == direction) {
                TBMiniAppVideo.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (-90 == direction) {
                TBMiniAppVideo.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                TBMiniAppVideo.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }

        } else {
            TBMiniAppVideo.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        }catch (Exception e){
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    // Accepts either a JSON object carrying a "url" field or a raw url; returns "" if the source is not allowed.
    private String parseUrl(String url) {
        // Null or empty input returns an empty string without sending an error event.
        if (TextUtils.isEmpty(url)) return "";
        String dataSource = "";
        try {
            JSONObject jsonObject = JSONObject.parseObject(url);
            dataSource = jsonObject.getString("url");
            // A source is accepted if any one of three checks passes: it is a resource URL, the
            // page needs no authentication, or the domain check passes. Otherwise an onError event
            // goes to the page and an empty string is returned.
            if (dataSource.startsWith("https://resource/")
                    || !TRiverUtils.needAuthentication(getOuterPage())
                    || DomainNameController.checkResourceUrlValidInEmbedView(dataSource, mOuterApp)) {
                return dataSource;
            } else {
                RVLogger.e(TAG, "url is illegal");
                sendError(ERROR_URL_NOT_IN_WHITE_LIST);
                return "";
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG, "url is not a json format , use raw url data");
            if (!TRiverUtils.needAuthentication(getOuterPage()) || url.startsWith("https://resource/") || DomainNameController
                    .checkResourceUrlValidInEmbedView(url, mOuterApp)) {
                return url;
            } else {
                RVLogger.e(TAG, "url is illegal");
                sendError(ERROR_URL_NOT_IN_WHITE_LIST);
                return "";
            }
        }

    }

    /**
     * A missing key gives an empty string; a key present with a null value gives "null" through
     * String.valueOf.
     */
    private String getValueFromMap(Map map, String key) {
        return map.containsKey(key) ? String.valueOf(map.get(key)) : "";
    }

    private String getValueFromMap(Map map, String key, String defaultValue) {
        return map.containsKey(key) ? String.valueOf(map.get(key)) : defaultValue ;
    }

    /**
     * Pushes mute and control flags to the player, reloads the source when one is set, and then
     * branches on the player's currentState: 0 starts fresh and reports event 0, 5 reports event 4
     * and restarts, and 6 restarts. Other states get only the display type and the response.
     * Nothing runs when the view has not been built.
     */
    private void play(BridgeCallback callback) {
        if (null != rootView && null != myTBMiniAppVideoPlayerStandard && null != myTBMiniAppVideoPlayerStandard) {
            myTBMiniAppVideoPlayerStandard.setMuted(isMuted);

            if (showControlls) {
                myTBMiniAppVideoPlayerStandard.shouldShowControls = "1";
            } else {
                myTBMiniAppVideoPlayerStandard.shouldShowControls = "0";
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                myTBMiniAppVideoPlayerStandard.setUp(
                        videoUrl, "饺子快长大", 0, isLoop);
            }
            if (myTBMiniAppVideoPlayerStandard.currentState == 0) {
                // The dialog replaces playback only if all of these hold: the source does not
                // start with "file" or "/", Wi-Fi is off, the dialog has not been shown yet, and
                // the hint type is non-zero. The early return also skips the bridge response.
                if (!myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("file") &&
                        !myTBMiniAppVideoPlayerStandard.TBMiniAppDataSource.getCurrentUrl().toString().startsWith("/") &&
                        !TBMiniAppUtils.isWifiConnected(myTBMiniAppVideoPlayerStandard.getContext()) && !TBMiniAppVideo.WIFI_TIP_DIALOG_SHOWED && mobilenetHintType != 0) {
                    myTBMiniAppVideoPlayerStandard.showWifiDialog();
                    return;
                }
                myTBMiniAppVideoPlayerStandard.startVideo();
                myTBMiniAppVideoPlayerStandard.onStatePlaying();
                myTBMiniAppVideoPlayerStandard.onEvent(0);
            } else if (myTBMiniAppVideoPlayerStandard.currentState == 5) {
                myTBMiniAppVideoPlayerStandard.onEvent(4);
                myTBMiniAppVideoPlayerStandard.startVideo();
                myTBMiniAppVideoPlayerStandard.onStatePlaying();
            } else if (myTBMiniAppVideoPlayerStandard.currentState == 6) {
                myTBMiniAppVideoPlayerStandard.startVideo();
                myTBMiniAppVideoPlayerStandard.onStatePlaying();
            }
            // Maps contain, fill and cover to display types 0, 1 and 2 through a static setter, so
            // the choice applies beyond this instance.
            if (VIDEO_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
            } else if (VIDEO_FILL_DISPLAY_TYPE.equals(displayType)) {
                MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
            } else if (VIDEO_CROP_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
            }
            myTBMiniAppVideoPlayerStandard.dissmissControlView();
            // playVideo passes null because it answers the callback itself.
            if (callback == null) return;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", "true");
            callback.sendJSONResponse(jsonObject);
        }
    }

    /**
     * In state 5 the shared media manager resumes directly, without reloading the source. Any
     * other state goes through the full play path, and the success response is sent in both cases.
     */
    private void playVideo(BridgeCallback callback) {
        if (myTBMiniAppVideoPlayerStandard.currentState == 5) {
            TBMiniAppMediaManager.start();
            myTBMiniAppVideoPlayerStandard.onStatePlaying();
            myTBMiniAppVideoPlayerStandard.dissmissControlView();
        } else {
            play(null);
        }
        if (callback == null) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", "true");
        callback.sendJSONResponse(jsonObject);
    }

    /**
     * Acts only when the player is in state 3; it sends no response to the caller.
     */
    private void pauseVideo() {
        if (null != myTBMiniAppVideoPlayerStandard && myTBMiniAppVideoPlayerStandard.currentState == 3) {
            myTBMiniAppVideoPlayerStandard.onStatePause();
            TBMiniAppMediaManager.pause();
        }
    }

    private void stopVideo() {
        // Stops and releases the player, then tells the page the state is STATE_STOP.
        myTBMiniAppVideoPlayerStandard.onStateStop();
        myTBMiniAppVideoPlayerStandard.release();
        postMessage(STATE_STOP);
    }

    /**
     * Returns without responding when already out of full screen. Otherwise the onFullScreenChange
     * payload is sent both as an event and inside the caller's response.
     */
    private void exitFullScreenVideo(BridgeCallback callback) {
        if (fullScreenStatus == 0) {
            return;
        }
        fullScreenStatus = 0;
        if (null != myTBMiniAppVideoPlayerStandard) {
            TBMiniAppVideo.backPress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fullScreen", false);
            jsonObject.put("direction", "vertical");


            JSONObject data = new JSONObject();
            sendEvent("onFullScreenChange", jsonObject, null);
            data.put("onFullScreenChange", jsonObject);
            data.put("success", "true");
            callback.sendJSONResponse(data);

        }
    }

    @Override
    public void onReceivedMessage(String event, JSONObject params, BridgeCallback callback) {
        RVLogger.d(TAG, "onReceivedMessage action = " + event + " json=" + params);
        if (myTBMiniAppVideoPlayerStandard != null) {
            myTBMiniAppVideoPlayerStandard.setGlobalBridge(callback, this);
        }
        try {
            if ("play".equals(event)) {
                playVideo(callback);
            } else if ("pause".equals(event)) {
                pauseVideo();
            } else if ("stop".equals(event)) {
                stopVideo();
            } else if ("exitFullScreen".equals(event)) {
                exitFullScreenVideo(callback);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onReceivedMessage Error = " + e.getMessage());
            RVLogger.w(Log.getStackTraceString(e));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fail", "true");
            callback.sendJSONResponse(jsonObject);
        }
        // With null params, commands such as setup, seek or mute are silently ignored.
        if (null == params) {
            return;
        }
        try {
            if ("requestFullScreen".equals(event)) {
                if (fullScreenStatus == 1) {
                    // A repeated full-screen request returns here without answering the callback.
                    return;
                }
                fullScreenStatus = 1;
                if (null != myTBMiniAppVideoPlayerStandard) {
                    int orientation;
                    // A local variable that shadows the field. A missing key reads as 0, which
                    // gives sensor orientation and a "vertical" report.
                    int direction = getIntParamSafely("direction", params);
                    this.myTBMiniAppVideoPlayerStandard.startWindowFullscreen();
                    if (-90 == direction) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if (90 == direction) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    }
                    TBMiniAppUtils.setRequestedOrientation(this.myTBMiniAppVideoPlayerStandard.getContext(), orientation);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fullScreen", true);
                    // Any non-zero direction is reported as horizontal, even values such as 45
                    // that fall back to sensor orientation above.
                    if (direction == 0) {
                        jsonObject.put("direction", "vertical");
                    } else {
                        jsonObject.put("direction", "horizontal");
                    }


                    JSONObject data = new JSONObject();
                    sendEvent("onFullScreenChange", jsonObject, null);
                    data.put("onFullScreenChange", jsonObject);
                    data.put("success", "true");
                    callback.sendJSONResponse(data);

                }
            } else if ("showStatusBar".equals(event)) {
                showControlls = true;
                myTBMiniAppVideoPlayerStandard.shouldShowControls = "1";
            } else if ("hideStatusBar".equals(event)) {
                showControlls = false;
                myTBMiniAppVideoPlayerStandard.shouldShowControls = "0";
            } else if ("changeControllerStatus".equals(event)) {
                // The raw status string goes to the player unchanged, but only "1" counts as
                // showing controls here.
                String pShouldShowControls = params.getString("status");
                showControlls = TextUtils.equals(pShouldShowControls, "1");
                myTBMiniAppVideoPlayerStandard.shouldShowControls = pShouldShowControls;
            } else if ("mute".equals(event)) {
                // A missing "ison" gives a null Boolean; unboxing it throws, and the catch below
                // sends a fail response.
                isMuted = params.getBoolean("ison");
                myTBMiniAppVideoPlayerStandard.setMuted(isMuted);
            } else if ("setup".equals(event)) {
                // Re-validates and stores the source without calling setUp; the new URL is loaded
                // on the next play. For the thumbnail, the poster wins over the first video frame.
                videoUrl = parseUrl(params.getString("videoUrl"));
                if (params.containsKey("isLoop")) {
                    isLoop = params.getBoolean("isLoop");
                }
                if (params.containsKey("object-fit")) {
                    this.displayType = params.getString("object-fit");
                }
                if(params.containsKey("poster")) {
                    this.posterUrl = params.getString("poster");
                    if(!TextUtils.isEmpty(posterUrl))
                    {
                        if (posterUrl.startsWith("//")) {
                            posterUrl = "http:" + posterUrl;
                        }
                    }
                }

                myTBMiniAppVideoPlayerStandard.setMuted(isMuted);
                if (showControlls) {
                    myTBMiniAppVideoPlayerStandard.shouldShowControls = "1";
                } else {
                    myTBMiniAppVideoPlayerStandard.shouldShowControls = "0";
                }
                if (VIDEO_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                    MyTBMiniAppVideoStd.setVideoImageDisplayType(0);
                } else if (VIDEO_FILL_DISPLAY_TYPE.equals(displayType)) {
                    MyTBMiniAppVideoStd.setVideoImageDisplayType(1);
                } else if (VIDEO_CROP_ORIGINAL_DISPLAY_TYPE.equals(displayType)) {
                    MyTBMiniAppVideoStd.setVideoImageDisplayType(2);
                }
                if (!TextUtils.isEmpty(posterUrl)) {
                    getPoster();
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    getKeyFrames(videoUrl, new UpdateFramesListener() {
                        @Override
                        public void update(final Bitmap bitmap) {
                            // getKeyFrames calls back on its own thread, so the image update is
                            // posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (myTBMiniAppVideoPlayerStandard != null && myTBMiniAppVideoPlayerStandard.thumbImageView != null) {
                                        myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(bitmap);
                                    }
                                }
                            });

                        }
                    });
                }
            } else if ("seek".equals(event)) {
                if (params.containsKey("time")) {
                    // The time may be fractional seconds: "12.7" truncates to 12 and the manager
                    // is asked to seek to 12000.
                    int position = (int) Double.parseDouble(params.getString("time"));
                    if (null != myTBMiniAppVideoPlayerStandard) {
                        TBMiniAppMediaManager.seekTo(position * 1000);
                        this.myTBMiniAppVideoPlayerStandard.onSeekComplete();
                        this.myTBMiniAppVideoPlayerStandard.seekToChangeView(position);
                    }

                }
            } else if ("playbackRate".equals(event)) {
                TBMiniAppMediaManager.setSpeed(params.getFloatValue("rate"));
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onReceivedMessage Error = " + e.getMessage());
            RVLogger.w(Log.getStackTraceString(e));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fail", "true");
            callback.sendJSONResponse(jsonObject);
        }

    }

    /**
     * Hides the thumbnail so the video surface shows through, then reports STATE_RENDER_START to
     * the page.
     */
    public void sendRemovePoster() {
        if (myTBMiniAppVideoPlayerStandard != null) {
            myTBMiniAppVideoPlayerStandard.thumbImageView.setVisibility(View.INVISIBLE);
        }
        postMessage(STATE_RENDER_START);
    }

    /**
     * Sends the state as an onChangeState event; the response callback only converts the reply to
     * a string and keeps nothing.
     */
    public void postMessage(int state) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("state", state);
        sendEvent("onChangeState", jsonObject, new IEmbedCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                jsonObject.toString();
            }
        });
    }

    public void sendError(String error) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorMessage", error);
        sendEvent(ON_ERROR, jsonObject, null);
    }

    @Override
    public void sendEvent(String event, JSONObject data, final IEmbedCallback callback) {
        if (mOuterPage == null) {
            throw new IllegalStateException("You should call super.onAppStart first!!!");
        }
        JSONObject jsonObject = new JSONObject();
        if (!event.equals("onToWebViewMessage")) {
            event = "nbcomponent." + getType() + "." + event;
        }
        if (data != null) {
            data.put("element", this.mViewId);
            jsonObject.put("data", data);
        }


        Render render = mOuterPage.getRender();
        EngineUtils.sendToRender(render, render.getEngine().getEngineRouter().getWorkerById(EngineUtils.getWorkerId(render)), event, jsonObject, new SendToRenderCallback() {
            @Override
            public void onCallBack(JSONObject jsonObject) {
                if (null != callback) {
                    callback.onResponse(jsonObject);
                }
            }
        });
    }

    /**
     * Holds the first render callback only; onAttachedToWebView answers it with success.
     */
    BridgeCallback global_callback = null;

    @Override
    public void onReceivedRender(JSONObject params, final BridgeCallback callback) {
        RVLogger.d(TAG, "onReceivedParams :" + params);
        if (global_callback == null) {
            global_callback = callback;
        }
        parseVideoParams(params);
        if (!TextUtils.isEmpty(posterUrl)) {
            getPoster();
        } else if (!TextUtils.isEmpty(videoUrl)) {
            getKeyFrames(videoUrl, new UpdateFramesListener() {
                @Override
                public void update(final Bitmap bitmap) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (myTBMiniAppVideoPlayerStandard != null && myTBMiniAppVideoPlayerStandard.thumbImageView != null) {
                                myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(bitmap);
                            }
                        }
                    });

                }
            });
        }
        TBMiniAppMediaManager.instance().prepare();


        if (myTBMiniAppVideoPlayerStandard != null) {
            myTBMiniAppVideoPlayerStandard.setGlobalBridge(callback, this);
        }
        RVLogger.d(TAG, "onReceivedRender autoPlay = " + autoPlay);
        if (autoPlay) {
            // play answers the callback, except when it stops at the mobile-network dialog.
            play(callback);
        } else {
            RVLogger.e(TAG, "onReceivedRender: should not exec here .Not autoplay!!");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", "true");
            callback.sendJSONResponse(jsonObject);
        }
    }

    /**
     * Downloads the poster on the network executor with a 5000 ms connect timeout. Any 2xx status
     * counts as success, because the code is compared as a string starting with "2". The decoded
     * bitmap is applied on the UI thread. Errors are only logged and leave the thumbnail as it
     * was.
     */
    private void getPoster() {
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        executorService.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            // Held as fields of the task so the finally block can disconnect and close them
            // whether or not the request succeeded.
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            @Override
            public void run() {
                try {
                    URL url = new URL(posterUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    String responseCode = connection.getResponseCode() + "";
                    if (responseCode.startsWith("2")) {
                        inputStream = connection.getInputStream();
                        final Bitmap posterBitmap = BitmapFactory.decodeStream(inputStream);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (myTBMiniAppVideoPlayerStandard != null && myTBMiniAppVideoPlayerStandard.thumbImageView != null) {
                                    myTBMiniAppVideoPlayerStandard.thumbImageView.setImageBitmap(posterBitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    if (null != connection) {
                        connection.disconnect();
                    }
                    IOUtils.closeQuietly(inputStream);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "onDestroy");
        if (this.myTBMiniAppVideoPlayerStandard != null) {
            myTBMiniAppVideoPlayerStandard.release();
        }
        MyTBMiniAppVideoStd.clearGlobalBridge();
    }

    @Override
    public void onRequestPermissionResult(int reqcode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for (int i = 0; grantResults != null && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            myTBMiniAppVideoPlayerStandard.setUp(videoUrl, "饺子快长大", 0, true);
        } else {
            TriverToastUtils.showLongToast(activity, InternationalUtil.getString(activity, R.string.triver_video_permissions_denied_msg));
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int viewVisibility) {
        try {
            if (viewVisibility == 0) {
                RVLogger.e(TAG, "onEmbedViewVisibilityChanged 0");
            } else if (viewVisibility == 1) {
                RVLogger.e(TAG, "onEmbedViewVisibilityChanged 1");
            }
        }catch (Exception e){
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Starts a new thread on each call. URLs starting with "http" use the overload that takes a
     * header map, and everything else is treated as a local path. It takes the sync frame closest
     * to time 0, and the listener runs on this background thread.
     */
    public void getKeyFrames(final String filepath, final UpdateFramesListener updateFramesListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = null;
                try {
                    media = new MediaMetadataRetriever();
                    if (!TextUtils.isEmpty(filepath) && filepath.startsWith("http")) {
                        media.setDataSource(filepath, new HashMap<String, String>());
                    } else {
                        media.setDataSource(filepath);
                    }
                    Bitmap bmp = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (updateFramesListener != null) {
                        updateFramesListener.update(bmp);
                    }
                } catch (Exception e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    try {
                        if (media != null) {
                            media.release();
                        }
                    } catch (final RuntimeException ignored) {
                    }

                }

            }
        }).start();
    }

    /**
     * Receives the decoded frame on the worker thread.
     */
    private interface UpdateFramesListener {
        void update(Bitmap bitmap);
    }

    @Override
    public void onWebViewResume() {
        // Only logs; playback paused by onWebViewPause is not resumed here.
        RVLogger.d(TAG, "onWebViewResume[TODO]");
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause[TODO]");
        try {
            // Pauses only when the shared media manager reports playback, then updates the
            // player's visible state to match.
            if (myTBMiniAppVideoPlayerStandard != null && TBMiniAppMediaManager.isPlaying()) {
                TBMiniAppMediaManager.pause();
                myTBMiniAppVideoPlayerStandard.onStatePause();
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

    }



    @Override
    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView[TODO]");
        if (null != global_callback) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", "true");
            global_callback.sendJSONResponse(jsonObject);
        }
        JSONObject data = new JSONObject();
        data.put("elementid", this.mViewId);
        EngineUtils.sendToRender(mOuterPage.getRender(), "nbcomponent.canrender", data, new SendToRenderCallback() {
            @Override
            public void onCallBack(JSONObject jsonObject) {
                RVLogger.d("TriverVideoView", jsonObject.toString());
            }
        });
    }

    @Override
    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView[TODO]");
        // Releases the player but keeps the bridge binding; onDestroy is what clears it.
        if (myTBMiniAppVideoPlayerStandard != null) {
            myTBMiniAppVideoPlayerStandard.release();
        }
    }



    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    /**
     * Resetting to 0 makes a later exitFullScreen return early and lets the next requestFullScreen
     * go ahead.
     */
    public void onStateAutoComplete() {
        fullScreenStatus = 0;
    }

    public int getInitialTime() {
        return this.initialTime;
    }
}
