/*
 * Shows a camera preview that reads barcodes and QR codes and hands one chosen result to an
 * OnScannerListener. onViewCreated calls initView, which binds the views, places the tip, updates
 * the cart badge, subscribes to cart events and may register a frame listener. It then calls
 * initCamereaListener, which creates LstCameraManager: its open callback sets the scan region, and
 * its result callback feeds processMaScanResult. When the "optimize" A/B variation is on, frames
 * the engine left undecoded are decoded again for QR on a HandlerThread. mEnabled and
 * isRecognizeQREnable gate delivery, and all subscriptions are released in onDestroy. The setters
 * must run before the view is created, since initView and the first appear event read their
 * values.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ali.user.mobile.utils.ScreenUtil;
import com.alibaba.lst.business.Router;
import com.alibaba.lst.business.events.CartAmountChangedEvent;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.mmcHmjs.hmjs.scan.FeatureSwitcher;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.user.UserPreferences;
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
     * Holds the cart-event, QR-decode and result-delivery subscriptions so that onDestroy can
     * cancel them all at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Null until setOnScannerListener runs; processMaScanResult checks it for null, but the
     * back-button click calls it directly.
     */
    private OnScannerListener mOnScannerListener;
    private ToolScanTopView mTopView;
    private APTextureView mSurfaceView;
    private BadgeView mMainRedDot;
    private LstCameraManager mLstCameraManager;

    /**
     * mEnabled decides whether processMaScanResult forwards anything at all. isRecognizeQREnable
     * gates the extra QR pass and is switched off after that pass finds a code, until enable(true)
     * sets it again.
     */
    private boolean mEnabled = true;
    private boolean isRecognizeQREnable = true;

    private ScanRayView mScanRayView;
    /**
     * Picks between the full-screen ray view and the framed top view, both for layout and for the
     * scan rectangle.
     */
    private static boolean FULL_SCREEN_SCAN = checkToggleFullScreenScan();

    /**
     * Message codes understood only by processScanRegion.
     */
    private static final int START_SCAN_SCALE_ANIMATION = 0x1;
    private static final int STOP_SCAN_SCALE_ANIMATION = 0x2;
    private static final int SCAN_ANIMATION_VIEW_INIT = 0x3;
    private static final int SET_SCAN_REGION = 0x4;

    private String mPageName;
    private String mSpm;
    private boolean isScanOtherBusinessBarcode;
    private boolean exchange;
    /**
     * Created lazily by the first processDecodeQr call and quit in onDestroy; volatile because it
     * is read and written from different callbacks.
     */
    private volatile HandlerThread qrDecodeThread;
    /**
     * Kept only so onDestroy can unregister it; stays null unless isUseOptimize was true in
     * initView.
     */
    private FrameCallBackManager.IDecodeFrameListener listener;

    private static boolean checkToggleFullScreenScan() {
        return false;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    /**
     * Runs one scan-region action chosen by the code; unknown codes do nothing.
     */
    private void processScanRegion(int type) {
        switch (type) {
            case START_SCAN_SCALE_ANIMATION:
                if (FULL_SCREEN_SCAN) {
                    if (mScanRayView != null) {
                        mScanRayView.startScaleAnimation();
                    }
                }
                break;
            case STOP_SCAN_SCALE_ANIMATION:
                if (FULL_SCREEN_SCAN) {
                    if (mScanRayView != null) {
                        mScanRayView.stopScaleAnimation();
                    }
                }
                break;
            // Dereferences both views without null checks, so it may run only after initView has
            // bound them.
            case SCAN_ANIMATION_VIEW_INIT:
                mScanRayView.setVisibility(FULL_SCREEN_SCAN ? View.VISIBLE : View.GONE);
                mTopView.setVisibility(FULL_SCREEN_SCAN ? View.GONE : View.VISIBLE);
                break;
            // Reached from the camera-open callback. The animation is posted with runOnUiThread so
            // that it starts on the main thread, whichever thread delivers the callback.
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
                    Rect screenRect = new Rect(0, 0, mScanRayView.getHeight(), mScanRayView.getWidth());
                    mLstCameraManager.setScanRect(screenRect);
                    mLstCameraManager.setFocusArea(screenRect);
                } else {
                    // In framed mode the scan rectangle comes from the top view's frame, mapped
                    // against the camera and the current surface size, so the surface must already
                    // be laid out.
                    Rect scanRect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
                    mTopView.onStartScan();
                    mLstCameraManager.setScanRect(scanRect);
                    mTopView.attachCameraManagerAndActivity(mLstCameraManager, getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The appear event fires here, so setPageName and setExchange must come before the view is
        // created.
        View view = inflater.inflate(R.layout.new_barcode_scanner, container, false);
        utExtAppear();
        return view;
    }

    /**
     * Read only in initView, so it takes effect only when set before onViewCreated.
     */
    public void setScanBarcodeScene(boolean scanOtherBusinessBarcode) {
        isScanOtherBusinessBarcode = scanOtherBusinessBarcode;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, because initCamereaListener passes mSurfaceView to the camera
        // manager and uses mTopView.
        initView(view);
        initCamereaListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding sends ON_PAUSE then ON_STOP, and showing sends ON_START then ON_RESUME, which
        // mirrors activity lifecycle order. The cast requires the host context to be a
        // LifecycleOwner, otherwise it throws.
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
     * Builds the control name from the page name and a suffix; for example, page "p" gives
     * "p_saotiaoma_appear", or "p_exchange_appear" once setExchange(true) has been called.
     */
    private void utExtAppear() {
        if (!exchange) {
            LstTracker.newCustomEvent(mPageName)
                    .control(mPageName + "_saotiaoma_appear").send();
        } else {
            LstTracker.newCustomEvent(mPageName)
                    .control(mPageName + "_exchange_appear").send();
        }
    }

    /**
     * Wraps the given listener in a forwarding object; a null argument fails only when a callback
     * fires.
     */
    public void setOnScannerListener(final OnScannerListener listener) {
        mOnScannerListener = new OnScannerListener() {
            @Override
            public void onGetBarcode(MaScanResult result, boolean manual) {
                listener.onGetBarcode(result, manual);
            }

            @Override
            public void onBackPressed() {
                listener.onBackPressed();
            }
        };
    }

    /**
     * Sets both gates together. Re-enabling restarts the scan; disabling stops nothing in the
     * camera and only drops results and skips the QR pass.
     */
    public void enable(boolean enable) {
        mEnabled = enable;
        isRecognizeQREnable = enable;

        if (enable) {
            if (mLstCameraManager != null) {
                mLstCameraManager.restartScan();
            }
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;
    }

    public void setSpm(String spm) {
        mSpm = spm;
    }

    private void updateRedCount() {
        // The stored cart-kind count, defaulting to 0 when none is saved.
        int num = UserPreferences.readInteger("badge_shopCartKinds", 0);
        mMainRedDot.setNum(num);
    }

    private void initView(View view) {
        mSurfaceView = view.findViewById(R.id.surfaceView);
        mTopView = view.findViewById(R.id.top_view);

        mMainRedDot = view.findViewById(R.id.iv_shopping_list_num);
        mScanRayView = view.findViewById(R.id.scan_full_ray_view);
        updateRedCount();

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnScannerListener.onBackPressed();
            }
        });

        // Full-screen mode puts the tip 20dp below the cart icon in the root view, which must
        // therefore be a RelativeLayout. Framed mode aligns the tip to the bottom of the ray view
        // inside scan_container, and the -20dp bottom margin pushes it 20dp past that edge.
        if (FULL_SCREEN_SCAN) {
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.layout_barcode_scanner_tip, mTopView, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_shopping_list);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = ScreenUtil.dip2px(getContext(), 20);
            ((RelativeLayout) view).addView(tipView, layoutParams);
        } else {
            View tipView = LayoutInflater.from(getContext()).inflate(R.layout.layout_barcode_scanner_tip, mTopView, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.scan_ray_view);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = ScreenUtil.dip2px(getContext(), -20);
            ((ViewGroup) mTopView.findViewById(R.id.scan_container)).addView(tipView, layoutParams);
        }


        view.findViewById(R.id.iv_shopping_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LstTracker.newClickEvent(mPageName)
                        .spm(mSpm + ".click_cart_botton.1").control("click_cart_botton").send();
                ServiceManager.require(Router.class).gotoCartList(BarcodeScannerFragment.this.getContext());
            }
        });

        registerEventListener();
        // INVISIBLE rather than GONE, so the cart icon and badge keep their space in the layout.
        if (isScanOtherBusinessBarcode) {
            view.findViewById(R.id.iv_shopping_list).setVisibility(View.INVISIBLE);
            mMainRedDot.setVisibility(View.INVISIBLE);
        }
        processScanRegion(SCAN_ANIMATION_VIEW_INIT);

        // With the optimized engine, any frame the engine returns with a null or empty result is
        // sent to processDecodeQr for a QR-only retry.
        if (isUseOptimize()) {
            listener = new FrameCallBackManager.IDecodeFrameListener() {
                @Override
                public void onBeforeFrameDecode(byte[] frame, String previewFormat, int frameWidth, int frameHeight, int scaleRatio) {

                }

                @Override
                public void onAfterFrameDecode(byte[] frame, String previewFormat, int frameWidth, int frameHeight, int scaleRatio, DecodeResult[] maResult) {
                    if (maResult == null || maResult.length == 0) {
                        processDecodeQr(frame);
                    }
                }
            };
            FrameCallBackManager.RegisterDecodeFrameListener(listener);
        }
    }

    /**
     * Runs a one-shot pipeline for a single frame: skip it if the camera or its parameters are
     * missing, or if the QR gate is off. Otherwise wrap the bytes as a YuvImage using the preview
     * format and size, decode only QRCODE inside the framed scan rectangle, and deliver any hits
     * to processMaScanResult on the main thread after a 200 ms delay.
     */
    private void processDecodeQr(final byte[] frame) {
        if (qrDecodeThread == null) {
            qrDecodeThread = new HandlerThread("qrDecodeThread");
            qrDecodeThread.start();
        }

        // A one-element array lets the doOnUnsubscribe callback reach the subscription, which is
        // only known after subscribe returns.
        final Subscription[] decodeSubscription = new Subscription[1];
        Subscription subscription = Observable.just(frame)
                .filter(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] datas) {
                        return mLstCameraManager != null && mLstCameraManager.getCamera() != null
                                && mLstCameraManager.getCamera().getParameters() != null;
                    }
                })
                .filter(new Func1<byte[], Boolean>() {
                    @Override
                    public Boolean call(byte[] datas) {
                        return isRecognizeQREnable;
                    }
                })
                .map(new Func1<byte[], MaScanResult[]>() {
                    @Override
                    public MaScanResult[] call(byte[] datas) {
                        final Camera.Parameters parameters = mLstCameraManager.getCamera().getParameters();
                        final YuvImage yuv = new YuvImage(datas, parameters.getPreviewFormat(), parameters.getPreviewSize().width, parameters.getPreviewSize().height, null);
                        Rect rect = mTopView.getScanRect(mLstCameraManager.getCamera(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
                        DecodeResult[] maResults = MaAnalyzeAPI.decode(yuv, rect, new DecodeType[]{DecodeType.QRCODE});
                        if (maResults != null && maResults.length > 0) {
                            MaScanResult[] scanResults = new MaScanResult[maResults.length];
                            int index = 0;
                            for (DecodeResult it : maResults) {
                                scanResults[index] = new MaScanResult();
                                // Every decoded code that is not QR is labelled PRODUCT, so
                                // processMaScanResult would prefer it over QR entries.
                                scanResults[index].type = it.resultMaType == ResultMaType.QR ? MaScanType.QR : MaScanType.PRODUCT;
                                scanResults[index].text = it.strCode;
                                index++;
                            }
                            return scanResults;
                        }
                        return null;
                    }
                }).filter(new Func1<MaScanResult[], Boolean>() {
                    @Override
                    public Boolean call(MaScanResult[] scanResults) {
                        // A hit turns the gate off, so frames already queued and later frames skip
                        // decoding until enable(true) is called.
                        isRecognizeQREnable = scanResults == null || scanResults.length == 0; //disable decode QR if result's not empty
                        return scanResults != null && scanResults.length > 0;
                    }
                })
                .subscribeOn(AndroidSchedulers.from(qrDecodeThread.getLooper()))
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        Subscription s = decodeSubscription[0];
                        if (s != null) {
                            mCompositeSubscription.remove(s);
                        }
                    }
                })
                .subscribe(new SubscriberAdapter<MaScanResult[]>() {
                    @Override
                    public void onNext(MaScanResult[] maScanResults) {
                        processMaScanResult(maScanResults);
                    }
                });
        decodeSubscription[0] = subscription;
        mCompositeSubscription.add(subscription);
        // If the chain ended before it was added, its doOnUnsubscribe ran while the array was
        // still empty, so it is removed here to keep the composite from collecting finished
        // subscriptions.
        if (subscription.isUnsubscribed()) {
            mCompositeSubscription.remove(subscription);
        }
    }

    private boolean isUseOptimize() {
        // The method returns true only when the "optimize" variation exists and its value is the
        // string "true"; a missing variation, or the default "false", gives false.
        Variation optimize = UTABTest.activate("lst_saoma_scan_opt_test", "optimize").getVariation("optimize");
        if (optimize != null) {
            String val = optimize.getValueAsString("false");
            return TextUtils.equals(val, "true");
        }

        return false;
    }

    private void registerEventListener() {
        //handle cartAmountChange event
        mCompositeSubscription.add(
                EasyRxBus.get(CartAmountChangedEvent.class)
                        .subscribe(new SubscriberAdapter<CartAmountChangedEvent>() {
                            @Override
                            public void onNext(CartAmountChangedEvent cartAmountChangedEvent) {
                                super.onNext(cartAmountChangedEvent);
                                updateRedCount();
                            }
                        })
        );
    }

    private void initCamereaListener() {
        // The engine is BAR when the optimize variation is on and DEFAULT otherwise; the extra QR
        // pass in processDecodeQr runs only in the BAR case.
        mLstCameraManager = new LstCameraManager(mSurfaceView, getActivity());
        if (isUseOptimize()) {
            mLstCameraManager.setMaEngineType(BQCCameraParam.MaEngineType.BAR);
        } else {
            mLstCameraManager.setMaEngineType(BQCCameraParam.MaEngineType.DEFAULT);
        }
        mLstCameraManager.setCameraListener(new LstCameraManager.LstCameraOpenListener() {
            @Override
            public void onCamera() {
                processScanRegion(SET_SCAN_REGION);
            }
        });
        mLstCameraManager.setOnLstMaResultListener(new LstCameraManager.LstMaResultListener() {
            @Override
            public void maResult(final MaScanResult[] result) {
                // Wraps the result in an Observable that never emits and runs on the main thread,
                // so processMaScanResult always executes there. Adding it to the composite lets
                // onDestroy drop deliveries that are still pending.
                mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        processMaScanResult(result);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }
                }));
            }
        });
        // Only the code proportion and average gray reach the top view; the other decode callbacks
        // are ignored.
        mLstCameraManager.setOnMaSDkDecodeInfo(new IOnMaSDKDecodeInfo() {
            @Override
            public void onGetWhetherFrameBlur(float maxFreqIntensity, float burryThresh, boolean needTapFocus) {

            }

            @Override
            public void onGetMaProportionAndSource(float maProportion, int dataSource) {

            }

            @Override
            public void onGetMaProportion(float maProportion) {
                mTopView.onGetMaProportion(maProportion);
            }

            @Override
            public void onGetRecognizeStage(int recognizeStage) {

            }

            @Override
            public void onGetAvgGray(int avgGray) {
                mTopView.onGetAvgGray(avgGray);
            }
        });
        mLstCameraManager.startScan();
        mLstCameraManager.setPageName(mPageName);
        mTopView.setSwitchCallback(mLstCameraManager);
    }

    /**
     * Delivers at most one result, always marked as not manual. Null, empty, or a null first entry
     * delivers nothing. For [QR a, QR b] the loop sends b, the last QR seen; for [QR a, PRODUCT c,
     * QR d] it stops at c and sends c.
     */
    private void processMaScanResult(MaScanResult[] result) {
        if (!mEnabled) {
            return;
        }
        if (result == null || result.length <= 0 || result[0] == null) {
            return;
        }

        //优先寻找条形码，如果找不到用二维码代替
        MaScanResult barCode = null;
        MaScanResult qrCode = null;
        for (MaScanResult it : result) {
            if (it.type != MaScanType.QR) {
                barCode = it;
                break;
            }

            qrCode = it;
        }

        if (mOnScannerListener != null) {
            mOnScannerListener.onGetBarcode(barCode != null ? barCode : qrCode, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            utExtAppear();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels subscriptions first so that no pending result reaches the listener, then stops
        // the animation, unregisters the frame listener and quits the decode thread.
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        processScanRegion(STOP_SCAN_SCALE_ANIMATION);

        if (listener != null)
            FrameCallBackManager.UnRegisterDecodeFrameListener(listener);
        if (qrDecodeThread != null)
            qrDecodeThread.quit();
    }

    @Override
    public void toggle(boolean enable) {
        enable(enable);
        if (enable) {
            processScanRegion(START_SCAN_SCALE_ANIMATION);
        } else {
            processScanRegion(STOP_SCAN_SCALE_ANIMATION);
        }
    }

    /**
     * The fragment itself always passes false as isFromAlbum.
     */
    public interface OnScannerListener {
        void onGetBarcode(MaScanResult maScanResult, boolean isFromAlbum);

        void onBackPressed();
    }

}
