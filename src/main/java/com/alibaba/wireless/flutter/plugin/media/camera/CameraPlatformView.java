/*
 * Embeds a live Android camera preview in a Flutter platform view and handles camera commands sent
 * over a method channel. getView inflates the preview strategy's layout once and registers for
 * surface events. When the surface is created, camera permission is requested, and on grant
 * initCamera opens the driver on the surface holder, applies the strategy's parameters, starts the
 * preview and attaches the strategy's frame callback. Channel calls switch the torch, pause or
 * resume the preview, take a photo (its path is sent back later as a separate "takePhotoCompleted"
 * call) or dispose the view. Surface destruction and dispose both close the driver;
 * mSurfaceRunning and disposeCalled stop repeated starts and repeated teardown.
 */
package com.alibaba.wireless.flutter.plugin.media.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.util.permission.MMCPermissionUtil;
import com.alibaba.wireless.util.permission.PermissionCallback;
import com.alibaba.wireless.util.permission.PermissionType;
import com.taobao.ma.camera.CameraManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class CameraPlatformView implements
        PlatformView,
        MethodChannel.MethodCallHandler,
        SurfaceHolder.Callback,
        PluginRegistry.RequestPermissionsResultListener {

    private static final String TAG = "CameraPlatformView";

    private static final String METH_STOP_SCAN = "stopScan";
    private static final String METH_RESUME_SCAN = "resumeScan";
    private static final String METH_TORCH_ON = "torchOn";
    private static final String METH_TORCH_OFF = "torchOff";
    private static final String METH_TAKE_PHOTO = "takePhoto";
    /**
     * Lets the Dart side tear the view down itself; because dispose runs only once, a later
     * framework dispose call does nothing.
     */
    private static final String METH_PAGE_DISPOSE = "event.page.dispose";

    /**
     * Set in initCameraPreview; stays null until getView has run, and initCamera opens the camera
     * on it.
     */
    private SurfaceHolder mSurfaceHolder;
    private final MethodChannel mMethodChannel;
    private final PreviewStrategy mPreviewStrategy;
    private final Context mContext;
    private View mView;
    private SurfaceView mSurfaceView;
    /**
     * True from surfaceCreated until surfaceDestroyed, so a second surfaceCreated does not request
     * permission again and initCameraPreview does not re-add the callback.
     */
    private boolean mSurfaceRunning = false;
    private boolean disposeCalled = false;

    /**
     * Created together with the view in initCameraPreview, so it is null until getView has been
     * called.
     */
    private CameraManager mCameraManager;

    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private final static int CAMERA_REQUEST_CODE = 51742;

    public CameraPlatformView(Context context, MethodChannel channel) {
        this(context, channel, new SquarePreviewStrategy());
    }

    public CameraPlatformView(Context context, MethodChannel channel, PreviewStrategy previewStrategy) {
        mMethodChannel = channel;
        mContext = context;
        mMethodChannel.setMethodCallHandler(this);
        mPreviewStrategy = previewStrategy;
        // The shared binding must already be set when a view is constructed, because it is
        // dereferenced here without a null check.
        CameraFlutterPlugin.Shared.binding.addRequestPermissionsResultListener(this);
    }

    /**
     * Called only from surfaceCreated, so mSurfaceHolder is already set when onGranted opens the
     * camera on it; on denial nothing happens here.
     */
    private void ensurePermissionsAndStartCamera() {
        // Requests the camera permission and initializes the camera once it is granted.
        Log.d(TAG, "camera: MMCPermissionUtil requestPermission");
        // Texts handed to the permission helper under these keys along with the camera permission
        // request.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("descContent", "为了扫一扫、识物服务、拍照需要开启您的相机权限");
        jsonObject.put("explainTitle", "请打开相机权限");
        jsonObject.put("explainContent", "您已拒绝授予应用相机权限，可能会造成扫一扫、识物服务、拍照等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：\n\n设置->隐私设置->系统权限管理");
        MMCPermissionUtil.requestPermission(mContext,
                new String[]{Manifest.permission.CAMERA},
                PermissionType.CAMERA.getAuthType(),
                jsonObject, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        initCamera(mSurfaceHolder);
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    private void initCameraPreview() {
        Log.e(TAG, "initCameraPreview");
        // Inflation and CameraManager creation happen only once, so repeated getView calls return
        // the same view.
        if (mSurfaceView == null) {
            mView = View.inflate(mContext, mPreviewStrategy.getLayoutId(), null);
            mSurfaceView = mView.findViewById(mPreviewStrategy.getSurfaceViewId());
            mSurfaceHolder = mSurfaceView.getHolder();
            mCameraManager = new CameraManager(mContext);
            Log.e(TAG, "initCameraPreview init");
        }
        // Registering here means surfaceCreated fires once the view is attached, and that starts
        // the permission and camera flow.
        if (!mSurfaceRunning) {
            mSurfaceHolder.addCallback(this);
            Log.e(TAG, "initCameraPreview addCallback");
        }
    }

    @Override
    public View getView() {
        Log.e(TAG, "getView");
        // onCreateView runs on every getView call, not only the first.
        initCameraPreview();
        mPreviewStrategy.onCreateView(mView);
        return mView;
    }

    @Override
    public void dispose() {
        if (disposeCalled) {
            return;
        }
        disposeCalled = true;
        Log.d(TAG, "flutter: dispose");
        if (mCameraManager != null) {
            // Clears the frame callback before the strategy is disposed, so the strategy receives
            // no further preview frames.
            mCameraManager.requestPreviewFrame(null);
        }
        mPreviewStrategy.dispose();
        if (CameraFlutterPlugin.Shared.binding != null) {
            CameraFlutterPlugin.Shared.binding.removeRequestPermissionsResultListener(this);
        }
        closeCameraDriver();
        // Unregisters the surface callback so a later surfaceCreated cannot reopen the camera.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
    }

    /**
     * The torch commands call mCameraManager directly, so they need getView to have run first; the
     * scan commands check that the camera is open.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (METH_TORCH_ON.equals(methodCall.method)) {
            mCameraManager.setTorch(true);
            result.success(true);
        } else if (METH_TORCH_OFF.equals(methodCall.method)) {
            mCameraManager.setTorch(false);
            result.success(true);
        } else if (METH_TAKE_PHOTO.equals(methodCall.method)) {
            // Math.random() * 1000 floored gives 0 to 999; for example, a time of 1000 ms and a
            // draw of 417 give "1000_417.jpg".
            int randomNumber = (int) Math.floor(Math.random() * 1000);
            String photoPath = System.currentTimeMillis() + "_" + randomNumber + ".jpg";
            try {
                takePhotoCompleted(photoPath);
            } catch (Exception e) {
                Log.e(TAG, "takePhoto failed", e);
                result.error("TAKE_PHOTO", e.getMessage(), null);
                return;
            }
            // Success means only that capture was started; the saved file's path arrives later
            // through the "takePhotoCompleted" channel call.
            result.success(true);
        } else if (METH_PAGE_DISPOSE.equals(methodCall.method)) {
            dispose();
            result.success(true);
        } else if (METH_STOP_SCAN.equals(methodCall.method)) {
            if (mCameraManager != null && mCameraManager.isOpen()) {
                mCameraManager.stopPreview();
            }
            result.success(true);
        } else if (METH_RESUME_SCAN.equals(methodCall.method)) {
            if (mCameraManager != null && mCameraManager.isOpen()) {
                mCameraManager.startPreview();
            }
            result.success(true);
        } else {
            result.notImplemented();
        }
    }


    /**
     * Photos go to filesDir/camera_platform_view/; mkdir creates only that one directory level
     * under the app's files directory.
     */
    private void takePhotoCompleted(String photoPath) {
        String path = "camera_platform_view/" + photoPath;
        File photo = new File(mContext.getFilesDir(), path);
        photo.getParentFile().mkdir();
        // Only the JPEG callback is given (the raw callback is null), so data holds the encoded
        // JPEG bytes.
        mCameraManager.getCamera().takePicture(() -> { }, null, (data, camera) -> {
            Matrix m = new Matrix();
            // A 90° rotation matches the display orientation set in initCamera, so the saved photo
            // is upright as it appeared in the preview.
            m.setRotate(90);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // rotate
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // post process bitmap
            Bitmap processedBitmap = mPreviewStrategy.onPictureBitmap(bitmap, camera);
            // A null result from the strategy keeps the rotated bitmap unchanged.
            if (processedBitmap != null) {
                bitmap = processedBitmap;
            }

            // Saves as JPEG at quality 90; if writing fails, Dart is not notified and the preview
            // is not restarted.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e(TAG, "save failed: " + photo.getPath(), e);
                return;
            }
            Log.d(TAG, "camera: photo path: " + photoPath);
            // Sends Dart the absolute file path under the key "imgPath".
            mMethodChannel.invokeMethod("takePhotoCompleted", Collections.singletonMap("imgPath", photo.getPath()));
            // The camera stops previewing after takePicture, so restarting it brings the live view
            // back.
            mCameraManager.getCamera().startPreview();
            photo.deleteOnExit();
        });
    }

    /**
     * Order matters: the driver is opened on the holder first, then the parameters and orientation
     * are applied, the preview is started, and only then is the frame callback attached. Only
     * IOException is caught.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "initCamera");
        try {
            mCameraManager.openDriver(surfaceHolder);
            Camera camera = mCameraManager.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            // The strategy may change the parameters and must return the object to apply.
            parameters = mPreviewStrategy.parameters(mContext, parameters);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            mCameraManager.startPreview();
            Camera.PreviewCallback previewCallback = mPreviewStrategy.getPreviewCallback(camera);
            mCameraManager.requestPreviewFrame(previewCallback);
        } catch (IOException e) {
            Log.e(TAG, "openDriver failed", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surface: surfaceCreated");
        // Requests permission only once per surface lifetime.
        if (!mSurfaceRunning) {
            mSurfaceRunning = true;
            ensurePermissionsAndStartCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Log.d(TAG, "surface: surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "surface: surfaceDestroyed");
        // Releases the camera as soon as the surface goes away; resetting the flag lets the next
        // surfaceCreated open it again.
        closeCameraDriver();
        mSurfaceRunning = false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returning false leaves results with other request codes to other listeners.
        if (requestCode != CAMERA_REQUEST_CODE) {
            return false;
        }
        // An empty grantResults array, as when the request is interrupted, counts as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "camera: granted camera permissions");
            initCamera(mSurfaceHolder);
        } else {
            Toast.makeText(mContext, "请授予相机权限", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Both dispose and surfaceDestroyed call this method; it detaches the frame callback before
     * stopping the preview and closing the driver.
     */
    private synchronized void closeCameraDriver() {
        if (mCameraManager != null) {
            mCameraManager.requestPreviewFrame(null);
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
        }
    }
}
