/*
 * Frame layout that hosts a full-screen camera preview, a scan overlay and a barcode scanner run
 * by LstCameraManager. Attaching to a FragmentActivity requests permissions, creates the manager,
 * wires its listeners and starts scanning. Once the camera opens, the scan rectangle is worked out
 * from the preview size and the layout offset, then the overlay animation starts and a local
 * broadcast receiver for enabling or disabling scanning is registered. Decoded barcodes go out as
 * local broadcasts. Detaching unregisters the receiver and drives the manager through pause, stop
 * and destroy.
 */
package com.alibaba.mmcHmjs.common.core.jsbridge;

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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;

import java.util.ArrayList;
import java.util.List;

public class CameraViewEmbeded extends FrameLayout {

    private final static String TAG = "CameraViewEmbeded";
    private ToolScanTopView mTopView;
    private APTextureView mSurfaceView;

    private LstCameraManager mLstCameraManager;
    /**
     * Static, so every instance shares it. It is filled once from the first opened camera's
     * preview size and reused for all later instances.
     */
    private static volatile Point point;

    //由于surfaceview是撑满全屏的,需要手动向上偏移一半
    private int mOffsetY = 0;

    /**
     * Created in initView, registered only from onCamera, and unregistered in
     * onDetachedFromWindow.
     */
    private BroadcastReceiver mBroadcastReceiver;

    public CameraViewEmbeded(Context context) {
        this(context, null);
    }

