/*
 * Hosts a camera preview as an embedded view in a mini-app page and serves three kinds of work:
 * taking photos, streaming preview frames to the page, and scanning codes from frames. onCreate
 * starts an orientation listener and a private worker thread. getView builds the CameraView and
 * applies the initial attributes, and later onReceivedRender and onParamChanged adjust them
 * through updateParams. Page actions arrive in onReceivedMessage, while the web view lifecycle
 * stops, reopens and tears down the camera. The worker handler is shared by delayed code decoding
 * and by the polling that waits for the camera before frame streaming begins.
 */
package com.alibaba.triver.embed.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;
import com.alibaba.triver.embed.camera.egl.CameraFrameListener;
import com.alibaba.triver.embed.camera.egl.CameraFrameListener2;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EmbedUniversalCameraView extends BaseEmbedView {
    public static final String TYPE = "camera";
    private static final String TAG = "EmbedUniversalCameraView";
    private static final String QUALITY_NORMAL = "normal";
    private static final String QUALITY_LOW = "low";
    public static final String SP_CAMERA_NAME = "camera-config";
    public static final String SP_KEY_DECODE_MODE = "cameraDecodeMode";
    public static final String SMALL_FRAME_SIZE = "small";
    public static final String MEDIUM_FRAME_SIZE = "medium";
    public static final String LARGE_FRAME_SIZE = "large";
    private static final String KEY_FRAME_SIZE = "frameSize";
    private static final String KEY_MODE = "mode";
    private static final String KEY_PARAM_ORIENTATION = "orientation";
    private static final String KEY_PARAM_OUTPUT_DIMENSION = "outputDimension";
    private static final String KEY_PARAM_DEVICE_POSITION = "devicePosition";
    private static final String KEY_PARAM_FLASH = "flash";
    /**
     * Stays null until frameListenerStart picks one of the three presets below from mFrameSize;
     * the frame listeners read it back through getTargetFrameSize.
     */
    private Size targetFrameSize;
    /**
     * All three presets share the same 16:9 proportion (640/360 = 960/540 = 1280/720), so changing
     * frameSize changes resolution only.
     */
    public static final Size smallFrameSize = new Size(640, 360);
    public static final Size mediumFrameSize = new Size(960, 540);
    public static final Size largeFrameSize = new Size(1280, 720);

    private CameraView mCameraView;
    private String mFrameSize;
    private String mDevicePosition;
    private String mFlash;
    private int mWidth;
    private int mHeight;

    /**
     * 是否正在扫描识别
     */
    private volatile boolean mIsScanning;
    /**
     * Runs on mWorkThread; it carries both the delayed code-decode jobs and the 250 ms retries of
     * tryFrameStart, and onDestroy clears both before quitting the thread.
     */
    private Handler mWorkHandler;
    private String mMode;
    private HandlerThread mWorkThread;
    /**
     * Delay in milliseconds (750) between accepting a frame for scanning and decoding it; frames
     * that arrive while a decode is pending are dropped.
     */
    private static final int SCAN_INTERNAL = 250 * 3;
    /**
     * Records that this class installed a SnipCodeCallback, so leaving scan mode clears only a
     * callback it set itself.
     */
    private boolean mHasSetScan = false;

    //屏幕旋转角度
    private int rotateDegree;
    /**
     * Taken from the "id" view parameter in getView and handed to the older CameraFrameListener.
     */
    private String elementId;
    /**
     * Set by the frameListenerStart action before the camera may be ready; tryFrameStart keeps
     * polling only while it is true, and frameListenerStop clears it to end the polling.
     */
    private boolean mIsFrameStart = false;
    private static final String CONFIG_USE_NEW_FRAME_CALLBACK = "camera_use_new_frame_callback";

    private static final int REQUEST_COMMON_CAMERA_PERMISSION_CODE = 275;
    // 相机帧回调
    private CameraFrameListener cameraFrameListener;

    //使用egl优化后的帧回调
    private CameraFrameListener2 mCameraFrameListener2;

    /**
     * Storage write and camera are asked for together; onPermissionsGranted fires only for the
     * whole set, and that is what opens the camera.
     */
    protected static String[] sRequirePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, //照片保存使用写权限
            Manifest.permission.CAMERA,
    };

    private OrientationEventListener mOrientationListener;

    /**
     * The worker thread must be running before any scan frame or frameListenerStart message
     * arrives, because both post to mWorkHandler.
     */
    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        detectScreenRotate(mOuterApp.getAppContext().getContext());
        mWorkThread = new HandlerThread("universal-camera-thread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * 摄像头图片旋转角度检测
     */
    private void detectScreenRotate(Context applicationContext) {
        // Uses the app context rather than an activity, so the listener does not depend on any
        // single page's lifetime; onDestroy disables it.
        mOrientationListener = new OrientationEventListener(applicationContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest multiple of 90 using integer division, e.g. 50 gives
                // (95/90)*90 = 90, and 350 gives (395/90)*90 = 360, which the modulo turns into 0.
                orientation = (orientation + 45) / 90 * 90;
                rotateDegree = orientation % 360;
            }
        };

        // On devices without a usable sensor the listener stays off and rotateDegree keeps its
        // initial 0.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    public Size getTargetFrameSize() {
        return targetFrameSize;
    }

    /**
     * Called only from getView, right after mCameraView is created; unlike updateParams it sets
     * every attribute unconditionally from params or its defaults.
     */
    private void initParams(Map<String, String> params) {
        if (mCameraView == null) {
            return;
        }
        // Missing keys fall back to mode "normal", frameSize "medium", devicePosition "back" and
        // flash "auto", so the fields are non-null afterwards unless a key is present with a null
        // value.
        mMode = params != null && params.containsKey(KEY_MODE) ? params.get(KEY_MODE) : QUALITY_NORMAL;
        mFrameSize = params != null && params.containsKey(KEY_FRAME_SIZE) ? params.get(KEY_FRAME_SIZE) : MEDIUM_FRAME_SIZE;
        mDevicePosition = params != null && params.containsKey(KEY_PARAM_DEVICE_POSITION) ? params.get(KEY_PARAM_DEVICE_POSITION) : "back";
        mFlash = params != null && params.containsKey(KEY_PARAM_FLASH) ? params.get(KEY_PARAM_FLASH) : "auto";

        // Any value other than "front" (case-insensitive) selects facing 0.
        if (mDevicePosition.equalsIgnoreCase("front")) {
            mCameraView.setFacing(1);
        } else {
            mCameraView.setFacing(0);
        }

        // "off" maps to 0, "on" to 1, and anything else, including "auto" or an unknown word, to
        // 3.
        if (mFlash.equalsIgnoreCase("off")) {
            mCameraView.setFlash(0);
        } else if (mFlash.equalsIgnoreCase("on")) {
            mCameraView.setFlash(1);
        } else {
            mCameraView.setFlash(3);
        }

        // Scan mode installs the code-decoding frame callback; a later non-scan mode removes it
        // only if this class installed one.
        if (mMode.equalsIgnoreCase("scanCode")) {
            mHasSetScan = true;
            mCameraView.setOnFrameCallback(new SnipCodeCallback());
        } else if (mHasSetScan) {
            mHasSetScan = false;
            mCameraView.setOnFrameCallback(null);
        }

        // Built from the view's height and then its width; getView has already replaced zero
        // dimensions with 1, so neither term is zero.
        AspectRatio ratio = AspectRatio.of(mHeight, mWidth);
        mCameraView.setAspectRatio(ratio);
    }

    @Override
    public View getView(int width, int height, String pageId, String viewId, Map<String, String> viewParams) {
        // A zero size becomes 1 so that initParams never builds an aspect ratio from a zero
        // dimension.
        mWidth = width == 0 ? 1 : width;
        mHeight = height == 0 ? 1 : height;
        this.elementId = viewParams.get("id");
        Context context = mOuterApp.getAppContext().getContext();
        mCameraView = new CameraView(context);
        // Must follow the CameraView construction, because initParams returns at once while
        // mCameraView is null.
        initParams(viewParams);
        FrameLayout rtv = new FrameLayout(context);
        rtv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The preview is wrapped in a full-size FrameLayout, and that wrapper is what the
        // container lays out.
        rtv.addView(mCameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rtv;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {
        // Only the camera is stopped here; frame listeners and the worker thread stay alive until
        // onDestroy.
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    /**
     * Polls every 250 ms on the worker thread until the camera is opened and its parameters are
     * initialised, then starts the frame listener. For example, if the camera becomes ready after
     * 600 ms, the checks at 0, 250 and 500 ms fail and the start happens at about 750 ms. A
     * frameListenerStop in the meantime ends the loop at the next check.
     */
    public void tryFrameStart(final JSONObject message, final BridgeCallback callback) {
        if (!mIsFrameStart) {
            return;
        }
        if (!mCameraView.isCameraOpened() || !mCameraView.isCameraParamInit()) {
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryFrameStart(message, callback);
                }
            }, 250);
        } else {
            frameListenerStart(message, callback);
        }
    }

    @Override
    public void onReceivedMessage(String action, JSONObject message, BridgeCallback callback) {
        RVLogger.d(TAG, action);

        // Messages before getView, or with no action, are logged and get no reply at all.
        if (mCameraView == null) {
            RVLogger.e(TAG, "onReceivedMessage error, view is null");
            return;
        }

        if (action == null) {
            RVLogger.e(TAG, "onReceivedMessage error, action is null");
            return;
        }

        switch (action) {
            case "takePhoto":
                onTakePicture(message, callback);
                // Returns early because PhotoCallback sends its own reply once the photo is saved
                // or fails.
                return;
            case "frameListenerStart":
                // The flag is set before the first attempt so that tryFrameStart's retries keep
                // going until the camera is ready.
                mIsFrameStart = true;
                tryFrameStart(message, callback);
                break;
            case "frameListenerStop":
                frameListenerStop();
                break;
        }

        // The two frame actions and any unknown action fall through to this success reply, which
        // is sent at once, before a deferred frame start has run.
        JSONObject data = new JSONObject();
        data.put("success", "true");
        callback.sendJSONResponse(data);
    }

    /**
     * Quality "normal" gives JPEG quality 80 and "low" gives 60; any other value, including a
     * missing one, keeps 100.
     */
    private void onTakePicture(JSONObject message, BridgeCallback callback) {
        String quality = message.getString("quality");
        int qualityInt = 100;
        if (QUALITY_NORMAL.equalsIgnoreCase(quality)) {
            qualityInt = 80;
        } else if (QUALITY_LOW.equalsIgnoreCase(quality)) {
            qualityInt = 60;
        }
        boolean isNeedBase64 = false;
        // isNeedBase64 is read only when the key is present, so an absent key means no Base64 in
        // the reply.
        if (message.containsKey("isNeedBase64")) {
            isNeedBase64 = message.getBoolean("isNeedBase64");
        }
        mCameraView.takePicture(new PhotoCallback(mCameraView.getContext(), qualityInt, isNeedBase64, callback));
    }

    /**
     * Runs once tryFrameStart sees a ready camera; it fixes the target size from mFrameSize, with
     * any unknown value treated as medium, resizes the preview and attaches exactly one frame
     * listener.
     */
    private void frameListenerStart(JSONObject obj, BridgeCallback callback) {
        //根据frameSize选择目标相机帧大小
        if (mFrameSize.equals(SMALL_FRAME_SIZE)) {
            RVLogger.d(TAG, "small");
            targetFrameSize = smallFrameSize;
        } else if (mFrameSize.equals(LARGE_FRAME_SIZE)) {
            RVLogger.d(TAG, "large");
            targetFrameSize = largeFrameSize;
        } else {
            RVLogger.d(TAG, "medium");
            targetFrameSize = mediumFrameSize;
        }

        // Opens the camera if a pause closed it during polling, because the preview resize below
        // needs an open camera.
        if (!mCameraView.isCameraOpened()) {
            mCameraView.start();
        }

        //把相机预览大小调整到目标帧大小
        Size size = mCameraView.updatePreviewSizeUsingCurrentParams(targetFrameSize);
        // With no preview size matching the target, no listener is attached, while mIsFrameStart
        // stays true.
        if (size == null) {
            RVLogger.e(TAG, "Can't find a suitable size");
            return;
        }

        // Identifies the page for the frame listeners; it is null when the view is no longer
        // attached to a page.
        String pageId = getOuterPage() == null ? null : getOuterPage().getPageURI();

        //EGL优化后的相机帧回调
        if (isEnableCameraFrameV2()) {
            // The EGL-based listener hooks the preview texture rather than the byte-frame
            // callback, and it is created only once until frameListenerStop releases it.
            if (mCameraFrameListener2 == null) {
                mCameraFrameListener2 = new CameraFrameListener2(this, pageId, getViewId(), isCameraOutputStreamForce4By3(), isCameraOutputStreamSlowMode());
                mCameraView.setOnPreviewTextureCallback(mCameraFrameListener2);
            }
        } else {
            // Replaces any scan callback, since the camera view holds a single frame callback; the
            // null check on the app context guards the context lookup below.
            if (cameraFrameListener == null && mOuterApp.getAppContext() != null) {
                // 保证只初始化一次
                cameraFrameListener = new CameraFrameListener(this, pageId, getViewId(), elementId, mOuterApp.getAppContext().getContext(), isCameraOutputStreamForce4By3());
                mCameraView.setOnFrameCallback(cameraFrameListener);
            }
        }
    }

    /**
     * V2 needs both the start parameter "enableCameraFrameV2" as a String that parses as true
     * (e.g. "TRUE" works, Boolean.TRUE does not) and the remote switch in group
     * "triver_common_config". That switch defaults to "true" when it is not configured. Any
     * exception counts as off.
     */
    private boolean isEnableCameraFrameV2() {
        try {
            if (mOuterApp == null || mOuterApp.getStartParams() == null) {
                return false;
            }
            Object param = mOuterApp.getStartParams().get("enableCameraFrameV2");

            // 没有该参数，用旧的逻辑
            if (param == null) {
                return false;
            }

            // 配置不为String类型，用旧的逻辑
            if (!(param instanceof String)) {
                return false;
            }

            // 参数为false，用旧的逻辑
            if (!Boolean.parseBoolean((String) param)) {
                return false;
            }

            // 从配置中获取开关
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            // The remote value must equal "true" exactly; "TRUE" here disables V2.
            String configValue = configProxy.getConfigsByGroupAndName("triver_common_config",
                    CONFIG_USE_NEW_FRAME_CALLBACK, "true");
            return "true".equals(configValue);
        } catch (Throwable t) {
            RVLogger.e(TAG, "unexpected error", t);
        }
        return false;
    }

    /**
     * Reads the start parameter "enableCameraFrame4by3"; only a String that parses as true gives
     * true, and a missing value, another type or an exception gives false.
     */
    private boolean isCameraOutputStreamForce4By3() {
        try {
            if (mOuterApp == null || mOuterApp.getStartParams() == null) {
                return false;
            }
            Object param = mOuterApp.getStartParams().get("enableCameraFrame4by3");

            // 没有该参数，用旧的逻辑
            if (param == null) {
                return false;
            }

            // 配置不为String类型，用旧的逻辑
            if (!(param instanceof String)) {
                return false;
            }

            // 参数为false，用旧的逻辑
            return Boolean.parseBoolean((String) param);
        } catch (Throwable t) {
            RVLogger.e(TAG, "unexpected error", t);
        }
        return false;
    }

    /**
     * Same rule as the 4:3 flag, applied to the start parameter "enableCameraFrameSlowMode"; its
     * result is passed only to the EGL-based listener.
     */
    private boolean isCameraOutputStreamSlowMode() {
        try {
            if (mOuterApp == null || mOuterApp.getStartParams() == null) {
                return false;
            }
            Object param = mOuterApp.getStartParams().get("enableCameraFrameSlowMode");

            // 没有该参数，用旧的逻辑
            if (param == null) {
                return false;
            }

            // 配置不为String类型，用旧的逻辑
            if (!(param instanceof String)) {
                return false;
            }

            // 参数为false，用旧的逻辑
            return Boolean.parseBoolean((String) param);
        } catch (Throwable t) {
            RVLogger.e(TAG, "unexpected error", t);
        }
        return false;
    }

    /**
     * Removes whatever frame callback is set, which also ends scan mode, puts the preview back to
     * its earlier size and releases both listener kinds so the next frameListenerStart builds
     * fresh ones. Clearing mIsFrameStart stops any pending tryFrameStart retry.
     */
    private void frameListenerStop() {
        mCameraView.setOnFrameCallback(null);
        mCameraView.restorePreviewSize();
        if (cameraFrameListener != null) {
            cameraFrameListener.release();
            cameraFrameListener = null;
        }
        if (mCameraFrameListener2 != null) {
            mCameraFrameListener2.release();
            mCameraFrameListener2 = null;
        }
        mIsFrameStart = false;
    }

    /**
     * Keys and values are paired by index; if values is shorter than keys, the array exception is
     * caught and logged and no parameter is applied.
     */
    @Override
    public void onParamChanged(String[] keys, String[] values) {
        try {
            super.onParamChanged(keys, values);
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                params.put(keys[i], values[i]);
            }
            updateParams(params);
        } catch (Exception e) {
            RVLogger.e(TAG, "onParamChanged exception:", e);
        }
    }

    /**
     * Applies only values that differ from the current fields. Frame size is only stored and takes
     * effect at the next frameListenerStart, while mode, facing and flash are pushed to the camera
     * at once.
     */
    private void updateParams(Map<String, String> params) {
        if (mCameraView == null) {
            return;
        }
        // A missing mode key counts as "normal" and a missing frameSize as "medium", so an update
        // without mode leaves scan mode; a missing devicePosition or flash is "" and is ignored.
        String mode = params != null && params.containsKey(KEY_MODE) ? params.get(KEY_MODE) : "normal";
        String frameSize = params != null && params.containsKey(KEY_FRAME_SIZE) ? params.get(KEY_FRAME_SIZE) : "medium";
        String devicePosition = params != null && params.containsKey(KEY_PARAM_DEVICE_POSITION) ? params.get(KEY_PARAM_DEVICE_POSITION) : "";
        String flash = params != null && params.containsKey(KEY_PARAM_FLASH) ? params.get(KEY_PARAM_FLASH) : "";

        // Only "normal" and "scanCode" are accepted; other modes leave mMode and the callback as
        // they are.
        if (!TextUtils.isEmpty(mode) && !mMode.equals(mode) && (mode.equalsIgnoreCase(QUALITY_NORMAL) || mode.equalsIgnoreCase("scanCode"))) {
            mMode = mode;
            if (mode.equalsIgnoreCase("scanCode")) {
                mHasSetScan = true;
                mCameraView.setOnFrameCallback(new SnipCodeCallback());
            } else {
                if (mHasSetScan) {
                    mHasSetScan = false;
                    mCameraView.setOnFrameCallback(null);
                }
            }
        }

        // Values other than small, medium or large are ignored. The stored value keeps its case,
        // but frameListenerStart matches exactly, so "Large" would later fall back to medium.
        if (!TextUtils.isEmpty(frameSize) && !mFrameSize.equals(frameSize)) {
            if (frameSize.equalsIgnoreCase(SMALL_FRAME_SIZE) || frameSize.equalsIgnoreCase(MEDIUM_FRAME_SIZE) ||
                    frameSize.equalsIgnoreCase(LARGE_FRAME_SIZE)) {
                mFrameSize = frameSize;
            }
        }
        // The stored position is updated even for an unrecognised value, although the camera
        // facing changes only for "back" or "front".
        if (!TextUtils.isEmpty(devicePosition) && !mDevicePosition.equals(devicePosition)) {
            if (devicePosition.equalsIgnoreCase("back") && mCameraView.getFacing() != 0) {
                mCameraView.setFacing(0);
            } else if (devicePosition.equalsIgnoreCase("front") && mCameraView.getFacing() != 1) {
                mCameraView.setFacing(1);
            }
            mDevicePosition = devicePosition;
        }
        // mFlash is updated before the checks, and the camera is reset only when its current flash
        // differs from the requested one.
        if (!TextUtils.isEmpty(flash) && !mFlash.equals(flash)) {
            mFlash = flash;
            if (flash.equalsIgnoreCase("auto") && mCameraView.getFlash() != 3) {
                mCameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on") && mCameraView.getFlash() != 1) {
                mCameraView.setFlash(1);
            } else if (flash.equalsIgnoreCase("off") && mCameraView.getFlash() != 0) {
                mCameraView.setFlash(0);
            }
        }
    }

    /**
     * Does nothing when the page or its context is gone, since an Activity is needed to show the
     * permission request.
     */
    private void requestPermission(Page page) {
        if (mOuterPage != null && mOuterPage.getPageContext() != null) {
            Activity activity = mOuterPage.getPageContext().getActivity();
            IPermissionRequestProxy requestProxy = RVProxy.get(IPermissionRequestProxy.class);
            requestProxy.requestPermission(activity, sRequirePermissions, new IPermissionRequestProxy.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (mCameraView != null) {
                        mCameraView.start();
                    }
                }

                @Override
                public void onPermissionsDenied(String message) {
                    RVLogger.e(TAG, "No Camera permission");
                    JSONObject errData = new JSONObject();
                    errData.put("errorMessage", "没有相机权限");
                    errData.put("errorCode", "");
                    sendEvent("error", errData, null);
                }
            });

        }
    }

    /**
     * Every render value is turned into a String before the shared update path runs, so nested
     * JSON reaches updateParams as text.
     */
    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback callback) {
        if (params != null) {
            Map<String, String> values = new HashMap<>();
            for (String key : params.keySet()) {
                values.put(key, params.getString(key));
            }
            updateParams(values);
        }

        // A closed camera triggers the permission request, and only a grant opens it; when the
        // camera is already open no request is made.
        if (!mCameraView.isCameraOpened()) {
            requestPermission(mOuterPage);
        }
    }

    /**
     * Reopens the camera after a pause. If frame streaming was on, the earlier target size is
     * applied again before the layout is forced.
     */
    @Override
    public void onWebViewResume() {
        try {
            if (mCameraView != null && !mCameraView.isCameraOpened()) {
                mCameraView.start();
                if (mIsFrameStart) {
                    mCameraView.updatePreviewSizeUsingCurrentParams(targetFrameSize);
                }
                mCameraView.forceLayout();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onWebViewResume exception:", e);
        }
    }

    @Override
    public void onWebViewPause() {
        // Stops only an open camera; the frame listeners stay attached so that resume can continue
        // streaming.
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            mCameraView.stop();
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    /**
     * Order matters: the orientation listener is disabled and pending worker jobs are dropped
     * before the thread quits, then the camera is stopped and the frame listeners are released.
     * Each stage has its own try so that one failure does not skip the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (mWorkThread != null) {
            try {
                // Removes queued scan decodes and frame-start retries, so none run against a
                // stopped camera.
                mWorkHandler.removeCallbacksAndMessages(null);
                mWorkThread.quitSafely();
            } catch (Exception e) {
                RVLogger.e(TAG, "onDestroy exception:", e);
            }
        }
        try {
            if (mCameraView != null) {
                mCameraView.stop();
                frameListenerStop();
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "onDestroy exception:", e);
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    private JSONObject wrapErrorMsg(int errorCode, String errorMessage) {
        JSONObject data = new JSONObject();
        data.put("error", errorCode);
        data.put("errorMessage", errorMessage);
        return data;
    }

    /**
     * Covers the whole frame from (0,0) to the image width and height, e.g. 960x540 gives the
     * rectangle 0,0 to 960,540, so codes are searched across the entire preview.
     */
    private Rect buildFindArea(YuvImage imageData) {
        Rect rect = new Rect();
        //当前是全屏幕模式
        rect.left = 0;
        rect.top = 0;
        rect.right = imageData.getWidth();
        rect.bottom = imageData.getHeight();
        RVLogger.d(TAG, "rect is " + rect.left + ", " +
                rect.right + ", " + rect.top + ", " + rect.bottom);
        return rect;
    }

    /**
     * Installed only in scan mode. It samples at most one frame per decode cycle and sends each
     * hit to the page as a "scancode" event.
     */
    private class SnipCodeCallback implements CameraViewImpl.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, int format, int width, int height, int rotation, int facing, boolean isScreenLandscape) {
            if (data == null) {
                return;
            }

            try {
                // The flag is set right after posting, so later frames are skipped until the
                // decode job clears it about 750 ms later; the captured array is what gets
                // decoded.
                if (!mIsScanning) {
                    mWorkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps the captured frame with its reported format and size; product
                            // codes, QR codes and all barcode types are searched.
                            YuvImage imageData = new YuvImage(data, format, width, height, null);
                            DecodeResult[] scanResult = MaAnalyzeAPI.decode(imageData,
                                    buildFindArea(imageData), DecodeType.PRODUCT, DecodeType.QRCODE, DecodeType.ALLBARCODE);
                            RVLogger.d(TAG, "Scan code run");
                            // Only the first result is reported, with its type turned into a
                            // String.
                            if (scanResult != null && scanResult.length > 0 && (scanResult[0]) != null) {
                                RVLogger.d(TAG, "Scan code result : " + scanResult[0].strCode);
                                JSONObject data = new JSONObject();
                                data.put("type", String.valueOf(scanResult[0].type));
                                data.put("result", scanResult[0].strCode);
                                data.put("charSet", scanResult[0].encodeCharset);
                                sendEvent("scancode", data, null);
                            }
                            // Cleared whether or not a code was found, which lets the next
                            // incoming frame be sampled.
                            mIsScanning = false;
                        }
                    }, SCAN_INTERNAL);
                    mIsScanning = true;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onPreviewFrame exception:", e);
            }
        }
    }

    /**
     * Holds the settings of one takePhoto request and its bridge callback; exactly one reply is
     * sent per photo, either success data, an empty path or an error object.
     */
    private class PhotoCallback implements CameraViewImpl.TakePictureCallback {
        private int mQuality;
        private Context mContext;
        private boolean mIsNeedBase64 = false;
        private BridgeCallback mCallback;

        public PhotoCallback(Context context, int quality, boolean isNeedBase64, BridgeCallback callback) {
            mQuality = quality;
            mIsNeedBase64 = isNeedBase64;
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onPictureTaken(final byte[] data) {
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            // The decode, recompression, rotation and MediaStore insert all run on the IO
            // executor, off the camera callback thread.
            executorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // EXIF rotation is read from the original JPEG bytes, because the
                        // recompressed copy below is re-encoded from a Bitmap.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        int rotation = getOrientation(data);
                        Camera.CameraInfo camInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(0, camInfo);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Recompresses at the requested quality (100, 80 or 60) and decodes the
                        // result again, so the saved image carries that JPEG quality loss.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                        bitmap.recycle();
                        bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                        baos.flush();
                        baos.close();

                        RVLogger.d(TAG, "save photo finish");

                        Matrix matrix = new Matrix();
                        matrix.reset();
                        // Facing 0 rotates only. Facing 1 rotates and then mirrors horizontally
                        // through the -1 x-scale, and any other facing leaves the bitmap
                        // unrotated.
                        if (mCameraView.getFacing() == 0) {
                            matrix.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            matrix.postScale(1f, 1f);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, false);
                        } else if (mCameraView.getFacing() == 1) {
                            matrix.setRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                            matrix.postScale(-1f, 1f);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, false);
                        }

                        String base64 = null;
                        if (mIsNeedBase64) {
                            // The Base64 text is built from the original captured bytes, not from
                            // the rotated, recompressed bitmap.
                            base64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }
                        // Inserts into the shared image store under a timestamp title; the
                        // resulting content URI is broadcast for media scanning and then resolved
                        // to a file path.
                        String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                bitmap, generateFileName(), "");
                        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.parse(url);
                        scanMediaIntent.setData(contentUri);
                        mContext.sendBroadcast(scanMediaIntent);
                        JSONObject jsonObject = new JSONObject();

                        String filePath = CommonUtils.getPathFromUri(mContext, contentUri);
                        // If the URI cannot be resolved to a file path, the reply holds only an
                        // empty tempImagePath, with no success flag.
                        if (filePath == null) {
                            if (mCallback != null) {
                                jsonObject.put("tempImagePath", "");
                                mCallback.sendJSONResponse(jsonObject);
                            }
                            return;
                        }

                        String apFilePath = FileUtils.filePathToApUrl(filePath, "image");
                        jsonObject.put("success", true);
                        jsonObject.put("picWidth", bitmap.getWidth());
                        jsonObject.put("picHeight", bitmap.getHeight());
                        // Size is the decoded bitmap's byte count in memory, not the length of the
                        // saved file.
                        jsonObject.put("size", bitmap.getByteCount());
                        jsonObject.put("tempImagePath", apFilePath);
                        jsonObject.put("imageBase64", !TextUtils.isEmpty(base64) ? base64 : "");
                        if (mCallback != null) {
                            mCallback.sendJSONResponse(jsonObject);
                        }
                        bitmap.recycle();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onPictureTaken e:", e);
                        if (mCallback != null) {
                            JSONObject errData = new JSONObject();
                            errData.put("tempImagePath", "");
                            mCallback.sendJSONResponse(errData);
                        }
                    }
                }
            });
        }

        /**
         * Formats with Locale.US so the timestamp uses ASCII digits on every device locale; the
         * precision is one second.
         */
        private String generateFileName() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
            String date = sdf.format(new Date());
            return "Universal-CAMERA" + date + ".jpg";
        }

        /**
         * Camera-side failures are returned as an object with "error" holding the numeric code and
         * "errorMessage" holding the text.
         */
        @Override
        public void onPictureError(int errorCode, String errorInfo) {
            JSONObject data = wrapErrorMsg(errorCode, errorInfo);
            if (mCallback != null) {
                mCallback.sendJSONResponse(data);
            }
        }

        /**
         * Builds an int from length bytes, in big-endian order by default or read backwards when
         * littleEndian is set. For example, bytes 0x12 0x34 give 0x1234 big-endian and 0x3412
         * little-endian. With more than 4 bytes the high bytes shift out.
         */
        private int pack(byte[] bytes, int offset, int length,
                         boolean littleEndian) {
            int step = 1;
            if (littleEndian) {
                offset += length - 1;
                step = -1;
            }

            int value = 0;
            while (length-- > 0) {
                value = (value << 8) | (bytes[offset] & 0xFF);
                offset += step;
            }
            return value;
        }

        /**
         * Returns the clockwise rotation in degrees stored in the JPEG's EXIF orientation tag. Any
         * malformed, truncated or absent data yields 0, so a photo without EXIF is never rotated.
         */
        private int getOrientation(byte[] jpeg) {
            if (jpeg == null) {
                return 0;
            }

            // After the walk, offset points at the data being read and length counts the bytes
            // left in the current segment; the loop requires each marker to begin with 0xFF.
            int offset = 0;
            int length = 0;

            // Walk the JPEG markers until the EXIF APP1 segment is found.
            while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
                int marker = jpeg[offset] & 0xFF;

                // Check if the marker is a padding.
                if (marker == 0xFF) {
                    // Extra 0xFF fill bytes are skipped without moving past a marker code.
                    continue;
                }
                offset++;

                // Check if the marker is SOI or TEM.
                if (marker == 0xD8 || marker == 0x01) {
                    // These markers have no length field, so the walk continues at the next byte.
                    continue;
                }
                // Check if the marker is EOI or SOS.
                if (marker == 0xD9 || marker == 0xDA) {
                    break;
                }

                // Get the length and check if it is reasonable.
                length = pack(jpeg, offset, 2, false);
                // The big-endian segment length includes its own two bytes, so a value under 2, or
                // one running past the buffer, means corrupt data.
                if (length < 2 || offset + length > jpeg.length) {
                    return 0;
                }

                // Break if the marker is EXIF in APP1.
                if (marker == 0xE1 && length >= 8
                        && pack(jpeg, offset + 2, 4, false) == 0x45786966
                        && pack(jpeg, offset + 6, 2, false) == 0) {
                    // Skips the two length bytes and the six-byte EXIF identifier, leaving offset
                    // at the TIFF header and length counting the TIFF data.
                    offset += 8;
                    length -= 8;
                    break;
                }

                // Skip other markers.
                offset += length;
                length = 0;
            }

            // Jump to the EXIF data.
            if (length <= 8) {
                return 0;
            }
            // The TIFF header's first four bytes give the byte order: 0x49492A00 means
            // little-endian and 0x4D4D002A means big-endian, and anything else is rejected.
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            // count is the first IFD's offset plus 2, so adding it lands just past the entry-count
            // field. For example, the usual offset 8 gives 10, and the count is then read from the
            // two bytes before the new offset.
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes, tag first, and the loop stops when the entries run out
            // or fewer than 12 bytes remain.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // The orientation value is a short at byte 8 of the entry. EXIF values 1, 3, 6
                    // and 8 map to 0, 180, 90 and 270 degrees, and the mirrored variants fall to
                    // 0.
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
            return 0;
        }
    }
}
