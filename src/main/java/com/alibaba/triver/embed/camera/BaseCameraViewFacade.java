/*
 * Backs an embedded camera element: onCreate starts a worker thread and builds the CameraView, and
 * obtainCameraView and requestRender apply the scene arguments (facing, flash, mode, frame size,
 * aspect ratio). The lifecycle methods stop and reopen the camera. On an IO executor, photos are
 * decoded, recompressed, rotated from their EXIF orientation, saved to the media store and
 * reported through an OnTakePictureListener. In scanCode mode a preview callback hands frames to
 * the worker thread for code decoding, and results go out as "scancode" events through the
 * JSEventDelegate. Frame capture retries on the worker thread until the camera is open, then picks
 * a target preview size that onResume re-applies and endCaptureFrame undoes; onCreate must run
 * first because most other methods use the view and handler it creates.
 */
package com.alibaba.triver.embed.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.embed.camera.base.AspectRatio;
import com.alibaba.triver.embed.camera.base.CameraViewImpl;
import com.alibaba.triver.embed.camera.base.Size;
import com.alibaba.triver.embed.camera.egl.CameraFrameListener2;
import com.alibaba.triver.embed.camera.view.CameraView;
import com.alibaba.triver.kit.api.proxy.IPermissionRequestProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BaseCameraViewFacade implements ICameraViewFacade {

    private static final String TAG = "CameraView";

    private CameraFrameListener2 mCameraFrameListener2;
    /**
     * Receives the "scancode" and "error" events; sendEvent drops them when this is null.
     */
    private JSEventDelegate mJSEventDelegate;
    private Context mContext;
    /**
     * Scene values copied from SceneArgs by initScene and changed by updateSceneParams; initScene
     * calls equalsIgnoreCase on mode, device position and flash, so they must be non-null there.
     */
    private String mMode;
    private String elementId;
    private String mFrameSize;
    private String mDevicePosition;
    private String mFlash;
    /**
     * Preview size chosen by frameListenerStart from mFrameSize; onResume re-applies it while
     * frame capture is on.
     */
    private Size targetFrameSize;

    /**
     * Created in onCreate, this handler runs the capture-start retries and the delayed code
     * decodes; onDestroy clears it and quits its thread.
     */
    private Handler mWorkHandler;
    private HandlerThread mWorkThread;
    /**
     * Both permissions must be granted for checkSelfPermissionGranted to pass, and
     * requestPermission asks for both together.
     */
    protected static String[] sRequirePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private final static int REQUEST_COMMON_CAMERA_PERMISSION_CODE = 271 + 4;
    private Page mOuterPage;
    /**
     * View size from the host; initScene and requestRender turn it into an aspect ratio with
     * height passed first.
     */
    private int mWidth;
    private int mHeight;
    /**
     * True only after frameListenerStart found a preview size; endCaptureFrame resets it.
     */
    private boolean mIsFrameStart = false;
    /**
     * Records that the scan callback is installed, so switching to another mode clears only a
     * callback this class set.
     */
    private boolean mHasSetScan = false;
    private CameraView mCameraView;
    private static final String KEY_MODE = "mode";
    private static final String QUALITY_NORMAL = "normal";
    private static final String QUALITY_LOW = "low";
    private static final String KEY_PARAM_DEVICE_POSITION = "devicePosition";
    private static final String KEY_PARAM_FLASH = "flash";
    private static final String KEY_FRAME_SIZE = "frameSize";
    /**
     * Volatile because the preview callback sets it and the worker thread clears it; while true,
     * new frames are dropped so at most one decode is pending.
     */
    private volatile boolean mIsScanning;
    /**
     * Delay in milliseconds before a queued frame is decoded, which spaces scans at least this far
     * apart.
     */
    private static final int SCAN_INTERNAL = 750;
    public static final String SMALL_FRAME_SIZE = "small";
    public static final String MEDIUM_FRAME_SIZE = "medium";
    public static final String LARGE_FRAME_SIZE = "large";

    // 640 * 360  16:9 小尺寸
    public static final Size smallFrameSize = new Size(640, 360);
    // 960 * 540 16:9 默认尺寸
    public static final Size mediumFrameSize = new Size(960, 540);
    // 1280 * 720 16:9 大尺寸
    public static final Size largeFrameSize = new Size(1280, 720);

    public BaseCameraViewFacade(JSEventDelegate delegate) {
        mJSEventDelegate = delegate;
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
        mWorkThread = new HandlerThread("universal-camera-thread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mCameraView = new CameraView(mContext);
    }

    public void setOuterPage(Page outerPage) {
        mOuterPage = outerPage;
    }

    @Override
    public void onPause() {
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            mCameraView.stop();
        }
    }

    @Override
    public void onResume() {
        // Reopens only a closed camera and only with both permissions granted; otherwise nothing
        // happens until requestRender asks for permission.
        try {
            if (mCameraView != null && !mCameraView.isCameraOpened() && checkSelfPermissionGranted()) {
                mCameraView.startIfReady();
                // Re-applies the target size chosen by frameListenerStart so frame capture
                // continues at it after the restart.
                if (mIsFrameStart) {
                    mCameraView.updatePreviewSizeUsingCurrentParams(targetFrameSize);
                }
                mCameraView.forceLayout();
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so a failed restart leaves the camera closed.
            RVLogger.e(TAG, "onResume exception:", e);
        }
    }

    @Override
    public void onDestroy() {
        // The worker is stopped first so pending capture-start retries and scan decodes are
        // dropped before the camera is stopped.
        if (mWorkThread != null) {
            try {
                mWorkHandler.removeCallbacksAndMessages(null);
                // quitSafely is used only above this API level, quit otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWorkThread.quitSafely();
                } else {
                    mWorkThread.quit();
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onDestroy exception:", e);
            }
        }
        try {
            if (mCameraView != null) {
                mCameraView.stop();
                // Also clears the frame callback, which removes a scan callback too.
                endCaptureFrame();
            }
            AspectRatio.clearCache();
        } catch (Exception e) {
            RVLogger.e(TAG, "onDestroy exception:", e);
        }
    }

    @Override
    public View obtainCameraView(int width, int height, SceneArgs args) {
        // A zero size becomes 1 so the aspect ratio built in initScene never has a zero term; e.g.
        // 0 x 480 is treated as 1 x 480.
        mWidth = width == 0? 1 : width;
        mHeight = height == 0? 1 : height;
        initScene(args);
        return mCameraView;
    }

    @Override
    public void takePicture(String quality, boolean isNeedBase64, OnTakePictureListener callback) {
        // Maps quality names case-insensitively: "normal" gives 80, "low" 60, anything else
        // including null 100.
        int qualityValue = 100;
        if (QUALITY_NORMAL.equalsIgnoreCase(quality)) {
            qualityValue = 80;
        } else if (QUALITY_LOW.equalsIgnoreCase(quality)) {
            qualityValue = 60;
        }
        mCameraView.takePicture(new PhotoCallback(mCameraView.getContext(), qualityValue, isNeedBase64, callback));
    }

    @Override
    public void beginCaptureFame() {
        // Does nothing while mIsFrameStart is already true. Until the camera is open and its
        // parameters are initialised, it checks again every 250 ms on the worker thread, with no
        // retry limit.
        if (mIsFrameStart) {
            return;
        }
        if (mCameraView.isCameraOpened() && mCameraView.isCameraParamInit()) {
            frameListenerStart();
        } else {
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    beginCaptureFame();
                }
            }, 250);
        }
    }

    @Override
    public void endCaptureFrame() {
        // Removing the frame callback also stops code scanning, since scanCode mode uses the same
        // callback slot.
        mCameraView.setOnFrameCallback(null);
        mCameraView.restorePreviewSize();
        if (mCameraFrameListener2 != null) {
            mCameraFrameListener2.release();
            mCameraFrameListener2 = null;
        }
        mIsFrameStart = false;
    }

    @Override
    public void setOnCaptureFrameListener(OnCaptureFrameListener listener) {

    }

    /**
     * Turns the captured JPEG bytes into a saved, oriented image reported to the listener; camera
     * errors are passed on as an error object.
     */
    private class PhotoCallback implements CameraViewImpl.TakePictureCallback {
        private int mQuality;
        private boolean mIsNeedBase64;
        private Context mContext;
        private OnTakePictureListener mCallback;

        public PhotoCallback(Context context, int quality, boolean isNeedBase64, OnTakePictureListener callback) {
            mQuality = quality;
            mIsNeedBase64 = isNeedBase64;
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onPictureError(int code, String msg) {
            // Error objects carry the numeric code under "error" and the text under
            // "errorMessage".
            JSONObject obj = wrapErrorMsg(code, msg);
            if (mCallback != null) {
                mCallback.onPictureError(obj);
            }
        }

        private JSONObject wrapErrorMsg(int code, String msg) {
            JSONObject obj = new JSONObject();
            obj.put("error", code);
            obj.put("errorMessage", msg);
            return obj;
        }

        @Override
        public void onPictureTaken(final byte[] data) {
            // Decoding, compressing and saving happen on the IO executor, so the listener is
            // called from that thread, not the caller's.
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String applyBase64 = "";
                        Bitmap outBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Orientation is read from the EXIF data in the original bytes, since the
                        // recompressed bitmap carries no EXIF.
                        int direction = getOrientation(data);
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        int cameraIndex = 0;
                        Camera.getCameraInfo(cameraIndex, cameraInfo);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Recompressing at mQuality and decoding again makes the returned bitmap
                        // reflect the chosen quality; e.g. "low" goes through JPEG quality 60.
                        outBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                        outBitmap.recycle();

                        outBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                        baos.flush();
                        baos.close();
                        RVLogger.d(TAG, "save photo finish");

                        Matrix matrix = new Matrix();
                        matrix.reset();
                        if (mCameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            // Rotation is about the bitmap centre; for 90 or 270 degrees
                            // createBitmap yields a bitmap with width and height swapped.
                            matrix.setRotate(direction, outBitmap.getWidth() / 2, outBitmap.getHeight() / 2);
                            matrix.postScale(1f, 1f);
                            outBitmap = Bitmap.createBitmap(outBitmap, 0, 0, outBitmap.getWidth(), outBitmap.getHeight(), matrix, false);
                        } else if (mCameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            matrix.setRotate(direction, outBitmap.getWidth() / 2, outBitmap.getHeight() / 2);
                            // Front-camera images are also mirrored horizontally after rotation.
                            matrix.postScale(-1f, 1f);
                            outBitmap = Bitmap.createBitmap(outBitmap, 0, 0, outBitmap.getWidth(), outBitmap.getHeight(), matrix, false);
                        }
                        if (mIsNeedBase64) {
                            // The Base64 string encodes the original captured bytes, not the
                            // rotated bitmap.
                            applyBase64 = Base64.encodeToString(data, Base64.DEFAULT);
                        }
                        // Saves the rotated bitmap to the media store and broadcasts a media-scan
                        // request for its URI.
                        String f = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), outBitmap, generateFileName(), "");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse(f);
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                        JSONObject result = new JSONObject();
                        String path = CommonUtils.getPathFromUri(mContext, uri);
                        // When the URI can't be mapped to a file path, the listener gets only an
                        // empty tempImagePath, without success or size fields.
                        if (path != null) {
                            path = FileUtils.filePathToApUrl(path, "image");
                        } else {
                            if (mCallback != null) {
                                result.put("tempImagePath", "");
                                mCallback.onPictureTaken(result);
                            }
                            return;
                        }
                        result.put("success", true);
                        result.put("picWidth", outBitmap.getWidth());
                        result.put("picHeight", outBitmap.getHeight());
                        // This is the in-memory byte count of the decoded bitmap, not the file
                        // size.
                        result.put("size", outBitmap.getByteCount());
                        result.put("tempImagePath", path);
                        result.put("imageBase64", TextUtils.isEmpty(applyBase64) ? "" : applyBase64);
                        if (mCallback != null) {
                            mCallback.onPictureTaken(result);
                        }
                        outBitmap.recycle();
                    } catch (Throwable e) {
                        // Any failure, such as a decode returning null, ends in the same
                        // empty-path result.
                        RVLogger.e(TAG, "onPictureTaken e:", e);
                        if (mCallback != null) {
                            JSONObject result = new JSONObject();
                            result.put("tempImagePath", "");
                            mCallback.onPictureTaken(result);
                        }
                    }
                }
            });
        }

        /**
         * Reads length bytes from offset as an unsigned integer; for little-endian it starts at
         * the last byte and walks back, e.g. bytes 12 34 give 0x1234 big-endian and 0x3412
         * little-endian.
         */
        private int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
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
         * Returns the EXIF orientation of a JPEG in degrees, or 0 when the data is null or
         * malformed or has no orientation tag.
         */
        private int getOrientation(byte[] jpeg) {
            if (jpeg == null) {
                return 0;
            }

            int offset = 0;
            int length = 0;

            // Walk the JPEG markers.
            while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
                // The loop test has already consumed the 0xFF prefix, so offset points at the
                // marker byte.
                int marker = jpeg[offset] & 0xFF;

                // Check if the marker is a padding.
                if (marker == 0xFF) {
                    continue;
                }
                offset++;

                // Check if the marker is SOI or TEM.
                if (marker == 0xD8 || marker == 0x01) {
                    continue;
                }
                // Check if the marker is EOI or SOS.
                if (marker == 0xD9 || marker == 0xDA) {
                    break;
                }

                // Get the length and check if it is reasonable.
                length = pack(jpeg, offset, 2, false);
                // A segment length counts its own two length bytes, so less than 2 is invalid.
                if (length < 2 || offset + length > jpeg.length) {
                    return 0;
                }

                // Break if the marker is EXIF in APP1.
                if (marker == 0xE1 && length >= 8
                        && pack(jpeg, offset + 2, 4, false) == 0x45786966
                        && pack(jpeg, offset + 6, 2, false) == 0) {
                    // Skips the two length bytes and the six-byte Exif header so offset points at
                    // the TIFF header.
                    offset += 8;
                    length -= 8;
                    break;
                }

                // Skip other markers.
                offset += length;
                length = 0;
            }

            // Parse the Exif data.
            if (length > 8) {
                // Identify the byte order.
                int tag = pack(jpeg, offset, 4, false);
                if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                    return 0;
                }
                boolean littleEndian = (tag == 0x49492A00);

                // Get the offset and check if it is reasonable.
                int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
                if (count < 10 || count > length) {
                    return 0;
                }
                offset += count;
                length -= count;

                // Get the count and go through all the elements.
                count = pack(jpeg, offset - 2, 2, littleEndian);
                // Each IFD entry is 12 bytes (tag, type, count and a 4-byte value), and a short
                // value sits in the first two bytes of that value.
                while (count-- > 0 && length >= 12) {
                    // Get the tag and check if it is orientation.
                    tag = pack(jpeg, offset, 2, littleEndian);
                    if (tag == 0x0112) {
                        int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                        // Only the four rotation-only orientations are mapped, e.g. value 6 gives
                        // 90; mirrored and unknown values give 0.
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
            }
            return 0;
        }

        private String generateFileName() {
            String dateFormat = "yyyy-MM-dd_HH-mm-ss";
            // Locale.US keeps the digits in the name ASCII whatever the device locale.
            String dateStr = new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
            String filePre = "Universal-CAMERA";
            return filePre + dateStr + ".jpg";
        }
    }

    /**
     * Decodes product, QR and barcode formats from preview frames and sends the first result as a
     * "scancode" event with type, text and charset.
     */
    private class SnipCodeCallback implements CameraViewImpl.PreviewCallback {

        @Override
        public void onPreviewFrame(final byte[] data, final int format, final int width, final int height, final int rowStride, final int pixelStride, final boolean isMirrored) {
            if (data == null) {
                return;
            }
            try {
                // Only one decode is queued at a time; frames arriving before it finishes are
                // dropped, so scans run at most about once per SCAN_INTERNAL plus decode time.
                if (!mIsScanning) {
                    mWorkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Decodes the frame seen when the task was queued, not the latest one.
                            YuvImage image = new YuvImage(data, format, width, height, null);
                            Rect findArea = buildFindArea(image);
                            DecodeResult[] decodeResults = MaAnalyzeAPI.decode(image, findArea, DecodeType.PRODUCT, DecodeType.QRCODE, DecodeType.ALLBARCODE);
                            RVLogger.d(TAG, "Scan code run");
                            if (decodeResults != null && decodeResults.length > 0 && decodeResults[0] != null) {
                                RVLogger.d(TAG, "Scan code result : " + decodeResults[0].strCode);
                                JSONObject data = new JSONObject();
                                data.put("type", String.valueOf(decodeResults[0].type));
                                data.put("result", decodeResults[0].strCode);
                                data.put("charSet", decodeResults[0].encodeCharset);
                                sendEvent("scancode", data);
                            }
                            // Cleared after the decode so the next frame can be queued.
                            mIsScanning = false;
                        }
                    }, SCAN_INTERNAL);
                    mIsScanning = true;
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "onPreviewFrame exception:", e);
            }
        }

        /**
         * The search rectangle always spans the full frame.
         */
        private Rect buildFindArea(YuvImage image) {
            Rect result = new Rect();
            result.left = 0;
            result.top = 0;
            result.right = image.getWidth();
            result.bottom = image.getHeight();
            RVLogger.d(TAG, "rect is " + result.left + ", " + result.right + ", " + result.top + ", " + result.bottom);
            return result;
        }
    }


    /**
     * Events are dropped silently when no delegate was given.
     */
    protected void sendEvent(final String eventName, final JSONObject data) {
        if (mJSEventDelegate != null) {
            mJSEventDelegate.sendEvent(eventName, data);
        }
    }

    public interface JSEventDelegate {
        void sendEvent(String eventName, JSONObject data);
    }

    /**
     * Any device position other than "front" selects the back camera, and any flash other than
     * "off" or "on" selects auto.
     */
    private void initScene(SceneArgs sceneArgs) {
        if (mCameraView == null) {
            return;
        }

        elementId = sceneArgs.getId();
        mMode = sceneArgs.getMode();
        mFrameSize = sceneArgs.getTargetFrameSize();
        mDevicePosition = sceneArgs.getDevicePosition();
        mFlash = sceneArgs.getFlash();

        if (mDevicePosition.equalsIgnoreCase("front")) {
            mCameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            mCameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        // Flash modes: 0 off, 1 on, 3 auto.
        if (mFlash.equalsIgnoreCase("off")) {
            mCameraView.setFlash(0);
        } else if (mFlash.equalsIgnoreCase("on")) {
            mCameraView.setFlash(1);
        } else {
            mCameraView.setFlash(3);
        }

        // Only "scanCode" installs the scan callback; any other mode removes it, but only if this
        // class set it.
        if (mMode.equalsIgnoreCase("scanCode")) {
            mHasSetScan = true;
            mCameraView.setOnFrameCallback(new SnipCodeCallback());
        } else {
            if (mHasSetScan) {
                mHasSetScan = false;
                mCameraView.setOnFrameCallback(null);
            }
        }
        // Height is passed first, matching the order used in requestRender.
        mCameraView.setAspectRatio(AspectRatio.of(mHeight, mWidth));
    }

    private void frameListenerStart() {
        // The comparison is case-sensitive, so any value not exactly "small" or "large", such as
        // "Large", falls back to medium 960 x 540.
        if (mFrameSize.equals(SMALL_FRAME_SIZE)) {
            RVLogger.d(TAG, SMALL_FRAME_SIZE);
            targetFrameSize = smallFrameSize;
        } else if (mFrameSize.equals(LARGE_FRAME_SIZE)) {
            RVLogger.d(TAG, LARGE_FRAME_SIZE);
            targetFrameSize = largeFrameSize;
        } else {
            RVLogger.d(TAG, MEDIUM_FRAME_SIZE);
            targetFrameSize = mediumFrameSize;
        }
        // Reopens the camera if it closed after beginCaptureFame saw it open.
        if (!mCameraView.isCameraOpened()) {
            mCameraView.startIfReady();
        }
        // A null result means no preview size fits the target.
        Size previewSize = mCameraView.updatePreviewSizeUsingCurrentParams(targetFrameSize);
        // If no preview size fits, mIsFrameStart stays false, so capture is not marked as started.
        if (previewSize == null) {
            RVLogger.e(TAG, "Can't find a suitable size");
            return;
        }
        mIsFrameStart = true;
    }

    /**
     * Applies only values that are non-empty and differ from the current ones, so a repeated
     * render leaves the camera untouched.
     */
    protected void updateSceneParams(SceneArgs sceneArgs) {
        if (mCameraView == null) {
            return;
        }
        String mode = sceneArgs.getMode();
        String frameSize = sceneArgs.getTargetFrameSize();
        String devicePosition = sceneArgs.getDevicePosition();
        String flash = sceneArgs.getFlash();

        // Mode changes are accepted only for "normal" or "scanCode"; other values are ignored and
        // mMode keeps its value.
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
        // Only the three known size names are stored, and the new size takes effect the next time
        // frameListenerStart runs.
        if (!TextUtils.isEmpty(frameSize) && !mFrameSize.equals(frameSize) && (frameSize.equalsIgnoreCase(SMALL_FRAME_SIZE) || frameSize.equalsIgnoreCase(MEDIUM_FRAME_SIZE) || frameSize.equalsIgnoreCase(LARGE_FRAME_SIZE))) {
            mFrameSize = frameSize;
        }
        // A new position is stored even when it is neither "back" nor "front", though the facing
        // then stays as it was.
        if (!TextUtils.isEmpty(devicePosition) && !mDevicePosition.equals(devicePosition)) {
            if (devicePosition.equalsIgnoreCase("back") && mCameraView.getFacing() != Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else if (devicePosition.equalsIgnoreCase("front") && mCameraView.getFacing() != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            mDevicePosition = devicePosition;
        }
        if (!TextUtils.isEmpty(flash) && !mFlash.equals(flash)) {
            // Flash codes match initScene (3 auto, 1 on, 0 off); unknown strings are stored but
            // leave the flash as it was.
            if (flash.equalsIgnoreCase("auto") && mCameraView.getFlash() != 3) {
                mCameraView.setFlash(3);
            } else if (flash.equalsIgnoreCase("on") && mCameraView.getFlash() != 1) {
                mCameraView.setFlash(1);
            } else if (flash.equalsIgnoreCase("off") && mCameraView.getFlash() != 0) {
                mCameraView.setFlash(0);
            }
            mFlash = flash;
        }

    }

    /**
     * Every permission is checked even after one fails; a context that is not an Activity counts
     * as not granted.
     */
    private boolean checkSelfPermissionGranted() {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            boolean hasPermission = true;
            for (String permission : sRequirePermissions) {
                hasPermission = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) && hasPermission;
            }
            return hasPermission;
        }
        return false;
    }

    private void requestPermission() {
        // Without an outer page or its context, no request is made and no error event is sent.
        if (mOuterPage != null && mOuterPage.getPageContext() != null) {
            Activity outerActivity = mOuterPage.getPageContext().getActivity();
            RVProxy.get(IPermissionRequestProxy.class).requestPermission(outerActivity, sRequirePermissions, new IPermissionRequestProxy.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (mCameraView != null) {
                        // Starting here is what opens the camera after requestRender found it
                        // closed.
                        mCameraView.startIfReady();
                    }
                }

                @Override
                public void onPermissionsDenied(String permission) {
                    RVLogger.e(TAG, "No Camera permission");
                    JSONObject newParam = new JSONObject();
                    newParam.put("errorMessage", "没有相机权限");
                    newParam.put("errorCode", "");
                    // Reported to the page as an "error" event with an empty errorCode.
                    sendEvent("error", newParam);
                }
            });
        }
    }

    @Override
    public void requestRender(int width, int height, SceneArgs sceneArgs) {
        mWidth = width;
        mHeight = height;
        mCameraView.setAspectRatio(AspectRatio.of(mHeight, mWidth));
        updateSceneParams(sceneArgs);

        if (!mCameraView.isCameraOpened()) {
            requestPermission();
        }
    }

    @Override
    public void requestRender(int width, int height, Map<String, String> sceneParams) {
        mWidth = width;
        mHeight = height;
        mCameraView.setAspectRatio(AspectRatio.of(mHeight, mWidth));
        SceneArgs args = SceneArgs.from(sceneParams);
        updateSceneParams(args);

        if (!mCameraView.isCameraOpened()) {
            requestPermission();
        }
    }
}