    /**
     * Only the one- and two-argument constructors inflate the layout and run initView.
     */
    public CameraViewEmbeded(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_camera_recog, this);
        initView();
        Log.i("CameraView", "onFinishInflate:construct");

    }

    /**
     * This constructor and the four-argument one skip inflation, so mTopView, mSurfaceView and
     * mBroadcastReceiver stay null.
     */
    public CameraViewEmbeded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraViewEmbeded(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void initView() {
        mTopView = (ToolScanTopView) findViewById(R.id.top_view);
        mSurfaceView = (APTextureView) findViewById(R.id.surfaceView);
        Log.i(TAG, "initView");
        LstTracker.newCustomEvent(TAG).control("initView").send();
        // An "enable" extra of true restarts scanning; false or a missing extra stops it. The
        // receiver uses mLstCameraManager, which already exists by the time onCamera registers it.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean enableScan = intent.getBooleanExtra("enable", false);
                Log.i(TAG, "receiveBroadcast:enable" + enableScan);
                if (enableScan) {
                    mLstCameraManager.restartScan();
                } else {
                    mLstCameraManager.stopScan();
                }
            }
        };
    }


    /**
     * Measures itself normally, then forces the texture view to the exact real screen size
     * whatever this view's size is. With a 1080x2340 screen and a 1080x1200 view, the surface is
     * measured 1080x2340.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = ScreenUtil.getRealScreenWidth();
        int height = ScreenUtil.getRealScreenHeight();
        int widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        mSurfaceView.measure(widthMeasureSpec1, heightMeasureSpec1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int surfaceViewHeight = mSurfaceView.getMeasuredHeight();
        int selfHeight = getMeasuredHeight();
        // With a surface height of 2340 and a view height of 1200, the offset is (2340-1200)/2 =
        // 570. The surface is then laid out from -570 to 1770, so the preview is centered and
        // clipped at top and bottom.
        mOffsetY = (surfaceViewHeight - selfHeight) / 2;
        mSurfaceView.layout(0, -mOffsetY, right - left, surfaceViewHeight - mOffsetY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a FragmentActivity context sets up the camera. Otherwise mLstCameraManager stays
        // null and detaching skips the camera teardown.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        init();
        Log.i("CameraView", "init:");

    }

    private void init() {
        FragmentActivity activity = (FragmentActivity) getContext();
        requestPermission(activity);
        initCamereaListener(activity);
    }

    private void requestPermission(Activity activity) {
        // Below API 23 nothing is requested. Otherwise only the ungranted permissions among camera
        // and write-storage are asked for, with request code 1. Setup then carries on without
        // waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> dangerousPermissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                dangerousPermissions.add(Manifest.permission.CAMERA);
            }
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                dangerousPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (dangerousPermissions.size() > 0) {
                ActivityCompat.requestPermissions(activity, dangerousPermissions.toArray(new String[dangerousPermissions.size()]), 1);
            }
        }
    }

    /**
     * The manager is built and its listeners are set before startScan, so no callback can fire
     * unhandled.
     */
    private void initCamereaListener(final FragmentActivity activity) {
        mLstCameraManager = new LstCameraManager(mSurfaceView, activity);
        Log.i("CameraView", String.valueOf(mSurfaceView));

        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                try {
                    // The cached point is reused when present, so getCamera is only touched by the
                    // first instance to open a camera.
                    if (point == null) {
                        Camera camera = mLstCameraManager.getCamera();
                        point = new Point();
                        point.x = camera.getParameters().getPreviewSize().width;
                        point.y = camera.getParameters().getPreviewSize().height;
                    }


                    float screenWidth = point.x;
                    float screenHeight = point.y;

                    int layoutWidth = mSurfaceView.getWidth();

                    // The axes are crossed: the preview width is divided by the view height, and
                    // the preview height by the view width. With a 1920x1080 preview on a
                    // 1080x2340 surface, rateX = 1920/2340 = 0.8205 and rateY = 1080/1080 = 1.0,
                    // so the rect's bottom is 1080 * 1.0 = 1080.
                    float rateX = screenWidth / mSurfaceView.getHeight();
                    float rateY = screenHeight / layoutWidth;
                    Log.i(TAG, "rateX:" + rateX);
                    Log.i(TAG, "rateY:" + rateY);


                    // The rect's x runs along the view's height, from mOffsetY to mOffsetY +
                    // getHeight(), scaled by rateX and truncated. With mOffsetY 570, height 1200
                    // and rateX 0.8205, this gives left 467 and right 1452.
                    Rect scanRect = new Rect((int) (mOffsetY * rateX), 0, (int) ((mOffsetY + CameraViewEmbeded.this.getHeight()) * rateX), (int) (CameraViewEmbeded.this.getWidth() * rateY));
                    Log.i(TAG, "mOffsetY:" + mOffsetY);

                    mLstCameraManager.setScanRect(scanRect);
                    Log.i("CameraView", "getHeight:" + CameraViewEmbeded.this.getHeight());
                    //开启扫描区域的扫描动效
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, activity);
                    registerScanEnableListener();
                } catch (Exception excep) {
                    LstTracker.newCustomEvent(TAG).control("excep").property("excep", android.util.Log.getStackTraceString(excep)).send();
                }
            }
        });

        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            long mLastCurrentSystemMills = 0;
            String mLastBarCode = null;

            @Override
            public void maResult(MaScanResult[] maScanResults) {
                // A null or empty array is ignored without restarting the scan.
                if (maScanResults == null || maScanResults.length <= 0) {
                    return;
                }
                // Only the first result is used. restartScan runs before it is checked, so
                // scanning continues even when that entry is null.
                MaScanResult scanResult = maScanResults[0];
                mLstCameraManager.restartScan();
                if (scanResult != null) {
                    if (Global.isDebug()) {
                        // The recognition toast appears only in debug builds.
                        Toast.makeText(CameraViewEmbeded.this.getContext(), "条码已识别:" + scanResult.text, Toast.LENGTH_SHORT).show();
                    }
                    // Listeners pick up the decoded text from the "barcode" extra of this local
                    // broadcast.
                    Intent intent = new Intent();
                    intent.setAction("lst.scan.barcode.result.action");
                    intent.putExtra("barcode", scanResult.text);
                    LocalBroadcastManager.getInstance(CameraViewEmbeded.this.getContext()).sendBroadcast(intent);
                    mLastCurrentSystemMills = System.currentTimeMillis();
                    mLastBarCode = scanResult.text;
                }
            }
        });
        // Only the code proportion and the average gray value are forwarded to the overlay; the
        // other decode callbacks are ignored.
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(float v) {
                mTopView.onGetMaProportion(v);
            }

            @Override
            public void onGetMaProportionAndSource(float v, int i) {

            }

            @Override
            public void onGetAvgGray(int i) {
                mTopView.onGetAvgGray(i);
            }

            @Override
            public void onGetRecognizeStage(int i) {

            }

            @Override
            public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

            }
        });
        mLstCameraManager.startScan();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mBroadcastReceiver is non-null whenever an inflating constructor ran, so this runs even
        // if onCamera never registered the receiver.
        if (mBroadcastReceiver != null) {
            Log.i(TAG, "receiveBroadcast:onDetachedFromWindow");
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        }
        // The manager is non-null only when the context was a FragmentActivity, so the
        // LifecycleOwner casts hold. The events are sent in pause, stop, destroy order, and the
        // manager is then removed as an observer so the activity's own lifecycle does not notify
        // it again.
        if (mLstCameraManager != null) {
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_PAUSE);
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_STOP);
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_DESTROY);
            if (getContext() instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                fragmentActivity.getLifecycle().removeObserver(mLstCameraManager);
            }
        }
        LstTracker.newCustomEvent(TAG).control("nDetachedFromWindow").send();

    }


    /**
     * Called from onCamera each time the camera opens, listening for the action that the receiver
     * in initView handles.
     */
    private void registerScanEnableListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.enable.action");
        Log.i(TAG, "registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
