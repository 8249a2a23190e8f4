/*
 * Runs a scanner screen and sends every decoded code into one ScanResultProcess chain, whether it
 * comes from the live camera or from a photo picked from the album. onCreate inflates the layout
 * and calls init. init builds the handler chain, subscribes it to the camera view's result stream,
 * and configures the view from the launch intent. The album button asks for storage permission and
 * opens an image picker. The picked path comes back in onActivityResult and is decoded off the
 * main thread, and its result joins the same chain. onDestroy disposes both subscriptions.
 */
package com.alipay.android.phone.lst.scan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alipay.android.phone.lst.R;
import com.alipay.android.phone.lst.permission.RxPermissions;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Abstract, so a concrete subclass supplies the Router methods; the activity passes itself to the
 * built-in result handlers.
 */
public abstract class BaseScanHandlerActivity extends AppCompatActivity implements Router {

    private CameraPreviewAndScanView scanView;

    private View back;

    private View album;

    /**
     * Request code passed to the image picker so that its result can be recognised in
     * onActivityResult.
     */
    private static final int REQUEST_LOCAL_PHOTO = 35193;

    private ScanResultProcess scanResultProcess;

    /**
     * Subscription of the handler chain to the camera view's results, held so onDestroy can end
     * it.
     */
    private Disposable disposable;

    /**
     * Subscription of the latest photo decode; each decodeImage call replaces it.
     */
    private Disposable decodeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_scan_layout);
        init();
    }


    /**
     * The chain is built before subscribing, so it is in place before the view can emit a result.
     */
    private void init() {
        initView();
        initScanProcess();
        disposable = scanView.getScanMaResultObservable().subscribe(new Consumer<MaScanResult>() {
            @Override
            public void accept(MaScanResult maScanResult) throws Exception {
                scanResultProcess.process(maScanResult);
            }
        });
        // These setters take effect because the view reads the engine type and one-shot flag only
        // once it is attached to the window, which happens after onCreate.
        scanView.setMaEngineType(getScanMaEngineType());
        if (getIntent() != null && getIntent().getData() != null) {
            // Only the exact query value "true" turns on one-shot mode; a missing parameter,
            // "TRUE" or "1" leaves it off.
            String oneShootScan = getIntent().getData().getQueryParameter("oneShootScan");
            scanView.setOneShootScan("true".equals(oneShootScan));
        }

        // The album button is hidden only when the string extra is exactly "true".
        if (getIntent() != null && "true".equals(getIntent().getStringExtra("hideAlbum"))) {
            album.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the launch URI's scanType query parameter to an engine type. For example,
     * "scan?scanType=qr" gives QRCODE and "bar" gives BAR, while a missing or unknown value such
     * as "foo" gives DEFAULT.
     */
    private BQCCameraParam.MaEngineType getScanMaEngineType() {
        Intent intent = getIntent();
        String type = null;
        if (intent != null && intent.getData() != null) {
            type = intent.getData().getQueryParameter("scanType");
        }
        // Switching on a null String would throw NullPointerException, so a missing parameter is
        // replaced first.
        if (type == null) {
            type = "default";
        }
        BQCCameraParam.MaEngineType maEngineType;
        switch (type) {
            case "default":
                maEngineType = BQCCameraParam.MaEngineType.DEFAULT;
                break;
            case "qr":
                maEngineType = BQCCameraParam.MaEngineType.QRCODE;
                break;
            case "bar":
                maEngineType = BQCCameraParam.MaEngineType.BAR;
                break;
            default:
                maEngineType = BQCCameraParam.MaEngineType.DEFAULT;
        }

        return maEngineType;
    }

    /**
     * The handlers are registered in this order, and then the shared list from
     * ScanResultHandlerListWrapper is added. Every result goes to this one ScanResultProcess.
     */
    private void initScanProcess() {
        scanResultProcess = new ScanResultProcess();
        scanResultProcess.addScanResultHandler(new ScanForResultHandler(this, getIntent()));
        scanResultProcess.addScanResultHandler(new QRScannedHandler(getIntent(), this));
        scanResultProcess.addScanResultHandler(new ScanResultThenNavHandler(getIntent(), this));
        scanResultProcess.addScanResultHandlerList(ScanResultHandlerListWrapper.getScanResultHandlerList());
    }

    private void initView() {
        scanView = (CameraPreviewAndScanView) findViewById(R.id.scan_view);

        back = findViewById(R.id.scan_back);

        album = findViewById(R.id.album);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the storage permission request emits true; if it is
                // denied, nothing happens.
                RxPermissions rxPermissions = new RxPermissions(BaseScanHandlerActivity.this);
                final Observable<Boolean> observable = rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE);
                observable.subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean) {
                            ImageBrowser.show(BaseScanHandlerActivity.this, 1, REQUEST_LOCAL_PHOTO);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results from other requests and cancelled picks.
        if (requestCode == REQUEST_LOCAL_PHOTO && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The picker returns its paths under "image_list"; only the first one is decoded,
                // even if several were chosen.
                ArrayList<String> list = bundle.getStringArrayList("image_list");
                if(list != null && !list.isEmpty()) {
                    decodeImage(list.get(0));
                }
            }
        }

    }

    /**
     * Decodes one image file and hands the result to the same chain that camera results use. An
     * empty or null path is ignored.
     */
    private void decodeImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        Observable.create(new ObservableOnSubscribe<MaScanResult>() {
            @Override
            public void subscribe(ObservableEmitter<MaScanResult> e) throws Exception {
                // Runs on an io scheduler thread because decoding an image file can block.
                MaScanResult result = new MaPictureEngineServiceImpl().process(path);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<MaScanResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                decodeDisposable = d;
                // onSubscribe runs on the thread that called subscribe, here the main thread from
                // onActivityResult, so the dialog can be shown directly.
                progressDialog.show();
            }

            @Override
            public void onNext(MaScanResult value) {
                // Delivered on the main thread because of observeOn, just like a camera result
                // would be handled.
                scanResultProcess.process(value);
            }

            @Override
            public void onError(Throwable e) {
                // If decoding fails, the dialog is closed and nothing reaches the chain.
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks from reaching the chain or the progress dialog after the
        // activity is gone.
        if (null != disposable) {
            disposable.dispose();
        }
        if (null != decodeDisposable) {
            decodeDisposable.dispose();
        }
    }

}
