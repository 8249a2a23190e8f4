/*
 * Embeds a full-screen camera preview with a scan overlay, drives an LstCameraManager and
 * republishes each decoded code through a PublishSubject. When attached to a FragmentActivity, it
 * creates the manager with the configured engine type, installs its listeners and starts scanning.
 * Once the camera opens, it sets the overlay's scan rectangle on the manager. It also starts
 * listening for local "lst.scan.enable.action" broadcasts that stop or restart scanning. Each hit
 * is sent out both as a local "lst.scan.barcode.result.action" broadcast and as a subject
 * emission. On detach it tears the manager down, and it completes the subject only once the
 * activity is destroyed.
 */
package com.alipay.android.phone.lst.scan;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.util.ScreenUtil;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewAndScanView extends FrameLayout {

    private static final String TAG = "CameraViewEmbeded";

    /**
     * Created anew in initCamereaListener on each attach; null until the first attach.
     */
    private LstCameraManager mLstCameraManager = null;
    private APTextureView mSurfaceView;
    private ToolScanTopView mTopView;
    /**
     * Null means the manager keeps its own engine type; it must be set before attach to be used.
     */
    private BQCCameraParam.MaEngineType maEngineType;

    /**
     * Vertical shift, in pixels, that centres the taller preview inside this view; computed in
     * onLayout.
     */
    private int mOffsetY = 0;

    /**
     * Created in initView and registered only after the camera opens. The "enable" extra true
     * restarts scanning, and false or missing stops it.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * A PublishSubject gives subscribers only results emitted after they subscribe. It is
     * completed on a detach after the activity is destroyed.
     */
    private PublishSubject<MaScanResult> publishSubject = PublishSubject.create();

    /**
     * When true, scanning is not restarted automatically after a hit.
     */
    private boolean oneShootScan = false;

    /**
     * Only this constructor, and the one-argument one that delegates to it, inflates the layout
     * and calls initView. The other constructors leave mSurfaceView and mTopView unset.
     */
    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
        Log.i("CameraView", "onFinishInflate:construct");
    }

    /**
     * Unlike the two-argument constructor, this does not inflate the layout or call initView.
     */
    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraPreviewAndScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }
    /**
     * The activity passed to init; onDetachedFromWindow uses it for lifecycle removal and to
     * decide whether to complete the subject.
     */
    private FragmentActivity activity;

    public CameraPreviewAndScanView(@NonNull Context context) {
        this(context, null);

    }

    public void setMaEngineType(BQCCameraParam.MaEngineType maEngineType) {
        this.maEngineType = maEngineType;
    }

    public void setOneShootScan(boolean oneShootScan) {
        this.oneShootScan = oneShootScan;
    }

    private void initView() {
        mTopView = this.findViewById(R.id.top_view);
        mSurfaceView = this.findViewById(R.id.surfaceView);
        Log.i(TAG, "initView");
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver calls into mLstCameraManager, which already exists because
                // registration happens inside the camera-open callback.
                boolean flag = intent.getBooleanExtra("enable", false);
                Log.i(TAG, "receiveBroadcast:enable" + flag);
                if (flag) {
                    mLstCameraManager.restartScan();
                } else {
                    mLstCameraManager.stopScan();
                }
            }
        };
    }

    /**
     * Measures the preview at the real screen size, independent of this view's own size, so the
     * preview is never squeezed to the container.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int screenWidth = ScreenUtil.getRealScreenWidth(getContext());
        int screenHeight = ScreenUtil.getRealScreenHeight(getContext());

        int perfectWidthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int perfectHeightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY);

        mSurfaceView.measure(perfectWidthMeasureSpec, perfectHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int surfaceHeight = this.mSurfaceView.getMeasuredHeight();

        // Center the full-screen preview vertically inside this view
        mOffsetY = (surfaceHeight - this.getMeasuredHeight()) / 2;

        // The width comes from this view's bounds, while the height keeps the full measured screen
        // height.
        mSurfaceView.layout(0, 0 - mOffsetY, right - left, surfaceHeight - mOffsetY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Outside a FragmentActivity nothing is started automatically; a caller can use the public
        // init instead.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        init();
    }

    private void init() {
        Context ct = getContext();
        FragmentActivity fgActivity = (FragmentActivity) ct;
        init(fgActivity);
    }


    /**
     * Builds a fresh camera manager and starts scanning, so it should run once per attach; the
     * activity is stored for use on detach.
     */
    public void init(FragmentActivity fgActivity) {
        requestPermission(fgActivity);
        initCamereaListener(fgActivity);
        this.activity = fgActivity;

    }

    /**
     * Collects the runtime permissions not yet granted; below API 23 permissions are granted at
     * install, so nothing is checked.
     */
    private void requestPermission(Activity fgActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermission = new ArrayList<String>();
            if (fgActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needPermission.add(Manifest.permission.CAMERA);
            }

        }
    }

    /**
     * Preview size shared by every instance. It is filled from the camera parameters on the first
     * camera open in the process and reused afterwards.
     */
    private static volatile Point point;

    /**
     * The listeners are all installed before startScan, so the first camera-open and result
     * callbacks reach them.
     */
    private void initCamereaListener(final FragmentActivity fgActivity) {
        mLstCameraManager = new LstCameraManager(mSurfaceView, fgActivity);
        if(maEngineType != null) {
            mLstCameraManager.setMaEngineType(maEngineType);
        }
        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                // Any exception here is reported as an "excep" tracker event with its stack trace.
                // The scan-enable receiver is registered only if every step above succeeds.
                try{

                    if (point == null) {
                        final Camera camera = mLstCameraManager.getCamera();

                        point = new Point();
                        point.x = camera.getParameters().getPreviewSize().width;
                        point.y = camera.getParameters().getPreviewSize().height;
                    }

                    float rateX = point.x;
                    float rateY = point.y;

                    int height = mSurfaceView.getWidth();
                    Log.i(TAG, "rateX:" + rateX / mSurfaceView.getHeight());
                    Log.i(TAG, "rateY:" + rateY / height);
                    // The overlay computes the scan window for this camera and preview size, and
                    // the manager receives it.
                    Rect scanRect = mTopView.getScanRect(mLstCameraManager.getCamera(),
                            mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    Log.i(TAG, "mOffsetY:" + mOffsetY);
                    mLstCameraManager.setScanRect(scanRect);
                    Log.i("CameraView", "getHeight:" + getHeight());
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, fgActivity);
                    registerScanEnableListener();
                }catch (Exception e) {
                    LstTracker.newCustomEvent(TAG)
                            .control("excep")
                            .property("excep", Log.getStackTraceString(e))
                            .send();
                }
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            long mLastCurrentSystemMills = 0;
            String mLastBarCode = null;
            @Override
            public void maResult(MaScanResult[] result) {
                // Null or empty result arrays are ignored, and only the first result of a batch is
                // used.
                if (result == null || result.length == 0) {
                    return;
                }
                MaScanResult mr = result[0];
                Log.i(TAG, "length:" + result.length);
                // In continuous mode scanning is restarted before the hit is published. In
                // one-shot mode it is left as the manager leaves it, and an enable broadcast can
                // restart it.
                if (!oneShootScan) {
                    mLstCameraManager.restartScan();
                }
                if (mr != null) {
                    // Listeners outside the subject, registered through LocalBroadcastManager,
                    // receive the decoded text under the "barcode" extra.
                    Intent intent = new Intent();
                    intent.setAction("lst.scan.barcode.result.action");
                    intent.putExtra("barcode", mr.text);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    mLastCurrentSystemMills = System.currentTimeMillis();
                    mLastBarCode = mr.text;

                    // Emitted on whatever thread the manager calls back on; the subject adds no
                    // thread switch.
                    publishSubject.onNext(mr);
                }
            }

        });
        // Only the code proportion and average gray are forwarded to the overlay; the other decode
        // callbacks are ignored.
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo(){
            @Override
            public void onGetWhetherFrameBlur(float histogram, float ditanceEntropy, boolean isFrameBlur) {


            }
            @Override
            public void onGetMaProportion(float proportion){
                mTopView.onGetMaProportion(proportion);
            }
            @Override
            public void onGetAvgGray(int mAvgGray) {
                mTopView.onGetAvgGray(mAvgGray);
            }
            @Override
            public void onGetMaProportionAndSource(float proportion, int trigger) {

            }

            @Override
            public void onGetRecognizeStage(int future) {
            }
        });

        mLstCameraManager.startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mBroadcastReceiver != null) {
            Log.i(TAG, "receiveBroadcast:onDetachedFromWindow");
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }

        // The manager is driven through pause, stop and destroy in that order with no lifecycle
        // owner. It is then removed from the activity's lifecycle so later activity events no
        // longer reach it.
        if (mLstCameraManager != null) {
            mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
            mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_STOP);
            mLstCameraManager.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
            activity.getLifecycle().removeObserver(mLstCameraManager);
        }


        LstTracker.newCustomEvent(TAG)
                .control("nDetachedFromWindow")
                .send();
        // Completed only once the activity is destroyed: a view attached again restarts its
        // camera in init, and its results still reach the same subscribers.
        if (activity == null || activity.isDestroyed()) {
            publishSubject.onComplete();
        }
    }

    /**
     * Listens only on the app-local broadcast bus, so only broadcasts sent through
     * LocalBroadcastManager in this process reach the receiver.
     */
    private void registerScanEnableListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lst.scan.enable.action");
        Log.i(TAG, "registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
    }


    /**
     * The activity subscribes in onCreate, before this view is attached and starts scanning, so no
     * camera result is missed.
     */
    public Observable<MaScanResult> getScanMaResultObservable() {
        return publishSubject;
    }
}
