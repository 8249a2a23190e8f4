/*
 * Camera scanning screen that decodes codes from live preview frames or from one picked image,
 * then hands results to handleMaResult. onResume opens the camera through initCamera once a
 * surface exists, or else waits for surfaceCreated. initCamera asks for camera permission and,
 * once it is granted, opens the driver, starts the preview and registers this activity for frames.
 * Each onPreviewFrame starts a PreviewTask unless one is still running, so at most one frame is
 * decoded at a time. closeCameraDriver releases the camera in onPause and onStop, and onDestroy
 * releases both Rx subscription containers.
 */
package com.alibaba.wireless.ma;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.ma.ui.ViewfinderTaobaoView;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.util.ToastUtil;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaGen3ParSer;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.ma.qr.parser.MaTBAntiFakeParSer;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MaActivity extends FragmentActivity implements Camera.PreviewCallback, SurfaceHolder.Callback, Handler.Callback, ViewfinderTaobaoView.BtnClickListener {

    /**
     * Request code passed to ImageBrowser and matched in onActivityResult to decode the picked
     * image.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 100;
    private final String TAG = "MaActivity";
    protected Handler mHandler = null;
    private ViewfinderTaobaoView finderView;
    private SurfaceView mSurfaceView;
    private boolean mHasSurface = false;
    private CameraManager mCameraManager;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Holds the latest frame task; its mBegin flag gates new frames and turnLed reads its mCamera.
     */
    private PreviewTask mPreviewTask;
    /**
     * Filled on the first call to isInPhoneBlackList and only read there.
     */
    private Set<String> phoneList = new HashSet<String>();
    /**
     * When true, PreviewTask decodes a narrower set of code types.
     */
    private boolean mIsBlackPhone = false;
    private Camera mMyCamera;
    /**
     * Two containers because RxJava 1 and RxJava 2 streams are both used; onDestroy releases both.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Request code for the scan-login flow; a result of SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS
     * closes this screen.
     */
    public static final int SCAN_LOGIN_REQUEST_CODE=0;
    public static final int SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v5_ma_layout);
        finderView = (ViewfinderTaobaoView) findViewById(R.id.viewfinder_view);
        finderView.setBtnClickListener(this);
        mSurfaceView = (SurfaceView)findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Bound to the main looper, so handleMessage can show toasts and finish whatever thread
        // posts the message.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Parsers are registered before the first decode, because MaAnalyzeAPI decodes through its
        // global registrations.
        registerMaAnalyzeType();
        mCameraManager = new CameraManager(this);
        // This first task has mBegin false so the first frame is not dropped; its mCamera stays
        // null until a frame arrives, so the LED button does nothing before that.
        mPreviewTask = new PreviewTask();
        
        findViewById(R.id.layout_scan_ma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoBarcodeCargo();
            }
        });

        findViewById(R.id.id_shopping_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoBarcodeCargo();
            }
        });

        findViewById(R.id.layout_lst_lab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.router().to(MaActivity.this.getApplicationContext(), Uri.parse("router://lst_photo_shelf"));
            }
        });
    }

    /**
     * Routes to the barcode cargo page with a slide animation and closes the scanner.
     */
    private void gotoBarcodeCargo() {
        Services.router().to(getApplicationContext(), Uri.parse("router://lst_page_barcode_cargo"));
        overridePendingTransition(R.anim.in_from_right, R.anim.tab_out_from_left);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause with the surface still alive, the camera is reopened directly; otherwise
        // surfaceCreated opens it once the callback is registered.
        if (mHasSurface) {
            try {
                initCamera(mSurfaceHolder);
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }else{
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground, and onResume opens it
        // again.
        closeCameraDriver();
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
    }
    
	@Override
	protected void onStop() {
		super.onStop();
        closeCameraDriver();
        if (!mHasSurface) {
        	mSurfaceView.getHolder().removeCallback(this);
        	mHasSurface = false;
        }
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * The permission request is asynchronous, so the driver opens only inside the callback after a
     * grant; a denial shows a tip and leaves the camera closed, and an open failure is tracked
     * with its stack trace instead of being thrown.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) throws Exception {
        if (mCameraManager != null) {
            RxPermissions permissions = new RxPermissions(this);
            mCompositeDisposable.add(permissions.request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                Toasts.showTip(MaActivity.this, "请到app设置界面，开启相机权限");
                                return;
                            }
                            try {
                                mCameraManager.openDriver(surfaceHolder);
                                mCameraManager.startPreview();
                                // Registers onPreviewFrame so that frames start reaching the
                                // decoder.
                                mCameraManager.requestPreviewFrame(MaActivity.this);
                            } catch (Exception e) {
                                LstTracker.newCustomEvent(MaActivity.this.getPackageName())
                                        .control("openCamera")
                                        .property("excep", Log.getStackTraceString(e))
                                        .send();
                            }
                        }
                    }));
        }
    }
    
    /**
     * The preview callback is cleared first so no frame arrives while the preview stops and the
     * driver closes; synchronized keeps two calls from interleaving these steps.
     */
    private synchronized void closeCameraDriver() {
        if (mCameraManager != null) {
        	mCameraManager.requestPreviewFrame(null);
        	mCameraManager.stopPreview();
        	mCameraManager.closeDriver();
        }
    }


    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes the camera open only once per surface; surfaceDestroyed clears it again.
        if (!mHasSurface) {
            mHasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
        // Frames arriving while a decode runs are dropped, which keeps at most one decode in
        // flight.
        if (mPreviewTask != null && mPreviewTask.mBegin) {
            return;
        }
        if (isFinishing()) {
            return;
        }

        // A new task is built for each frame because an AsyncTask can execute only once; setting
        // mBegin before execute makes the next frame drop at once.
        mPreviewTask = new PreviewTask();
        mPreviewTask.mBegin = true;
        mPreviewTask.mData = data;
        mPreviewTask.mCamera = camera;

        mPreviewTask.execute();
    }

    private class PreviewTask extends AsyncTask<Void, Void, MaResult> {
        public boolean mBegin = false;
        public byte[] mData;
        public Camera mCamera;

        @Override
        protected MaResult doInBackground(Void... params) {
            mBegin = true;

            Camera.Parameters parameters = null;
            try {
                // getParameters can throw once the camera is released; the null result then lets
                // onPostExecute reset mBegin.
                parameters = mCamera.getParameters();
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (parameters == null) {
                return null;
            }

            Camera.Size size = parameters.getPreviewSize();

            if (size == null) {
                return null;
            }

            // Wraps the raw preview bytes with the camera's current preview format and size so the
            // decoder can read them.
            YuvImage img = new YuvImage(mData, parameters.getPreviewFormat(), size.width, size.height, null);

            // 按类型过滤解码结果
            MaResult maResult = null;

                // The narrower set leaves out the PRODUCT and EXPRESS types.
                if (mIsBlackPhone) {
                    maResult = MaAnalyzeAPI.decode(img, null, MaType.QR, MaType.GEN3, MaType.TB_ANTI_FAKE);
                } else {
                    maResult = MaAnalyzeAPI.decode(img, null, MaType.QR, MaType.PRODUCT, MaType.EXPRESS, MaType.GEN3, MaType.TB_ANTI_FAKE);
                }

            return maResult;
        }

        @Override
        protected void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            // mBegin is cleared on both paths; otherwise every later frame would be dropped.
            if (result == null) {
                mBegin = false;

                return;
            }

            handleMaResult(result);
            mBegin = false;

        }
    }

    /**
     * Clears earlier global parsers and registers bar, QR, anti-fake and GEN3 parsers in that
     * order.
     */
    protected void registerMaAnalyzeType() {
        MaAnalyzeAPI.removeAllResultParser();
        MaAnalyzeAPI.registerResultParser(new MaBarParSer());
        MaAnalyzeAPI.registerResultParser(new MaQrParSer());
        MaAnalyzeAPI.registerResultParser(new MaTBAntiFakeParSer());
        MaAnalyzeAPI.registerResultParser(new MaGen3ParSer());
    }

    /**
     * Case 500 shows a failure toast naming arg0.obj, case 100 shows the "msg" string from the
     * bundle, case 200 shows a success toast; each of these finishes, and every message reports as
     * handled.
     */
    public boolean handleMessage(Message arg0) {
        switch(arg0.what){
        case 500:
        	Toast.makeText(MaActivity.this, "更新安装" + arg0.obj + "产品失败", Toast.LENGTH_LONG).show();
        	finish();
        	break;
        case 100:
        	Bundle bundle = arg0.getData();
        	Toast.makeText(MaActivity.this, bundle.getString("msg"), Toast.LENGTH_LONG).show();
        	finish();
			break;
        case 200: //更新安装产品成功
        	Toast.makeText(MaActivity.this, "更新安装" + arg0.obj + "产品成功", Toast.LENGTH_SHORT).show();
        	finish();
        	break;
        }
		return true;
    }

    /**
     * Result hook called on the main thread by both the frame path and the image path; this
     * default ignores the result and returns false, and being protected it can be overridden.
     */
    protected boolean handleMaResult(MaResult result) {
        return false;
    }

    @Override
    public void onLedBtn() {
        turnLed();
    }

    /**
     * Uses the camera of the latest frame, restarts its preview and toggles between OFF and TORCH;
     * any other flash mode is left unchanged.
     */
    private void turnLed() {
        mMyCamera = mPreviewTask.mCamera;
        if (mMyCamera == null) {
            return;
        }
        try {
            mMyCamera.startPreview();
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        Camera.Parameters parameter = mMyCamera.getParameters(); // 获得相机参数
        if (Camera.Parameters.FLASH_MODE_OFF.equals(parameter.getFlashMode())) {
            turnOn(parameter);
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameter.getFlashMode())) {
            turnOff(parameter);
        }
    }

    private void turnOn(Camera.Parameters parameter) {
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        try {
            mMyCamera.setParameters(parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void turnOff(Camera.Parameters parameter) {
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        try {
            mMyCamera.setParameters(parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the set with two device model names on first call and returns true only when
     * Build.MODEL equals one of them exactly.
     */
    private boolean isInPhoneBlackList() {


        if (phoneList != null && phoneList.isEmpty()) {
            phoneList.add("M463C");
            phoneList.add("MI NOTE Pro");
        }

        if (Build.MODEL != null && phoneList.contains(Build.MODEL))
            return true;

        return false;
    }

    @Override
    public void onBackBtn() {
        finish();
    }

    /**
     * Shows a progress dialog and decodes off the main thread: the picture engine goes first,
     * MaAnalyzeAPI.decode(path) is the fallback when it returns null, and a null final result
     * shows an "unrecognized" tip.
     */
    private void decodeImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final Dialog loadingDialog = LstDialog.showProgress(this);
        mCompositeSubscription.add(Observable.create(new Action1<Emitter<MaResult>>() {
            @Override
            public void call(Emitter<MaResult> emitter) {
                MaResult maResult = null;
                MaScanResult result = new MaPictureEngineServiceImpl().process(path);
                if (result != null) {
                    maResult = convertMaScanResultToMaResult(result);
                    emitter.onNext(maResult);
                } else {
                    maResult = MaAnalyzeAPI.decode(path);
                    emitter.onNext(maResult);
                }

                // Completion follows the single onNext, which is where the dialog is dismissed.
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<MaResult>(){
                    @Override
                    public void onNext(MaResult maResult) {
                        super.onNext(maResult);
                        if (maResult != null) {
                            handleMaResult(maResult);
                        } else {
                            Toasts.showTip(MaActivity.this, "无法识别");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The dialog is dismissed on completion here and on error below, so it
                        // never stays open after either outcome.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }));
    }

    /**
     * Maps a picture-engine result onto MaResult: QR stays QR and every other scan type becomes
     * PRODUCT, keeping the text as is.
     */
    private MaResult convertMaScanResultToMaResult(MaScanResult scanResult) {
        MaType type = null;
        MaScanType t = scanResult.type;
        String value = scanResult.text;
        if (t == MaScanType.QR) {
            type = MaType.QR;
        } else {
            type = MaType.PRODUCT;
        }

        return new MaResult(type, value);
    }

    @Override
    public void onLocalPhotoBtn() {
        RxPermissions permissions = new RxPermissions(this);
        // Storage permission comes before the picker opens; a denial shows a tip, and exceptions
        // from either branch are swallowed.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        try {
                            if (granted) {
                                ImageBrowser.show(MaActivity.this, 1, MaActivity.PICK_IMAGE_REQUEST_CODE);
                            } else {
                                Toasts.showTip(MaActivity.this, "请到app设置界面，开启存储权限");
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decodes only the first path in "image_list"; an empty list shows a toast, and null data
        // or extras are ignored.
        if(requestCode==PICK_IMAGE_REQUEST_CODE){
            if (data != null) {
                Bundle exts = data.getExtras();
                if (exts != null) {
                    ArrayList<String> paths = exts.getStringArrayList("image_list");
                    if (paths != null && !paths.isEmpty()) {
                        decodeImage(paths.get(0));
                    } else {
                        ToastUtil.showToast(R.string.capturecode_no_image_selected);
                    }
                }
            }
        }else if(requestCode==SCAN_LOGIN_REQUEST_CODE){
            // A successful scan login closes the scanner with an exit animation.
            if(resultCode==SCAN_LOGIN_RESULT_CODE_LOGIN_SUCCESS){
                this.finish();
                overridePendingTransition(R.anim.no_anim,R.anim.out_from_left);
            }
        }
    }

}
