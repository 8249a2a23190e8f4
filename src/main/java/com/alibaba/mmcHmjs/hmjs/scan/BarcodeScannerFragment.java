/*
 * Camera scanning screen that reports one decoded barcode or QR code per accepted scan to a host
 * listener. onViewCreated binds the views, then builds the camera manager; its open callback sets
 * the scan region, and its result callback moves to the main thread and calls processMaScanResult.
 * A second path registers a frame listener: frames that the engine decodes with no result are
 * decoded again for QR codes on a background HandlerThread and, 200 ms later, passed to the same
 * method. mEnabled and isRecognizeQREnable gate these paths. The scene, page name and exchange
 * setters must run before the view is created, because view creation reads them.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.HandlerThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.utils.ScreenUtil;
import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.widgets.BadgeView;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.util.MemoryCache;
import com.alipay.android.phone.lst.as.tool.LstCameraManager;
import com.alipay.android.phone.lst.widget.APTextureView;
import com.alipay.android.phone.lst.widget.ScanRayView;
import com.alipay.android.phone.lst.widget.ma.ToolScanTopView;
import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.alipay.ma.decode.FrameCallBackManager;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class BarcodeScannerFragment extends Fragment implements FeatureSwitcher {

    /**
     * Holds every Rx pipeline started here so onDestroy can cancel them together; a finished
     * decode pipeline removes itself.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private OnScannerListener mOnScannerListener;
    /**
     * When false, processMaScanResult drops every result; it changes only through enable.
     */
    private boolean mEnabled = true;
    private APTextureView mSurfaceView;
    private ToolScanTopView mTopView;
    private ScanRayView mScanRayView;
    private BadgeView mMainRedDot;
    private TextView mScanTitle;
    private LinearLayout mHasInputBtn;
    private IconicsImageView mBackBtn;
    private FrameLayout mToolBar;

    private LstCameraManager mLstCameraManager;
    /**
     * Gates the extra QR decode path. The decode pipeline clears it once it finds a code, so later
     * frames are skipped until enable(true) sets it again.
     */
    private boolean isRecognizeQREnable = true;

    /**
     * Command codes for processScanRegion.
     */
    private static final int START_SCAN_SCALE_ANIMATION = 1;
    private static final int STOP_SCAN_SCALE_ANIMATION = 2;
    private static final int SCAN_ANIMATION_VIEW_INIT = 3;
    private static final int SET_SCAN_REGION = 4;


    /**
     * Evaluated once at class load; with the check shown it is false, so the framed top-view scan
     * region and tip placement are used.
     */
    private static boolean FULL_SCREEN_SCAN = checkToggleFullScreenScan();

    private static boolean checkToggleFullScreenScan(){
        return false;
    }

    private boolean isUseOptimize(){
        return true;
    }

    /**
     * Dispatches a command code: show the ray view or the framed top view, set the camera's scan
     * area, or start or stop the ray animation. Unknown codes do nothing.
     */
    private void processScanRegion(int regionType) {
        switch (regionType) {
            case SCAN_ANIMATION_VIEW_INIT:
                mScanRayView.setVisibility(FULL_SCREEN_SCAN ? View.VISIBLE : View.GONE);
                mTopView.setVisibility(FULL_SCREEN_SCAN ? View.GONE : View.VISIBLE);
                break;
            case SET_SCAN_REGION:
                if (FULL_SCREEN_SCAN) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mScanRayView.startScaleAnimation();
                            }
                        });
                    }
                    // Full-screen mode scans and focuses on a rect built from the ray view's size.
                    Rect rect = new Rect(0, 0, mScanRayView.getHeight(), mScanRayView.getWidth());
                    mLstCameraManager.setScanRect(rect);
                    mLstCameraManager.setFocusArea(rect);
                } else {
                    // Framed mode asks the top view to map its frame into a rect using the camera
                    // and the surface view's current size, so the surface must already be laid
                    // out. The top view then receives the camera manager for its own controls.
                    Rect rect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    mTopView.onStartScan();
                    mLstCameraManager.setScanRect(rect);
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, getActivity());
                }
                break;
            case START_SCAN_SCALE_ANIMATION:
                // The null check lets toggle and onDestroy call this before initView has bound the
                // view.
                if (FULL_SCREEN_SCAN && mScanRayView != null) {
                    mScanRayView.startScaleAnimation();
                }
                break;
            case STOP_SCAN_SCALE_ANIMATION:
                if (FULL_SCREEN_SCAN && mScanRayView != null) {
                    mScanRayView.stopScaleAnimation();
                }
                break;
            default:
                break;
        }
    }

    private String mPageName;
    private String mSpm;
    private boolean isScanOtherBusinessBarcode;

    /**
     * Picks which appear event utExtAppear sends.
     */
    private boolean exchange;
    /**
     * Read by initView and updateRedCount; "goods_delivery" selects the reduced layout, and any
     * other value, null included, selects the full one.
     */
    private String mScene;

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public void setScene(String mScene) {
        this.mScene = mScene;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_barcode_scanner, container, false);
        // Logs the appear event on creation; onHiddenChanged and onResume log later appearances.
        utExtAppear();
        return view;
    }

    public void setScanBarcodeScene(boolean isScanOtherBusinessBarcode) {
        this.isScanOtherBusinessBarcode = isScanOtherBusinessBarcode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initCamereaListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding a fragment does not run its onPause or onResume, so the camera manager
        // is driven by hand: pause then stop when hidden, start then resume when shown. The cast
        // requires the host context to be a LifecycleOwner.
        if (mLstCameraManager != null) {
            mLstCameraManager.setAttachViewVisible(!hidden);
        }
        if (hidden) {
            if (mLstCameraManager != null) {
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_PAUSE);
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_STOP);
            }
        } else {
            if (mLstCameraManager != null) {
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_START);
                mLstCameraManager.onStateChanged((LifecycleOwner) getContext(), Lifecycle.Event.ON_RESUME);
            }
        }
        if (!hidden) {
            utExtAppear();
        }
    }

    /**
     * The control name is the page name plus a suffix. For example, page "scan" gives
     * "scan_saotiaoma_appear", or "scan_exchange_appear" in exchange mode; a null page name gives
     * a "null_" prefix.
     */
    private void utExtAppear() {
        if (!exchange) {
            LstTracker.newCustomEvent(mPageName).control(mPageName + "_saotiaoma_appear").send();
        } else {
            LstTracker.newCustomEvent(mPageName).control(mPageName + "_exchange_appear").send();
        }
    }

    /**
     * Host callback for the chosen scan result and for back-button presses; this class always
     * passes userSelect as false.
     */
    public interface OnScannerListener {

        void onGetBarcode(MaScanResult result, boolean userSelect);

        void onBackPressed();
    }

    /**
     * Stores a wrapper that forwards both calls to the given listener. The back button calls it
     * without a null check, so a listener must be set before the view can be clicked.
     */
    public void setOnScannerListener(final OnScannerListener listener) {
        mOnScannerListener = new OnScannerListener() {
            @Override
            public void onGetBarcode(MaScanResult result, boolean userSelect) {
                listener.onGetBarcode(result, userSelect);
            }

            @Override
            public void onBackPressed() {
                listener.onBackPressed();
            }
        };
    }

    /**
     * Sets both gates together; enabling also restarts the camera manager's scan and re-arms the
     * extra QR path.
     */
    public void enable(boolean enable) {
        mEnabled = enable;
        isRecognizeQREnable = enable;
        if (enable && mLstCameraManager != null) {
            mLstCameraManager.restartScan();
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setSpm(String spm) {
        this.mSpm = spm;
    }

    private void initView(View view) {
        mSurfaceView = view.findViewById(R.id.surfaceView);
        mTopView = view.findViewById(R.id.top_view);
        mScanRayView = view.findViewById(R.id.scan_full_ray_view);
        mMainRedDot = view.findViewById(R.id.lst_input_task_num);
        mScanTitle = view.findViewById(R.id.lst_scan_title);
        mHasInputBtn = view.findViewById(R.id.lst_task_input);
        mBackBtn = view.findViewById(R.id.id_back);
        mToolBar = view.findViewById(R.id.scan_tool_bar);

        // Goods delivery scene: no title, no input entry, transparent tool bar
        if("goods_delivery".equals(mScene)){
            mScanTitle.setVisibility(View.GONE);
            mHasInputBtn.setVisibility(View.GONE);
            mMainRedDot.setVisibility(View.GONE);
            mBackBtn.setColor(Color.WHITE);
            mToolBar.setBackgroundColor(Color.TRANSPARENT);
        }else{
            mScanTitle.setVisibility(View.VISIBLE);
            mHasInputBtn.setVisibility(View.VISIBLE);
            mMainRedDot.setVisibility(View.VISIBLE);
            mBackBtn.setColor(Color.BLACK);
            mToolBar.setBackgroundColor(Color.WHITE);
        }
        // The badge count needs mMainRedDot, so it runs after the findViewById calls.
        updateRedCount();

        mHasInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        view.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnScannerListener.onBackPressed();
            }
        });

        // The tip view goes below the input button in full-screen mode; otherwise it goes inside
        // the top view's scan container, 120dp above the top of the scan ray view.
        if (FULL_SCREEN_SCAN) {
            View scanTip = LayoutInflater.from(getContext()).inflate(R.layout.layout_barcode_scanner_tip, mTopView, false);
            RelativeLayout.LayoutParams rtl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rtl.addRule(RelativeLayout.BELOW, R.id.lst_task_input);
            rtl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rtl.topMargin = ScreenUtil.dip2px(getContext(), 20);
            ((RelativeLayout) view).addView(scanTip, rtl);
        } else {
            View scanTip = LayoutInflater.from(getContext()).inflate(R.layout.layout_barcode_scanner_tip, mTopView, false);
            RelativeLayout.LayoutParams rtl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rtl.addRule(RelativeLayout.ALIGN_TOP, R.id.scan_ray_view);
            rtl.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rtl.topMargin = ScreenUtil.dip2px(getContext(), -120);
            ((ViewGroup) mTopView.findViewById(R.id.scan_container)).addView(scanTip, rtl);
        }
        processScanRegion(SCAN_ANIMATION_VIEW_INIT);

        // FrameCallBackManager holds the listener statically, so it is also kept in a field for
        // unregistering in onDestroy.
        if (isUseOptimize()) {
            listener = new FrameCallBackManager.IDecodeFrameListener() {
                @Override
                public void onAfterFrameDecode(byte[] data, String cameraId, int width, int height, int cameraOrientation, DecodeResult[] results) {
                    // Only frames the engine decoded with no result get a second, QR-only attempt.
                    if (results == null || results.length == 0) {
                        processDecodeQr(data);
                    }
                }

                @Override
                public void onBeforeFrameDecode(byte[] data, String cameraId, int width, int height, int cameraOrientation) {
                }
            };
            FrameCallBackManager.RegisterDecodeFrameListener(listener);
        }
    }

    private FrameCallBackManager.IDecodeFrameListener listener;
    /**
     * Created on first use by processDecodeQr and quit in onDestroy; volatile so its assignment is
     * seen across threads.
     */
    private volatile HandlerThread qrDecodeThread;

    /**
     * One pipeline per frame: check the camera, check the gate, decode QR inside the scan rect,
     * keep only hits, then deliver them to processMaScanResult.
     */
    private void processDecodeQr(byte[] data) {
        if (qrDecodeThread == null) {
            qrDecodeThread = new HandlerThread("qrDecodeThread");
            qrDecodeThread.start();
        }

        // A one-element array lets doOnUnsubscribe reach the subscription, which exists only after
        // subscribe returns.
        final Subscription[] decodeSubscription = new Subscription[1];
        // The work runs on qrDecodeThread; hits are delivered on the main thread 200 ms later.
        Subscription subscription = Observable.just(data).filter(new Func1<byte[], Boolean>() {
            @Override
            public Boolean call(byte[] data) {
                // Drops the frame while the camera or its parameters are unavailable, because the
                // map step needs the preview size and format.
                return mLstCameraManager != null && mLstCameraManager.getCamera() != null && mLstCameraManager.getCamera().getParameters() != null;
            }
        }).filter(new Func1<byte[], Boolean>() {
            @Override
            public Boolean call(byte[] data) {
                return isRecognizeQREnable;
            }
        }).map(new Func1<byte[], MaScanResult[]>() {
            @Override
            public MaScanResult[] call(byte[] data) {
                // The frame bytes are wrapped using the camera's current preview format and size,
                // then decoded for QR codes inside the top view's scan rect only.
                Camera.Parameters parameters = mLstCameraManager.getCamera().getParameters();
                final YuvImage curImage = new YuvImage(data, parameters.getPreviewFormat(),
                        parameters.getPreviewSize().width, parameters.getPreviewSize().height, null);
                Rect scanRect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
                DecodeResult[] results = MaAnalyzeAPI.decode(curImage, scanRect, new DecodeType[]{DecodeType.QRCODE});

                if (results != null && results.length > 0) {
                    MaScanResult[] scanResults = new MaScanResult[results.length];
                    int resultsIndex = 0;
                    for (DecodeResult decodeResult : results) {
                        scanResults[resultsIndex] = new MaScanResult();
                        // QR results keep the QR type; any other type is reported as PRODUCT.
                        scanResults[resultsIndex].type = decodeResult.resultMaType == ResultMaType.QR ? MaScanType.QR : MaScanType.PRODUCT;
                        scanResults[resultsIndex].text = decodeResult.strCode;
                        ++resultsIndex;
                    }
                    return scanResults;
                }
                return null;
            }
        }).filter(new Func1<MaScanResult[], Boolean>() {
            @Override
            public Boolean call(MaScanResult[] results) {
                // A hit sets the gate false, so the second filter drops further frames; a miss
                // leaves the gate true.
                isRecognizeQREnable = results == null || results.length == 0;
                return results != null && results.length > 0;
            }
        }).subscribeOn(AndroidSchedulers.from(qrDecodeThread.getLooper())).delay(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                Subscription s = decodeSubscription[0];
                if (s != null) {
                    mCompositeSubscription.remove(s);
                }
            }
        }).subscribe(new SubscriberAdapter<MaScanResult[]>() {
            @Override
            public void onNext(MaScanResult[] result) {
                processMaScanResult(result);
            }
        });
        // If the pipeline ended during subscribe, doOnUnsubscribe saw an empty slot and removed
        // nothing, so the check below removes it; otherwise it removes itself when it ends.
        decodeSubscription[0] = subscription;
        mCompositeSubscription.add(subscription);
        if (subscription.isUnsubscribed()) {
            mCompositeSubscription.remove(subscription);
        }
    }

    private void initCamereaListener() {
        // Binds to the surface view and the activity, so initView must run first.
        mLstCameraManager = new LstCameraManager(mSurfaceView, getActivity());

        if (isUseOptimize()) {
            // With the optimized path the engine is set to BAR, and QR codes also get the separate
            // frame-listener decode registered in initView.
            mLstCameraManager.setMaEngineType(BQCCameraParam.MaEngineType.BAR);
        } else {
            mLstCameraManager.setMaEngineType(BQCCameraParam.MaEngineType.DEFAULT);
        }

        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                // The scan region can be computed only once the camera is open.
                processScanRegion(SET_SCAN_REGION);
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            @Override
            public void maResult(final MaScanResult[] results) {
                // Moves engine results to the main thread before they reach the listener; the
                // subscriber receives no onNext.
                mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        processMaScanResult(results);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter()));
            }
        });
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetMaProportion(float v) {
                // Passes the code proportion and average gray level to the top view; the other
                // decode info is ignored.
                mTopView.onGetMaProportion(v);
            }

            @Override
            public void onGetAvgGray(int i) {
                mTopView.onGetAvgGray(i);
            }

            @Override
            public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

            }

            @Override
            public void onGetRecognizeStage(int i) {

            }

            @Override
            public void onGetMaProportionAndSource(float v, int i) {
            }
        });
        // The page name passed here is whatever setPageName stored before onViewCreated.
        mLstCameraManager.startScan();
        mLstCameraManager.setPageName(mPageName);
        mTopView.setSwitchCallback(mLstCameraManager);
    }

    /**
     * Picks one result and forwards it to the host listener.
     */
    private void processMaScanResult(MaScanResult[] results) {
        if (!mEnabled) {
            return;
        }
        // Returns when scanning is disabled or nothing is usable; a null first entry ends
        // processing even if later entries exist.
        if (results == null || results.length == 0 || results[0] == null) {
            return;
        }
        MaScanResult barCodeResult = null;
        MaScanResult qrCodeResult = null;
        // The first non-QR result wins and stops the loop; otherwise the last QR result seen is
        // used. For example, [QR a, PRODUCT b, QR c] gives b, and [QR a, QR c] gives c.
        for (MaScanResult result : results) {
            if (result.type == MaScanType.QR) {
                qrCodeResult = result;
            } else {
                barCodeResult = result;
                break;
            }
        }
        if (null != mOnScannerListener) {
            mOnScannerListener.onGetBarcode(barCodeResult != null ? barCodeResult : qrCodeResult, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs only when the fragment is shown, since a hidden fragment still resumes.
        if (isVisible()) {
            utExtAppear();
        }
        updateRedCount();
    }

    @Override
    public void onDestroy() {
        // Cancels pending pipelines first so no result reaches the listener after destruction. It
        // then stops the animation, unregisters the static frame listener and ends the decode
        // thread.
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        processScanRegion(STOP_SCAN_SCALE_ANIMATION);
        if (listener != null) {
            FrameCallBackManager.UnRegisterDecodeFrameListener(listener);
        }
        if (qrDecodeThread != null) {
            qrDecodeThread.quit();
        }
    }

    @Override
    public void toggle(boolean enabled) {
        enable(enabled);
        if (enabled) {
            processScanRegion(START_SCAN_SCALE_ANIMATION);
        } else {
            processScanRegion(STOP_SCAN_SCALE_ANIMATION);
        }
    }

    /**
     * A missing or non-numeric cache value falls back to 0. For example, "3" shows 3, while a null
     * value becomes the string "null", fails to parse and leaves 0.
     */
    private void updateRedCount() {
            if("goods_delivery".equals(mScene)){
                mMainRedDot.setNum(0);
            }else {
                int currentTaskCount = 0;
                try {
                    currentTaskCount = Integer.parseInt(String.valueOf(MemoryCache.singleInstance().get("currentTaskCount", false)));
                }catch (Exception e){
                }
                mMainRedDot.setNum(currentTaskCount);
            }
    }
}
