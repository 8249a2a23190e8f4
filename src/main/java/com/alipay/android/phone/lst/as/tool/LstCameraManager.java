/*
 * Drives a barcode scanning screen: it follows the host activity's lifecycle, asks for camera
 * permission, opens the camera through the scan service, registers the recognition engines and
 * hands decoded results to a listener. Control flows from onStateChanged into onCreate, onResume,
 * onPause and onDestroy. Most setup is finished only once the service reports its parameters in
 * bqcCallback.onParametersSetted, which enables configPreviewAndRecognitionEngine. Shared flags
 * such as isPermissionGranted, firstAutoStarted and pauseOrResume keep lifecycle events and
 * asynchronous camera callbacks from starting the camera twice or acting after a pause. Successful
 * recognitions are timed and reported to LstTracker and AppMonitor.
 */
package com.alipay.android.phone.lst.as.tool;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.permission.ExplainCallback;
import com.alibaba.wireless.util.permission.MMCPermissionUtil;
import com.alibaba.wireless.util.permission.PermissionCallback;
import com.alibaba.wireless.util.permission.PermissionType;
import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.camera.ScanHandler;
import com.alipay.android.phone.lst.permission.RxPermissions;
import com.alipay.android.phone.lst.util.AutoZoomOperator;
import com.alipay.android.phone.lst.util.Phone;
import com.alipay.android.phone.lst.util.Util;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ScanType;
import com.alipay.android.phone.lst.widget.TorchView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as a lifecycle observer, as the factory of result callbacks for ScanHandler, and as the
 * torch state source for TorchView. Nothing happens until startScan registers it with the activity
 * lifecycle.
 */
