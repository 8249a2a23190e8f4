package com.alipay.android.phone.lst.widget.ma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.widget.ScanRayView;
import com.alipay.android.phone.lst.widget.TorchView;

/**
 * Layer over the camera preview: the scan frame (scan_ray_view, inside scan_container) and the
 * torch switch. It tells the camera where the frame is and reacts to the decoder's reports.
 */
public class ToolScanTopView extends FrameLayout {
    /** Average gray below this counts as a dark scene: the torch switch is offered. */
    private static final int DARK_GRAY = 50;
    /** A code smaller than this share of the frame is zoomed in on, once per scan. */
    private static final float SMALL_PROPORTION = 0.1f;
    private static final int AUTO_ZOOM_TARGET = 30;

    private final ScanRayView mScanRayView;
    private final TorchView mTorchView;
    private LstCameraManager mCameraManager;
    private boolean mZoomed;

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lst_tool_scan_top_view, this);
        mScanRayView = findViewById(R.id.scan_ray_view);
        mTorchView = findViewById(R.id.torch_view);
    }

    /**
     * The frame's area in camera coordinates: the preview is shown in portrait while the camera
     * frame is landscape, so x and y swap and each side is scaled to the camera's preview size.
     * Without a camera the area is given in view coordinates.
     */
    public Rect getScanRect(Camera camera, int previewWidth, int previewHeight) {
        int[] frame = new int[2];
        int[] self = new int[2];
        mScanRayView.getLocationInWindow(frame);
        getLocationInWindow(self);
        int left = frame[0] - self[0];
        int top = frame[1] - self[1];
        Rect rect = new Rect(left, top, left + mScanRayView.getWidth(), top + mScanRayView.getHeight());
        if (camera == null || previewWidth <= 0 || previewHeight <= 0) {
            return rect;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        double scaleX = (double) size.width / previewHeight;
        double scaleY = (double) size.height / previewWidth;
        return new Rect((int) (rect.top * scaleX), (int) (rect.left * scaleY),
                (int) (rect.bottom * scaleX), (int) (rect.right * scaleY));
    }

    public void onStartScan() {
        mZoomed = false;
        mScanRayView.startScaleAnimation();
    }

    public void attachCameraManagerAndActivity(LstCameraManager manager, Activity activity) {
        mCameraManager = manager;
        setSwitchCallback(manager);
    }

    public void setSwitchCallback(TorchView.OnTorchStateController controller) {
        mTorchView.setOnTorchStateController(controller);
    }

    public void onGetMaProportion(final float proportion) {
        if (proportion <= 0 || proportion >= SMALL_PROPORTION || mZoomed || mCameraManager == null) {
            return;
        }
        mZoomed = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mCameraManager != null) {
                    mCameraManager.startContinueZoom(AUTO_ZOOM_TARGET);
                }
            }
        });
    }

    public void onGetAvgGray(final int avgGray) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean on = mTorchView.isSelected();
                mTorchView.setVisibility(on || avgGray < DARK_GRAY ? View.VISIBLE : View.GONE);
            }
        });
    }
}
