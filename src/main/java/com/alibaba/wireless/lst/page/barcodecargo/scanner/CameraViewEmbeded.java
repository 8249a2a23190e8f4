/*
 * Embeds a full-screen camera preview with a scanning overlay and turns decoded barcodes into
 * local broadcasts. The two-argument constructor inflates the layout and builds the enable/disable
 * receiver. Attaching to a FragmentActivity then requests permissions, creates the
 * LstCameraManager, wires its callbacks and starts scanning. onMeasure and onLayout size the
 * texture view beyond this view and record the vertical shift in mOffsetY, which the camera-open
 * callback uses to map the visible band into preview coordinates. Detaching unregisters the
 * receiver and drives the manager through pause, stop and destroy.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.barcodecargo.R;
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
    /**
     * Preview size read from the first camera that opens; being static, every later instance
     * reuses it instead of querying the camera parameters again.
     */
    private static volatile android.graphics.Point point;

    public CameraViewEmbeded(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Inflation and init() happen here, so mTopView, mSurfaceView and the receiver exist before
     * onMeasure, onLayout and onAttachedToWindow use them.
     */
    public CameraViewEmbeded(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_camera_recog, this);
        init();
        Log.i("CameraView", "onFinishInflate:construct");
    }

    public CameraViewEmbeded(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraViewEmbeded(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private static final String TAG = "CameraViewEmbeded";
    private ToolScanTopView mTopView;
    private APTextureView mSurfaceView;

    /**
     * The receiver is only built here and is registered later, from the camera-open callback,
     * because it calls mLstCameraManager, which is created only in onAttachedToWindow.
     */
    private void init() {
        mTopView = findViewById(R.id.top_view);
        mSurfaceView = findViewById(R.id.surfaceView);
        Log.i(TAG, "initView");
        LstTracker.newCustomEvent(TAG)
                .control("initView")
                .send();
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as false, so an enable broadcast without "enable" stops
                // scanning.
                boolean enable = intent.getBooleanExtra("enable", false);
                Log.i(TAG, "receiveBroadcast:enable" + enable);
                if (enable) {
                    mLstCameraManager.restartScan();
                } else {
                    mLstCameraManager.stopScan();
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = ScreenUtil.getRealScreenWidth();
        int 屏幕高度 = ScreenUtil.getRealScreenHeight();
        // The texture view is measured at exactly the real screen size, whatever spec this view
        // gets, so the preview can be taller than the visible frame.
        int iScreenWidth = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
        int iScreenHeight = View.MeasureSpec.makeMeasureSpec(屏幕高度, View.MeasureSpec.EXACTLY);
        mSurfaceView.measure(iScreenWidth, iScreenHeight);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int surfaceViewHeight = mSurfaceView.getMeasuredHeight();
        int 我的测量高度 = (this.getMeasuredHeight());
        // Half the overflow: a 2000 px tall texture in a 1200 px tall view gives mOffsetY 400, so
        // the texture spans -400 to 1600 and its middle 1200 px are visible.
        mOffsetY = (surfaceViewHeight - 我的测量高度) / 2;
        mSurfaceView.layout(0, -mOffsetY, right - left, surfaceViewHeight - mOffsetY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a FragmentActivity context gets a camera; otherwise no manager is created and
        // onDetachedFromWindow skips the lifecycle teardown.
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        init((FragmentActivity) getContext());
        Log.i("CameraView", "init:");
    }

    private void init(FragmentActivity fragmentActivity) {
        //请求权限
        requestPermission(fragmentActivity);
        //初始化相机
        initCamereaListener(fragmentActivity);
    }

    /**
     * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together, only those not yet granted, with
     * request code 1; below API 23 nothing is requested. Camera setup follows at once without
     * waiting for the answer.
     */
    private void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionList.size() > 0) {
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        }
    }

    private LstCameraManager mLstCameraManager;
    private BroadcastReceiver mBroadcastReceiver;
    private int mOffsetY = 0;

    /**
     * All three listeners are set on the manager before the startScan() call at the end.
     */
    private void initCamereaListener(FragmentActivity activity) {
        mLstCameraManager = new LstCameraManager(mSurfaceView, activity);
        Log.i("CameraView", String.valueOf(mSurfaceView));
        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                try {
                    if (point == null) {
                        Camera camera = mLstCameraManager.getCamera();
                        point = new android.graphics.Point();
                        point.x = camera.getParameters().getPreviewSize().width;
                        point.y = camera.getParameters().getPreviewSize().height;
                    }
                    float cameraRect_width = point.x;
                    float cameraRect_height = point.y;
                    int 我的视频宽度 = mSurfaceView.getWidth();
                    // The ratios cross axes: preview width is divided by the view height and
                    // preview height by the view width, treating the preview as rotated a quarter
                    // turn against the view.
                    float rate_width = cameraRect_width / (float) mSurfaceView.getHeight();
                    float rate_height = cameraRect_height / (float) 我的视频宽度;
                    Log.i(TAG, "rateX:" + rate_width);
                    Log.i(TAG, "rateY:" + rate_height);


                    // Maps the visible band, texture rows mOffsetY to mOffsetY + getHeight(), onto
                    // preview x and the full view width onto preview y. Example: preview
                    // 1920x1080, texture 1080x2000, view 1080x1200 gives rates 0.96 and 1.0,
                    // mOffsetY 400 and Rect(384, 0, 1536, 1080).
                    Rect rect = new Rect((int) (mOffsetY * rate_width), 0,
                            (int) ((mOffsetY + getHeight()) * rate_width), (int) (getWidth() * rate_height));
                    Log.i(TAG, "mOffsetY:" + mOffsetY);
                    mLstCameraManager.setScanRect(rect);
                    Log.i("CameraView", "getHeight:" + getHeight());
                    mTopView.onStartScan();
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, activity);

                    // The enable receiver is registered only after the camera opens and the scan
                    // rect is set; an exception anywhere above skips this and is only reported
                    // through LstTracker.
                    registerScanEnableListener();
                } catch (Exception e) {
                    LstTracker.newCustomEvent(TAG)
                            .control("excep")
                            .property("excep", android.util.Log.getStackTraceString(e))
                            .send();
                }
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            @Override
            public void maResult(@Nullable MaScanResult[] maScanResults) {
                // Empty or null results are ignored and scanning is not restarted for them.
                if (maScanResults == null || maScanResults.length == 0) {
                    return;
                }

                // Only the first result is used, and scanning is restarted before it is broadcast.
                MaScanResult result = maScanResults[0];
                mLstCameraManager.restartScan();

                if (result != null) {
                    if (Global.isDebug()) {
                        Toast.makeText(getContext(), "条码已识别:" + result.text, Toast.LENGTH_SHORT).show();
                    }
                    // Listeners get the decoded text under the "barcode" extra of a local
                    // broadcast.
                    Intent intent = new Intent();
                    intent.setAction("lst.scan.barcode.result.action");
                    intent.putExtra("barcode", result.text);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    mLastCurrentSystemMills = System.currentTimeMillis();
                    mLastBarCode = result.text;
                }
            }

            long mLastCurrentSystemMills = 0;
            String mLastBarCode = null;
        });
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {

            // Proportion and average gray are forwarded to the top view; the other three decode
            // callbacks are ignored.
            @Override
            public void onGetMaProportion(float proportion) {
                mTopView.onGetMaProportion(proportion);
            }

            @Override
            public void onGetAvgGray(int avgGray) {
                mTopView.onGetAvgGray(avgGray);
            }

            @Override
            public void onGetWhetherFrameBlur(float curFrameBlurVariance, float lastFrameBlurVariance, boolean isBlur) {

            }

            @Override
            public void onGetMaProportionAndSource(float proportion, int source) {

            }

            @Override
            public void onGetRecognizeStage(int stage) {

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
        // The lifecycle events are sent by hand in pause, stop, destroy order, then the manager
        // stops observing the activity. The LifecycleOwner cast holds because a manager is only
        // created for a FragmentActivity context.
        if (mLstCameraManager != null) {
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_PAUSE);
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_STOP);
            mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_DESTROY);
            if (getContext() instanceof FragmentActivity) {
                ((FragmentActivity) getContext()).getLifecycle().removeObserver(mLstCameraManager);
            }
        }
        LstTracker.newCustomEvent(TAG)
                .control("nDetachedFromWindow")
                .send();
    }

    /**
     * Registers the single receiver built in init(); each camera-open callback runs this again.
     */
    private void registerScanEnableListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lst.scan.enable.action");
        Log.i(TAG, "registerScanEnableListener");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