public class LstCameraManager implements GenericLifecycleObserver,
                                         ScanHandler.ScanResultCallbackProducer,
                                         TorchView.OnTorchStateController {

    /**
     * Receives the decoded codes on the UI thread after scanning has already been disabled; call
     * restartScan to scan again.
     */
    public interface LstMaResultListener {
        void maResult(MaScanResult[] maScanResults);
    }

    /**
     * Called once per manager, on the UI thread, when the first preview frame is shown.
     */
    public interface LstCameraOpenListener {
        void onCamera();
    }

    private static String TAG = "LstCameraManager";

    //预览布局
    private APTextureView mSurfaceView;

    //当前选中的扫码类型
    private ScanType mScanType = ScanType.SCAN_MA;

    //当前选中的解码类型
    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.BAR;

    //扫码引擎SDK相关
    private MPaasScanService bqcScanService;

    /**
     * Created in onCreate and recreated in onResume or configPreviewAndRecognitionEngine if it is
     * null, so it always shares the current bqcScanService.
     */
    private ScanHandler scanHandler;

    private AutoZoomOperator autoZoomOperator;

    /**
     * Stays false until onParametersSetted; until then configPreviewAndRecognitionEngine does
     * nothing.
     */
    private boolean bqcServiceSetup;

    /**
     * True when a start was already done on create or permission grant, so the ON_RESUME that
     * follows does not open the camera again; onPause clears it so later resumes restart the
     * camera.
     */
    private boolean firstAutoStarted = false;

    private LstCameraOpenListener mCameraListener;

    /**
     * Set only by initStartCamera or handlePermissionGrant; it gates both starting on resume and
     * stopping on pause.
     */
    private boolean isPermissionGranted = false;

    /**
     * Never reset, so LstCameraOpenListener fires only for the first frame in the life of this
     * manager.
     */
    private boolean mFirstPreviewFrame = true;

    /**
     * 0 before any lifecycle event, 1 after resume, -1 after pause; the camera callbacks return
     * early while it is -1.
     */
    private int pauseOrResume = 0;

    private IOnMaSDKDecodeInfo mIOnMaSDKDecodeInfo;

    private LstMaResultListener mLstMaResultListener;

    private FragmentActivity mActivity;

    private CompositeDisposable mCompositeDisposable;

    private RxPermissions mRxPermisson;

    /**
     * Handle returned by onParametersSetted and passed to cameraScanHandler.release on pause; it
     * stays -1 until parameters are set.
     */
    private long postcode = -1;

    /**
     * Cleared by the first successful recognition, which is timed from mOnCreateTime; later
     * recognitions are timed from mRestartTime.
     */
    private boolean mFirstScan = true;

    private long mOnCreateTime;

    /**
     * Start time for every recognition after the first; restartScan refreshes it.
     */
    private long mRestartTime;

    /**
     * Applied at once by setScanRect when the service exists, and applied again on each shown
     * preview frame.
     */
    private Rect mScanRect;

    /**
     * Counts successful recognitions under the class lock; the averages are reported only when it
     * equals totalScanNum.
     */
    private volatile int scanNum = 0;

    /**
     * A float, so the averages below are computed in floating point, e.g. 2700 ms / 3.0f = 900.0.
     */
    private static final float totalScanNum = 3.0f;

    private long totalParseTime;

    private long totalScanTime;

    /**
     * When false, ON_RESUME does not restart the camera; restartPreview still does.
     */
    private boolean attachViewVisible = true;

    private CameraHandler cameraScanHandler;

    private String pageName = "LstCameraManager";

    static {
        // Registers the metric schema once per class load; the "Page_Scan_Perf"/"Bar_Scan_Time"
        // names and the dimension and measure keys must match those committed in
        // onCameraFrameRecognized.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("android-os-version"); //Android手机的操作系统版本
        dimensionSet.addDimension("android-brand"); //Android手机的品牌, 如Xiaomi
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("scan_time");//扫描时间
        AppMonitor.register("Page_Scan_Perf", "Bar_Scan_Time", measureSet, dimensionSet);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Delegates with a null scan rect, so the region is applied only if setScanRect is called
     * later.
     */
    public LstCameraManager(APTextureView surfaceView, FragmentActivity activity) {
        this(surfaceView, activity, null);
        mRestartTime = mOnCreateTime = System.currentTimeMillis();
    }

    public void setMaEngineType(BQCCameraParam.MaEngineType type) {
        this.mEngineType = type;
    }

    public void setEnableDebug(boolean enable) {
        LogUtil.setDebug(enable);
    }

    /**
     * Stores the rect in any case; when the service does not exist yet, the stored rect is applied
     * later from onPreviewFrameShow.
     */
    public void setScanRect(Rect rect) {
        mScanRect = rect;
        if (rect != null && bqcScanService != null) {
            LogUtil.i(TAG, "setScanRect:" + rect);
            bqcScanService.setScanRegion(rect);
        }
    }

    /**
     * Records the creation time that the startup and first-scan timings are measured from.
     */
    public LstCameraManager(APTextureView surfaceView, FragmentActivity activity, Rect rect) {
        mSurfaceView = surfaceView;
        mActivity = activity;
        mRxPermisson = new RxPermissions(activity);
        mCompositeDisposable = new CompositeDisposable();
        mScanRect = rect;
        mRestartTime = mOnCreateTime = System.currentTimeMillis();
    }

    /**
     * Adding the observer starts everything; androidx replays the events up to the current
     * lifecycle state, so calling this after the activity is created still triggers onCreate.
     */
    public void startScan() {
        mActivity.getLifecycle().addObserver(this);
    }

    public void setOnMaSDkDecodeInfo(IOnMaSDKDecodeInfo listener) {
        mIOnMaSDKDecodeInfo = listener;
    }

    public void setCameraListener(LstCameraOpenListener listener) {
        mCameraListener = listener;
    }

    public void setOnLstMaResultListener(LstMaResultListener listener) {
        mLstMaResultListener = listener;
    }

    /**
     * Runs the same pause path as the lifecycle, closing the camera and releasing the handler.
     */
    public void stopPreview() {
        onPause();
    }

    /**
     * Runs the resume path directly, skipping the attachViewVisible check applied to ON_RESUME.
     */
    public void restartPreview() {
        onResume();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Log.i(TAG, event.name());
        switch (event) {
            case ON_CREATE:
                onCreate();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_RESUME:
                if (attachViewVisible) {
                    onResume();
                }
                break;
            case ON_DESTROY:
                onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Valid only after onCreate has assigned bqcScanService.
     */
    public Camera getCamera() {
        return bqcScanService.getCamera();
    }

    /**
     * Builds the service objects first, so the permission callbacks and
     * configPreviewAndRecognitionEngine can use them. On API 23 and later the camera is started
     * only from the permission grant callback; on older versions it is started here directly.
     */
    private void onCreate() {
        autoZoomOperator = new AutoZoomOperator(this);
        bqcScanService = MPaasScanServiceFactory.getInstance();
        cameraScanHandler = bqcScanService.getCameraHandler();
        scanHandler = new ScanHandler();
        scanHandler.setBqcScanService(bqcScanService);
        enableSdkLog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("descContent", "为了扫一扫、识物服务、拍照需要开启您的相机权限");
            jsonObject.put("explainTitle", "请打开相机权限");
            jsonObject.put("explainContent", "您已拒绝授予应用相机权限，可能会造成扫一扫、识物服务、拍照等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
            // Passes the explanation texts in jsonObject. Granting starts the camera, and
            // cancelling the explanation shows the denied toast.
            MMCPermissionUtil.requestPermission(mActivity,
                new String[] { "android.permission.CAMERA"},
                        PermissionType.CAMERA.getAuthType(), jsonObject, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                    }
                    @Override
                    public void onGranted() {
                        handlePermissionGrant();
                    }
                }, new ExplainCallback() {
                    @Override
                    public void onCancel() {
                        showPermissionDenied();
                    }
                    @Override
                    public void onConfirm() {
                    }
                });
        } else {
            initStartCamera();
        }
        // Called at once but does nothing until bqcServiceSetup is true; the real call comes from
        // onParametersSetted.
        configPreviewAndRecognitionEngine();
    }

    /**
     * Marks the start as done before starting, so a later ON_RESUME does not repeat it even if the
     * start throws; exceptions are only logged.
     */
    private void initStartCamera() {
        isPermissionGranted = true;
        firstAutoStarted = true;
        try {
            autoStartScanAndStartPreview();
        } catch (Exception e) {
            Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
        }
    }

    /**
     * Reopens the camera only after an earlier pause (firstAutoStarted false) and once permission
     * is known to be granted.
     */
    private void onResume() {
        pauseOrResume = 1;
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(bqcScanService);
        }
        if (!firstAutoStarted && isPermissionGranted) {
            try {
                autoStartScanAndStartPreview();
            } catch (Exception e) {
                Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
            }
        }
    }

    /**
     * Setting pauseOrResume first makes the camera callbacks ignore anything that arrives during
     * teardown. The camera is closed only if permission was granted, because only then was it
     * opened.
     */
    private void onPause() {
        pauseOrResume = -1;
        firstAutoStarted = false;
        if (isPermissionGranted) {
            realStopPreview();
        }
        if (bqcScanService != null && cameraScanHandler != null) {
            // Uses the postcode from onParametersSetted, or -1 if it never arrived.
            cameraScanHandler.release(postcode);
        }
        if (scanHandler != null) {
            scanHandler.reset();
        }
    }

    /**
     * Clears the trace logger that enableSdkLog set on the shared service.
     */
    private void onDestroy() {
        if (scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        if (autoZoomOperator != null) {
            autoZoomOperator.clearActivity();
        }
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(null);
        }
    }

    // 检查是否未被授予权限
    private boolean checkPermissionNotGranted() {
        // True when the CAMERA permission is not currently granted.
        return PermissionChecker.checkSelfPermission(mActivity, "android.permission.CAMERA") != PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Attaches the preview view, notifies the camera handler, registers the engines and forces the
     * current scan type. The forced call makes setScanType reapply the type even when it did not
     * change.
     */
    private void configPreviewAndRecognitionEngine() {
        if (mSurfaceView != null && bqcServiceSetup) {
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
            }
            scanHandler.registerAllEngine(false);
            setScanType(mScanType, mEngineType, true);
        }
    }

    //设置扫码或解码类型
    public void setScanType(ScanType type, BQCCameraParam.MaEngineType engineType, boolean force) {
        // A non-forced call with an unchanged type returns early. Scanning is disabled around the
        // change so no frame is decoded with a half-updated type.
        if ((!force && mScanType == type) || bqcScanService == null) return;
        scanHandler.disableScan();
        mScanType = type;
        mEngineType= engineType;
        scanHandler.setScanType(mScanType, mEngineType);
        scanHandler.enableScan();
    }

    /**
     * 开启扫码
     */
    private void autoStartScan() {
        cameraScanHandler.init(mActivity, bqcCallback);
        scanHandler.setContext(mActivity, this);
    }

    /**
     * Init must run before startPreview, because configAndOpenCamera relies on the callback
     * registered there.
     */
    private void autoStartScanAndStartPreview() {
        autoStartScan();
        startPreview();
    }

    private void showPermissionDenied() {
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.camera_no_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Same start sequence as initStartCamera, reached from the runtime permission grant.
     */
    private void handlePermissionGrant() {
        firstAutoStarted = true;
        isPermissionGranted = true;
        try {
            autoStartScanAndStartPreview();
        } catch (Exception e) {
            Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
        }
    }

    /**
     * Joins the result and decode info interfaces, so one anonymous object can serve both roles
     * for the engine.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo {
    }

    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type) {
        if (type == ScanType.SCAN_MA) {
            return new MaScanCallbackWithDecodeInfoSupport() {
                @Override
                public void onResultMa(MultiMaScanResult maScanResult) {
                    // Results are dropped if the activity is finishing. Otherwise scanning is
                    // disabled and the shoot sound played on the UI thread before the listener
                    // runs, so one code yields one result until restartScan.
                    if (!mActivity.isFinishing()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (scanHandler != null) {
                                    scanHandler.disableScan();
                                    scanHandler.shootSound();
                                }

                                // The listener is called whenever the result array is non-null,
                                // including an empty array.
                                if (mLstMaResultListener != null && maScanResult != null && maScanResult.maScanResults != null && maScanResult.maScanResults.length >= 0) {
                                    LogUtil.i(TAG, "onGetResult");
                                    mLstMaResultListener.maResult(maScanResult.maScanResults);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onGetMaProportionAndSource(float proportion, int source) {
                }
                
                @Override
                public void onGetMaProportion(float proportion) {
                    if (mIOnMaSDKDecodeInfo != null) {
                        mIOnMaSDKDecodeInfo.onGetMaProportion(proportion);
                    }
                }

                @Override
                public void onGetWhetherFrameBlur(float laplas, float gyro, boolean isBlur) {
                }

                @Override
                public void onGetRecognizeStage(int stage) {
                }

                @Override
                public void onGetAvgGray(int avgGray) {
                    if (mIOnMaSDKDecodeInfo != null) {
                        mIOnMaSDKDecodeInfo.onGetAvgGray(avgGray);
                    }
                }
            };
        }
        return null;
    }

    /**
     * Builds a fresh parameter map each time, adds the frame callback flag, opens the camera and
     * enables scanning on the service.
     */
    public void startPreview() {
        Map<String, Object> cameraParams = initCameraControlParams();
        cameraParams.put("key_support_frame_callback", "yes");
        cameraScanHandler.configAndOpenCamera(cameraParams);
        bqcScanService.setScanEnable(true);
    }

    /**
     * Returns a new empty mutable map, so callers may add keys without touching shared state.
     */
    private Map<String, Object> initCameraControlParams() {
        Map<String, Object> cameraParams = new HashMap<String, Object>();
        return cameraParams;
    }

    /**
     * Both the camera and scanHandler must exist, which holds once the start path has run.
     */
    private void realStopPreview() {
        cameraScanHandler.closeCamera();
        scanHandler.disableScan();
    }

    /**
     * Resets the timing start so the next recognition measures from here, and re-enables the
     * scanning that onResultMa disabled.
     */
    public void restartScan() {
        mRestartTime = System.currentTimeMillis();
        if (scanHandler != null) {
            scanHandler.enableScan();
        }
    }

    public void stopScan() {
        if (scanHandler != null) {
            scanHandler.disableScan();
        }
    }

    /**
     * Converts the UI rect into a centred square before handing it to the service; a null rect
     * becomes a null focus area.
     */
    public void setFocusArea(Rect focusAreaForUI) {
        if (bqcScanService != null) {
            Rect focusAreaForDetail = caculateDefaultFocusAreaForUI(focusAreaForUI);
            bqcScanService.setFocusArea(focusAreaForDetail);
        }
    }

    /**
     * Makes a square whose side is 70% of the rect's short side, centred within a w-by-h box with
     * its origin at 0,0 rather than at the rect's own left and top. Example: 1080x600 is swapped
     * to w=600, h=1080; propW=420; centerx=90, centery=330; result Rect(90,330,510,750).
     */
    private Rect caculateDefaultFocusAreaForUI(Rect mScanHeadRect) {
        if (mScanHeadRect == null) {
            return null;
        }
        int w = mScanHeadRect.width(), h = mScanHeadRect.height();
        if (w > h) {
            // 交换宽高，使w为短边
            int temp = w;
            w = h;
            h = temp;
        }
        final double FOCUS_CENTER_AREA_RATIO = 0.7;
        int propW = (int) (w * FOCUS_CENTER_AREA_RATIO);

        // 让框处于中心
        int centerx = Math.max((w - propW) / 2, 0);
        int centery = Math.max((h - propW) / 2, 0);
        return new Rect(centerx, centery, centerx + propW, centery + propW);
    }

    /**
     * Does nothing until onCreate has created autoZoomOperator.
     */
    public void startContinueZoom(int duration) {
        if (autoZoomOperator != null) {
            autoZoomOperator.startAutoZoom(duration, 0);
        }
    }

    public void setZoom(int duration) {
        if (bqcScanService != null) {
            bqcScanService.setZoom(duration);
        }
    }

    public void revertZoom() {
        if (bqcScanService != null) {
            // Hands the service Integer.MIN_VALUE instead of a zoom level.
            bqcScanService.setZoom(Integer.MIN_VALUE);
        }
    }

    /**
     * Sends the SDK's trace output to android.util.Log under the SDK's own tags; onDestroy removes
     * it.
     */
    private void enableSdkLog() {
        if (bqcScanService != null) {
            // 使能log
            bqcScanService.setTraceLogger(new MPaasLogger.BqcLogger() {
                @Override
                public void i(String tag, String msg) {
                    android.util.Log.i(tag, msg);
                }

                @Override
                public void d(String tag, String msg) {
                    android.util.Log.d(tag, msg);
                }

                @Override
                public void v(String tag, String msg) {
                    android.util.Log.v(tag, msg);
                }

                @Override
                public void w(String tag, String msg) {
                    android.util.Log.w(tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    android.util.Log.e(tag, msg);
                }

                @Override
                public void e(String tag, String msg, Throwable tr) {
                    android.util.Log.e(tag, msg, tr);
                }

                @Override
                public boolean isDebuggable() {
                    return false;
                }
            });
        }
    }

    /**
     * Toggles the torch based on the state the service reports.
     */
    public void switchFlashLight() {
        if (bqcScanService != null) {
            boolean state = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!state);
        }
    }

    @Override
    public boolean switchTurnOnStateAndGet() {
        if (bqcScanService != null) {
            boolean state = bqcScanService.isTorchOn();
            bqcScanService.setTorch(!state);
            return bqcScanService.isTorchOn();
        }

        return false;
    }

    @Override
    public boolean getCurrentTurnOnState() {
        if (bqcScanService != null) {
            return bqcScanService.isTorchOn();
        }

        return false;
    }

    /**
     * Affects only later ON_RESUME events, not a camera that is already open.
     */
    public void setAttachViewVisible(boolean visible) {
        this.attachViewVisible = visible;
    }

    /**
     * Camera events from the scan service. Several of them may come off the UI thread, so state
     * changes and listener calls are posted with runOnUiThread.
     */
    private BQCScanCallback bqcCallback = new BQCScanCallback() {
        @Override
        public void onPreOpenCamera() {

        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onParametersSetted(final long postCode) {
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LstCameraManager.this.postcode = postCode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine();
                    }
                });
            }
        }

        @Override
        public void onOuterEnvDetected(boolean b) {

        }

        @Override
        public void onSetEnable() {

        }

        @Override
        public void onStartingPreview() {

        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        @Override
        public void onError(BQCScanError bqcScanError) {
            Log.d(TAG, "onError()" + bqcScanError.msg + "type:" + bqcScanError.type);
            if (pauseOrResume == -1) {
                return;
            }
            if (mActivity.isFinishing()) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPermissionDenied();
                }
            });
        }

        @Override
        public void onSurfaceUpdated() {

        }

        @Override
        public void onSurfaceAvaliable() {
            if (pauseOrResume == -1) {
                return;
            }
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onCameraManualFocusResult(boolean b) {

        }

        @Override
        public void onCameraAutoFocus(boolean b) {

        }

        @Override
        public void onPreviewFrameShow() {
            if (pauseOrResume == -1) {
                return;
            }
            if (mActivity.isFinishing()) {
                return;
            }
            if (mFirstPreviewFrame) {
                mFirstPreviewFrame = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraListener != null) {
                            mCameraListener.onCamera();
                        }
                    }
                });
            }
            long onPrevewTime = System.currentTimeMillis();
            // Logs the interval from creation to a shown frame until the first successful
            // recognition.
            if (mFirstScan) {
                LogUtil.i(TAG, "摄像机启动时间:" + (onPrevewTime - mOnCreateTime));
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(TAG, "onPreviewFrameShow");
                    if (bqcScanService != null && mScanRect != null) {
                        bqcScanService.setScanRegion(mScanRect);
                    }
                }
            });
        }

        @Override
        public void onCameraOpened() {
            if (pauseOrResume == -1) {
                return;
            }
            LogUtil.i(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraReady() {

        }

        @Override
        public void onCameraClose() {

        }

        @Override
        public void onCameraFrameRecognized(boolean isSuccess, long parseTime) {
            if (isSuccess) {
                synchronized (LstCameraManager.class) {
                    scanNum++;
                    LogUtil.i(TAG, "码解析时间:" + parseTime);
                    totalParseTime += parseTime;
                    if (mFirstScan) {
                        long onReulstTime = System.currentTimeMillis();
                        mFirstScan = false;
                        LogUtil.i(TAG, "第一次启动识别时间:" + (onReulstTime - mOnCreateTime));
                        LstTracker.newCustomEvent(TAG)
                                .property("firstScanTime" , String.valueOf(onReulstTime - mOnCreateTime))
                                .send();
                        // The first scan's total counts from construction, so it includes camera
                        // startup and the permission prompt.
                        totalScanTime += (onReulstTime - mOnCreateTime);
                        LstTracker.newCustomEvent("MaScanPerformTracker")
                                .property("parseMaTime", String.valueOf(parseTime))
                                .property("totalTime", String.valueOf(onReulstTime - mOnCreateTime))
                                .send();
                    } else {
                        long onResultTime = System.currentTimeMillis();
                        LogUtil.i(TAG, "整个扫描到识别时间:" + (onResultTime - mRestartTime));
                        // Later scans count from mRestartTime; if restartScan was not called, that
                        // is the construction time or the last restart.
                        totalScanTime += (onResultTime - mRestartTime);

                        DimensionValueSet dimensionValueSet = DimensionValueSet.create();

                        // 获取机型信息
                        Phone phone = Util.getPhone();
                        dimensionValueSet.setValue("android-os-version", String.valueOf(phone.os));
                        dimensionValueSet.setValue("android-brand", phone.brand);

                        // 埋点结构
                        MeasureValueSet measureValueSet = MeasureValueSet.create();
                        measureValueSet.setValue("scan_time", onResultTime - mRestartTime);

                        AppMonitor.Stat.commit("Page_Scan_Perf", "Bar_Scan_Time", dimensionValueSet, measureValueSet);

                        //上报性能数据
                        LstTracker.newClickEvent(pageName)
                                .control("parseTime")
                                .property("parseMaTime", String.valueOf(parseTime))
                                .property("totalTime", String.valueOf(onResultTime - mRestartTime))
                                .send();
                    }

                    // Fires once, on the third success; scanNum keeps growing, so it never matches
                    // again. Example: totals of 2700 ms scan and 150 ms parse give averages of
                    // 900.0 and 50.0.
                    if (scanNum == totalScanNum) {
                        LogUtil.i(TAG, "平均扫描时间:" + (totalScanTime / totalScanNum));
                        LogUtil.i(TAG, "平均解析时间：" + (totalParseTime / totalScanNum));
                        LstTracker.newClickEvent(pageName)
                                .control("scan_perf")
                                .property("averageScanTime", String.valueOf((totalScanTime / totalScanNum)))
                                .send();
                        LstTracker.newClickEvent(pageName)
                                .control("scan_perf")
                                .property("averageParseTime", String.valueOf((totalParseTime / totalScanNum)))
                                .send();

                    }
                }
            }
        }
    };

}
