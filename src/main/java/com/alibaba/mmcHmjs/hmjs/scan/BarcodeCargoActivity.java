/*
 * Hosts a full-screen barcode and QR scanning page that shows a scanner fragment above a bottom
 * text field where a code can also be typed. Camera scans arrive through the fragment's listener,
 * and typed codes arrive through the done button; both paths reach process, which pauses the
 * camera and hands QR results, or any result when no scan bridge is set, to the first route
 * processor that accepts it. The current fragment decides whether resumeCamera and pauseCamera
 * have any effect, and a subscription set plus an entry timestamp are kept so that onDestroy can
 * cancel pending work and report how long the page was open.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.mmcHmjs.R;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class BarcodeCargoActivity extends AppCompatActivity {
    /**
     * Bundle and intent keys for the scene, business parameters, referring URL, barcode and scan
     * bridge; onCreate reads all of them except the barcode key.
     */
    private final String CONSTANT_SCENE = "scene";
    private final String CONSTANT_PARAMS = "params";
    private final String CONSTANT_REF_URL = "refUrl";
    private final String CONSTANT_BARCODE = "barCode";
    private final String CONSTANT_SCAN_BRIDGE = "scanBridge";
    private String mPageName;
    private String mSpm;
    private BarcodeScannerFragment mScannerFragment;

    /**
     * The fragment last passed to showFragment; resumeCamera and pauseCamera compare it with the
     * scanner fragment before acting.
     */
    private Fragment mCurrentFragment;

    /**
     * Wall-clock time in milliseconds set in onCreate; onDestroy subtracts it to report the time
     * spent on the page.
     */
    private long mEnterTime = 0;
    /**
     * Holds the subscriptions made for each scan result so that onDestroy can cancel any still
     * pending.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * 扫码场景，用于统计
     */
    private String mScene = SCENE_GOODS_DELIVERY;

    private String scanBusinessParamter;

    private String mScanBridge;

    private String mRefUrl;

    private SoftKeyBoardListener mSoftKeyBoardListener;

    /**
     * 商品调拨场景
     */
    private boolean exchangeGoodsScanCode;

    //任务录入
    public static final String SCENE_TASK_INPUT = "task_input";
    //货品调拨
    public static final String SCENE_GOODS_DELIVERY = "goods_delivery";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen flags are set before super.onCreate and setContentView, so the window is
        // laid out without a status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // When state is restored, the scene falls back to the task-input scene, and the
            // goods-exchange flag becomes true whenever that scene is non-empty; on a fresh start
            // the flag stays false.
            mScene = savedInstanceState.getString(CONSTANT_SCENE, SCENE_TASK_INPUT);
            exchangeGoodsScanCode = !TextUtils.isEmpty(mScene);
            scanBusinessParamter = savedInstanceState.getString(CONSTANT_PARAMS);
            mRefUrl = savedInstanceState.getString(CONSTANT_REF_URL);
            mScanBridge = savedInstanceState.getString(CONSTANT_SCAN_BRIDGE);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mRefUrl = intent.getStringExtra(CONSTANT_REF_URL);
                mScanBridge = intent.getStringExtra(CONSTANT_SCAN_BRIDGE);
                String scene = intent.getStringExtra(CONSTANT_SCENE);
                if (!TextUtils.isEmpty(scene)) {
                    mScene = scene;
                }
            }

        }
        mPageName = "Page_LSTSaomagou_saomajiagou";
        mSpm = "a26eq.11423468";

         // The scene event is only sent when the exchange flag is true, which the code sets only
         // on the restored-state path.
         if (exchangeGoodsScanCode) {

             LstTracker.newCustomEvent(getPageName()).control("scene").
                     property("scene", mScene).send();
        }


        setContentView(R.layout.activity_barcode_cargo);

        mEnterTime = System.currentTimeMillis();

        // Slides the bottom editor upward from one of its own heights below its place to its
        // resting position, taking 600 ms after a 300 ms delay.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);

        translateAnim.setDuration(600);
        translateAnim.setStartOffset(300);
        View vEditor = findViewById(R.id.layout_editor);
        vEditor.startAnimation(translateAnim);

        // The scanner fragment receives the exchange flag, scene, page name and spm before it is
        // added, so it has them when it starts.
        mScannerFragment = new BarcodeScannerFragment();
        mScannerFragment.setExchange(exchangeGoodsScanCode);
        mScannerFragment.setScene(mScene);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.commitAllowingStateLoss();

        mScannerFragment.setPageName(getPageName());
        mScannerFragment.setSpm(getSpm());
        mScannerFragment.setScanBarcodeScene(exchangeGoodsScanCode);
        mScannerFragment.setOnScannerListener(new BarcodeScannerFragment.OnScannerListener() {
            @Override
            public void onGetBarcode(final MaScanResult result, boolean isManualInput) {

                // Results with no text are dropped before any tracking or processing happens.
                if (result == null || TextUtils.isEmpty(result.text)) {
                    return;
                }

                // For a camera scan, the bottom input is emptied and loses focus, so stale typed
                // text is not left beside the new result.
                if (!isManualInput) {
                    //这里将底部输入框的文字清空
                    EditText barcodeView = (EditText) findViewById(R.id.et_barcode);
                    barcodeView.setText("");
                    barcodeView.clearFocus();
                }
                if (result.type != null) {
                    // Any non-null type other than QR is reported as goodsbarcode; a result with a
                    // null type is not tracked at all.
                    String type = "goodsbarcode";
                    if (result.type == MaScanType.QR) {
                        type = "qrcode";
                    }
                    LstTracker.newClickEvent(BarcodeCargoActivity.this.getPageName())
                            .control("scan")
                            .property("type", type)
                            .property("result", result.text).send();
                }

                final boolean finalIsManualInput = isManualInput;
                // Processing is wrapped in an Observable subscribed on the main thread, and the
                // subscription is kept in the composite set so onDestroy can cancel it.
                mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        process(result, finalIsManualInput);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberAdapter<Object>()));
            }

            @Override
            public void onBackPressed() {
                BarcodeCargoActivity.this.onBackPressed();
            }
        });
        // The fragment was just constructed, so the add branch runs; it is placed in the scanner
        // container under the tag "scan" and then shown.
        if (!mScannerFragment.isAdded()) {
            addTabFragmentAndShow(mScannerFragment, "scan");
        } else {
            showFragment(mScannerFragment);
        }

        initBottom();
        initSoftKeyBoardChangeListener();
    }

    /**
     * Builds a new list on each call; only the QR route processor is registered, so it alone
     * decides whether a result is handled.
     */
    private List<MaProcessor> getMaProcessors(){
        List<MaProcessor> maProcessors = new ArrayList<>();
        maProcessors.add(new QRMaRouteProcessor());
        return maProcessors;
    }

    private void addTabFragmentAndShow(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container_scanner,
                fragment, tag).commitAllowingStateLoss();
        showFragment(fragment);
    }

    /**
     * Shows the given fragment and hides the previous one in a single transaction, then records it
     * as current; if it implements FeatureSwitcher, it is switched on after the commit is
     * requested.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(fragment);
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            ft.hide(mCurrentFragment);
        }
        mCurrentFragment = fragment;
        ft.commitAllowingStateLoss();
        if (mCurrentFragment != null && mCurrentFragment instanceof FeatureSwitcher) {
            ((FeatureSwitcher) mCurrentFragment).toggle(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the scanner each time the activity returns to the foreground, undoing the
        // pause made when a result was processed.
        resumeSaoma();
    }

    private void process(MaScanResult result, boolean isManualInput) {

        // The camera is paused before the null check, so even a null result stops scanning until
        // the next resume.
        pauseCamera();

        if (result == null) {
            return;
        }
        // A QR result, or any result when no scan bridge was supplied, goes to the first processor
        // whose canHandle accepts it; the loop stops at that processor, so at most one processor
        // runs.
        if (result.type == MaScanType.QR || TextUtils.isEmpty(mScanBridge)) {
            List<MaProcessor> maProcessors = this.getMaProcessors();
            for (MaProcessor processor : maProcessors) {
                if(processor.canHandle(result)){
                    processor.process(result);
                    break;
                }
            }

        }else{
            String barCode = result.text;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        Map<String, String> prop = new HashMap<String, String>();
        // Elapsed seconds use integer division; for example, 125400 ms on the page is reported as
        // "125s".
        prop.put("time", (System.currentTimeMillis() - mEnterTime) / 1000 + "s");
        LstTracker.newCustomEvent(BarcodeCargoActivity.this.getPageName())
                .control("scan").properties(prop).send();
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initBottom() {
        // The done button starts disabled and the clear icon hidden, matching the empty input; the
        // text watcher keeps both in step after that.
        findViewById(R.id.btn_done).setEnabled(false);
        findViewById(R.id.iv_clean).setVisibility(View.GONE);

        final EditText editText = (EditText) findViewById(R.id.et_barcode);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEmpty = TextUtils.isEmpty(editable.toString());
                findViewById(R.id.btn_done).setEnabled(!isEmpty);
                findViewById(R.id.iv_clean).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text becomes a PRODUCT-type result and is processed directly with
                // isManualInput false, bypassing the scanner listener and its tracking.
                String barcode = editText.getText().toString();
                if (!TextUtils.isEmpty(barcode)) {
                    MaScanResult result = new MaScanResult();
                    result.type = MaScanType.PRODUCT;
                    result.text = barcode;
                    process(result, false);
                }

                // The keyboard is hidden whether or not any text was submitted.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        findViewById(R.id.iv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    private void initSoftKeyBoardChangeListener() {
        mSoftKeyBoardListener = new SoftKeyBoardListener(this);
        mSoftKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            // The btn_local view is hidden while the soft keyboard is open and shown again when it
            // closes.
            @Override
            public void keyBoardShow(int height) {
                findViewById(R.id.btn_local).setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                findViewById(R.id.btn_local).setVisibility(View.VISIBLE);
            }
        });
    }

    private void resumeSaoma() {
        resumeCamera();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void resumeCamera() {
        // Only acts when the scanner fragment is the current one, so the call does nothing if
        // another fragment is showing.
        if (mCurrentFragment == mScannerFragment) {
            mScannerFragment.enable(true);
        }
    }

    public void pauseCamera() {
        // Mirrors resumeCamera: the scanner is disabled only while it is the current fragment.
        if (mCurrentFragment == mScannerFragment) {
            mScannerFragment.enable(false);
        }
    }

    public String getSpm() {
        return mSpm;
    }

    public String getPageName() {
        return mPageName;
    }
}
