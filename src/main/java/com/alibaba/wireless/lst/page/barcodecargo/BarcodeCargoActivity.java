/*
 * Runs a scan-to-purchase screen. A camera hit, an album picture or a barcode typed into the edit
 * box becomes a scan result, which is checked against the current bottom tab's allowed code types.
 * It is then routed to an outside page, to the tab's own page, or to an in-place product popup.
 * The bottom tab layout decides which fragment fills the scanner container, and
 * updateBottomSceneTab must set mCurrentScene before changeTabFragment reads it. mCurrentScene,
 * currentFragment and popupBarcode are shared state read by the type filter, camera resume and
 * duplicate checks. The TinyUI receiver, WindVane listener and Rx subscriptions set up in onCreate
 * are released in onDestroy.
 */
package com.alibaba.wireless.lst.page.barcodecargo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.BaseActivity;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.imagebrowser.ImageBrowser;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.AnimationHelper;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.BarcodeScannerFragment;
import com.alibaba.wireless.lst.page.barcodecargo.scanner.BarcodeTabLayout;
import com.alibaba.mmcHmjs.hmjs.scan.FeatureSwitcher;
import com.alibaba.mmcHmjs.hmjs.scan.SoftKeyBoardListener;
import com.alibaba.wireless.lst.tinyui.TinyUI;
import com.alibaba.wireless.lst.tinyui.container.TinyUIFragment;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.permission.MMCPermissionUtil;
import com.alibaba.wireless.util.permission.PermissionCallback;
import com.alibaba.wireless.util.permission.PermissionType;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.orange.OrangeConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lst.wireless.alibaba.com.cart.AddCartEvent;
import lst.wireless.alibaba.com.cart.ui.AddToCargoAnimHelp;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BarcodeCargoActivity extends BaseActivity {

    /**
     * Request code passed to the image browser and matched in onActivityResult to pick up the
     * chosen album photo.
     */
    private static final int REQUEST_LOCAL_PHOTO = 0x8979;
    public static final String PAGE_REPLENISHMENT_URL = "https://market.shop.example/app/lst-app/scan-code-purchase/pages/index";

    /**
     * The POP_ values are read from the remote config namespace lst_barcode_cargo once, when the
     * class initialises, each falling back to the given default; because they are static, a later
     * config change does not reach these fields.
     */
    private static String POP_GIF = OrangeConfig.getInstance()
            .getConfig("lst_barcode_cargo", "pop_gif",
                    "https://img.cdn.example/tfs/pop-gif-140-130.png?getAvatar=0");
    private static String POP_JPG = OrangeConfig.getInstance()
            .getConfig("lst_barcode_cargo", "pop_jpg",
                    "https://img.cdn.example/tfs/pop-jpg-139-130.png");
    private static String POP_CLOSE = OrangeConfig.getInstance().getConfig("lst_barcode_cargo", "pop_close", "false");
    private static String POP_NAV = OrangeConfig.getInstance()
            .getConfig("lst_barcode_cargo", "pop_nav",
                    "https://m.collect.example/rbx-task/price-collect-detail.html?wh_weex=true&__existtitle__=true&statusbar_mode=white");

    /**
     * Also reached from JSEventListener, through the weak activity reference, to switch tabs from
     * web content.
     */
    private BarcodeTabLayout tabLayout;
    /**
     * One scanner instance serves every tab whose scene starts with "scan" or equals "barter";
     * changeTabFragment adds it to the container at most once, under the first such scene's tag.
     */
    private BarcodeScannerFragment scannerFragment;
    /**
     * Tab chosen last, set only by updateBottomSceneTab; while it is null the type filter accepts
     * every code and dispathBarcode can only use the launch refUrl.
     */
    private BarcodeTabLayout.TabInfo mCurrentScene;
    /**
     * Created for the first product popup and reused afterwards; later barcodes reach it as a
     * TinyUI event instead of a new fragment.
     */
    private Fragment mNewPopup;
    private View mHistory;
    /**
     * Passed to the scanner, and stops keyBoardHide from making the history button visible again.
     */
    private boolean exchangeGoodsScanCode;

    private String scene;
    /**
     * When refUrl is set, every dispatched barcode goes to that page with these params appended,
     * ahead of any tab-specific handling.
     */
    private String scanBusinessParamter;
    private String refUrl;

    /**
     * Last tab view selected other than the "more" tab.
     */
    private View preTabExludeMoreToolTab;

    private String taskId;

    private String mPageName;
    private String mSpm;

    /**
     * Fragment now shown in the scanner container; resumeCamera re-enables scanning only while
     * this is the scanner fragment.
     */
    private Fragment currentFragment;


    private SoftKeyBoardListener mSoftKeyBoardListener;


    /**
     * Decides whether the floating pop appears, and only on the comparePrice tab.
     */
    private boolean showPopup;
    private TUrlImageView popImg;
    private TextView popTxt;

    /**
     * Barcode bound to the visible product popup, null while it is hidden; while non-empty, QR
     * results are dropped and a repeat of the same barcode is ignored.
     */
    private String popupBarcode;

    /**
     * scene, params and refUrl are read both from saved state and from the launch URI query;
     * barCode names both the launch extra and the query parameter added to outgoing navigation.
     */
    private final String CONSTANT_SCENE = "scene";
    private final String CONSTANT_PARAMS = "params";
    private final String CONSTANT_REF_URL = "refUrl";
    private final String CONSTANT_BARCODE = "barCode";
    private final String CONSTANT_FROM_SCENE = "fromScene";

    public String getActivityTaskId() {
        return taskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored state turns on exchange mode for any non-empty scene, whereas a fresh start
        // requires the scene to be exactly "barter".
        if (savedInstanceState != null) {
            scene = savedInstanceState.getString(CONSTANT_SCENE, "");
            exchangeGoodsScanCode = !TextUtils.isEmpty(scene);
            scanBusinessParamter = savedInstanceState.getString(CONSTANT_PARAMS);
            refUrl = savedInstanceState.getString(CONSTANT_REF_URL);

        } else {
            Intent intent = getIntent();
            // Only a launch URI configures the page; without one, scene, params and refUrl stay
            // null.
            if (intent.getData() != null) {
                Uri data = intent.getData();
                scene = data.getQueryParameter(CONSTANT_SCENE);
                // A non-empty scanBridge parameter with no scene parameter selects the
                // scanForResult scene; a scene parameter that is present, even empty, is kept as
                // is.
                if (scene == null && !TextUtils.isEmpty(data.getQueryParameter("scanBridge"))) {
                    scene = "scanForResult";
                }

                exchangeGoodsScanCode = TextUtils.equals("barter", scene);
                scanBusinessParamter = data.getQueryParameter(CONSTANT_PARAMS);
                refUrl = data.getQueryParameter(CONSTANT_REF_URL);
            }
        }


        // Fixed tracking page name and spm base; the tracking calls below and both getters read
        // these, so they return null before this point.
        mPageName = "Page_LSTSaomagou_saomajiagou";
        mSpm = "a21b01.11423468";
        if (exchangeGoodsScanCode) {
            LstTracker.newCustomEvent(getPageName())
                    .control(CONSTANT_SCENE)
                    .property(CONSTANT_SCENE, scene)
                    .send();
        }

        setContentView(R.layout.activity_barcode_cargo);
        popImg = (TUrlImageView) findViewById(R.id.scan_code_float_pop_img);
        popTxt = (TextView) findViewById(R.id.scan_code_float_pop_img_txt);
        mEnterTime = System.currentTimeMillis();

        // Sizes the popup container to 60% of screen height; a 2000 px tall screen gives 1200 px,
        // and the int cast drops any fraction.
        ViewGroup.LayoutParams lp = findViewById(R.id.new_layout_container).getLayoutParams();
        lp.height = (int) (ScreenUtil.getScreenHeight(this) * 0.6f);
        findViewById(R.id.new_layout_container).setLayoutParams(lp);

        // The close button, its touch area and the resume button all call resumeSaoma, so each
        // hides the popup and restarts the camera.
        findViewById(R.id.close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeSaoma();
            }
        });
        findViewById(R.id.close_popup_touch_delegate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeSaoma();
            }
        });
        findViewById(R.id.scan_code_resume_saoma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeSaoma();
            }
        });

        mHistory = findViewById(R.id.btn_history);
        mHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(mPageName)
                        .spm(mSpm + ".ClickHistory.1")
                        .control("ClickHistory")
                        .send();

                Nav.from(BarcodeCargoActivity.this)
                        .to(Uri.parse("router://turbox?tx_id=bar_history"));
            }
        });
        // Slides the editor bar from one of its own heights below its place up to its place, over
        // 600 ms after a 300 ms delay.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setDuration(600);
        translateAnimation.setStartOffset(300);
        findViewById(R.id.layout_editor).startAnimation(translateAnimation);
        // The scanner is configured here but joins the container only when changeTabFragment runs
        // for a scanning scene.
        scannerFragment = new BarcodeScannerFragment();
        scannerFragment.setExchange(exchangeGoodsScanCode);
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
        scannerFragment.setPageName(getPageName());
        scannerFragment.setSpm(getSpm());
        scannerFragment.setScanBarcodeScene(exchangeGoodsScanCode);
        scannerFragment.setOnScannerListener(new BarcodeScannerFragment.OnScannerListener() {
            @Override
            public void onGetBarcode(final MaScanResult result, final boolean isUserInput) {

                // Results with empty text are dropped without re-enabling the scanner.
                if (TextUtils.isEmpty(result.text)) {
                    return;
                }

                // A camera result, as opposed to typed input, empties the manual entry box and
                // removes its focus.
                if (!isUserInput) {
                    EditText editText = ((EditText) findViewById(R.id.et_barcode));
                    editText.setText("");
                    editText.clearFocus();

                }

                // Tracking labels QR results "qrcode" and every other typed result "goodsbarcode";
                // results with a null type are not tracked.
                if (result.type != null) {
                    String type = result.type == MaScanType.QR ? "qrcode" : "goodsbarcode";
                    LstTracker.newClickEvent(BarcodeCargoActivity.this.getPageName())
                            .control("scan")
                            .property("type", type)
                            .property("result", result.text)
                            .send();
                }

                // The scene check and processing run in an Observable subscribed on the main
                // thread and held in mCompositeSubscription, which onDestroy unsubscribes. A code
                // type the current tab does not accept re-enables the scanner for another try
                // instead of being processed.
                mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        if (isNotInCurrentSceneMaType(result)) {
                            //扫到不符合当前场景的码，重新打开
                            scannerFragment.enable(true);
                            return;
                        }
                        process(result, isUserInput);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                       .subscribe(new SubscriberAdapter<Object>()));
            }

            @Override
            public void onBackPressed() {
                BarcodeCargoActivity.this.onBackPressed();
            }
        });

        // No tab has been selected yet, so mCurrentScene is null and a barCode extra is acted on
        // only when refUrl is set.
        Intent intent = getIntent();
        if (intent != null) {
            String barcode = intent.getStringExtra(CONSTANT_BARCODE);
            if (!TextUtils.isEmpty(barcode)) {
                dispathBarcode(barcode, false);
            }
        }
        findViewById(R.id.btn_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three texts are the permission rationale: why storage access is needed, the
                // prompt title, and the message shown after a refusal with the path to enable it.
                JSONObject rightsExplain = new JSONObject();
                rightsExplain.put("descContent", "为了识别相册中的物品图片、图形码需要开启您的存储权限");
                rightsExplain.put("explainTitle", "请打开存储权限");
                rightsExplain.put("explainContent", "您已拒绝授予应用存储权限，可能会造成识别相册图片、图形码等功能不可用。\n\n如需使用，您可以通过以下路径开启权限：");
                // Both storage permissions are requested. Only on grant does the album open,
                // limited to one picture, with the result coming back through onActivityResult; a
                // refusal does nothing further.
                MMCPermissionUtil.requestPermission(BarcodeCargoActivity.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        PermissionType.PHOTO.getAuthType(),
                        rightsExplain,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                LstTracker.newClickEvent(getPageName())
                                    .spm(getSpm() + ".upload_photo.1")
                                    .control("upload_photo")
                                    .send();

                                ImageBrowser.show(BarcodeCargoActivity.this, 1, REQUEST_LOCAL_PHOTO);
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
            }
        });

        // Each add-to-cart event animates from the product's start point carried in the event to
        // the shopping-list icon's window position.
        EasyRxBus.with(this)
                 .subscribe(AddCartEvent.class, new SubscriberAdapter<AddCartEvent>() {
                     @Override
                     public void onNext(AddCartEvent o) {
                         super.onNext(o);

                         final int[] startLocation = new int[] {o.startX, o.startY};//一个商品View的起始位置
                         int[] endLocation = new int[2];
                         findViewById(R.id.iv_shopping_list).getLocationInWindow(endLocation);
                         AddToCargoAnimHelp helper = new AddToCargoAnimHelp();
                         helper.addGoodsToCart(BarcodeCargoActivity.this, startLocation, endLocation, null);

                     }
                 });

        // Lets the popup's TinyUI addToCart events reach mTinyUIEventReceiver; unregistered in
        // onDestroy.
        TinyUI.registerEventReceiver(this, "SAOMAGOU_addToCart", mTinyUIEventReceiver);

        initBottomTab();
        initSoftKeyBoardChangeListener();
        // The listener holds this activity only weakly and is removed from the service in
        // onDestroy.
        eventListener = new JSEventListener(this);
        WVEventService.getInstance().addEventListener(eventListener);

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes every result. While a popup is bound to a barcode, QR codes are ignored; otherwise
     * the handleMaResult hook sees the result first, and if it does not consume it, non-QR text is
     * dispatched as a barcode, so unconsumed QR results end here. Example: a PRODUCT result "123"
     * with no popup gives handleMaResult false, then dispathBarcode("123", isUserInput).
     */
    private void process(MaScanResult result, boolean isUserInput) {
        if (isPopupOffersByBarcode() && result.type == MaScanType.QR) {
            return;
        }
        MaResult res = convertMaScanResultToMaResult(result);

        if (!handleMaResult(res)) {
            if (result.type != MaScanType.QR) {
                dispathBarcode(result.text, isUserInput);
            }
        }
    }

    private boolean isPopupOffersByBarcode() {
        return !TextUtils.isEmpty(popupBarcode);
    }


    /**
     * Adds and shows in two separate commits; the tag is the scene name, which changeTabFragment
     * later uses to find the fragment again.
     */
    private void addTabFragmentAndShow(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_container_scanner, fragment, tag)
                .commitAllowingStateLoss();
        showFragment(fragment);
    }

    /**
     * Shows the target, hides the previous fragment only when it differs, records the target as
     * current, and switches it on if it implements FeatureSwitcher. State-loss commits avoid the
     * exception a normal commit throws once state has been saved.
     */
    private void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(fragment);
        if (currentFragment != null && currentFragment != fragment) {
            fragmentTransaction.hide(currentFragment);
        }
        currentFragment = fragment;
        fragmentTransaction.commitAllowingStateLoss();

        if (currentFragment != null) {
            if (currentFragment instanceof FeatureSwitcher) {
                ((FeatureSwitcher) currentFragment).toggle(true);
            }
        }
    }


    private void initBottomTab() {
        tabLayout = (BarcodeTabLayout) findViewById(R.id.tab);
        tabLayout.setOnTabClickListener(new BarcodeTabLayout.OnTabClickListener() {
            @Override
            public void selectTab(BarcodeTabLayout.TabInfo mTabInfo, View newTab) {
                // The extra tool panel is visible only on the "more" tab.
                BarcodeCargoActivity.this.findViewById(R.id.scan_more_tool).setVisibility(TextUtils.equals("more", mTabInfo.scene) ? View.VISIBLE : View.GONE);
                if (!TextUtils.equals("more", mTabInfo.scene)) {
                    //更多按钮不需要记录
                    preTabExludeMoreToolTab = newTab;
                }
                // Order matters: updateBottomSceneTab stores the tab in mCurrentScene, which
                // changeTabFragment reads to look up and tag the fragment.
                updateBottomSceneTab(mTabInfo);
                changeTabFragment(mTabInfo);

            }

            // Navigation tabs open their navUrl instead of switching fragments.
            @Override
            public void nav(BarcodeTabLayout.TabInfo mTabInfo, View newTab) {
                LstTracker.newClickEvent(mPageName)
                        .spm(mSpm + ".clickpaizhao.1")
                        .control("clickpaizhao")
                        .send();

                Nav.from(BarcodeCargoActivity.this).to(Uri.parse(mTabInfo.navUrl));
            }
        });

        // The tab listener is attached before createOrUpdate receives the launch scene, so any
        // selection it reports reaches selectTab.
        tabLayout.createOrUpdate(scene);

        // Done starts disabled and the clear icon hidden; the watcher below keeps both in step
        // with whether the box has text.
        findViewById(R.id.btn_done).setEnabled(false);
        findViewById(R.id.iv_clean).setVisibility(View.GONE);
        final EditText editText = ((EditText) findViewById(R.id.et_barcode));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                final boolean isEmpty = TextUtils.isEmpty(s.toString());

                findViewById(R.id.btn_done).setEnabled(!isEmpty);
                findViewById(R.id.iv_clean).setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text is always treated as a PRODUCT result and passed with isUserInput
                // false, so it skips the tab type filter and the typed-barcode tracking in
                // showAddCargoPopup. The keyboard is hidden even when the box is empty.
                String barcode = editText.getText().toString();
                if (!TextUtils.isEmpty(barcode)) {
                    MaScanResult maScanResult = new MaScanResult();
                    maScanResult.type = MaScanType.PRODUCT;
                    maScanResult.text = barcode;
                    process(maScanResult, false);
                }
                InputMethodManager imm = ((InputMethodManager) BarcodeCargoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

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

    /**
     * Looks up the fragment by the current scene's tag. Scanning scenes, prefix "scan" or
     * "barter", share the one scanner, adding it only if not yet added; other scenes instantiate
     * the class named by tabName with the launch extras under "extra", and an empty tabName leaves
     * the container unchanged. Example: moving to a second scan scene finds nothing under its tag,
     * but the scanner is already added, so it is only shown.
     */
    private void changeTabFragment(BarcodeTabLayout.TabInfo mTabInfo) {
        //先从fragmentManager中查找是否有该fragment 没有则执行addAndShow

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mCurrentScene.scene);
        if (fragment == null) {
            //没有该fragment
            //在通过tab.scene来判断属于哪个breedFragment
            if (mCurrentScene.scene != null && (mCurrentScene.scene.startsWith("scan")
                                                        || TextUtils.equals("barter", mCurrentScene.scene))) {
                //scanbarcode situation

                if (!scannerFragment.isAdded()) {
                    addTabFragmentAndShow(scannerFragment, mCurrentScene.scene);
                } else {
                    showFragment(scannerFragment);
                }
            } else {
                if (!TextUtils.isEmpty(mTabInfo.tabName)) {
                    Bundle args = new Bundle();
                    args.putBundle("extra",getIntent().getExtras());
                    addTabFragmentAndShow(Fragment.instantiate(this, mTabInfo.tabName,args), mCurrentScene.scene);
                }
            }

        } else {
            showFragment(fragment);
        }

    }

    private void updateBottomSceneTab(BarcodeTabLayout.TabInfo mTabInfo) {
        mCurrentScene = mTabInfo;

        // Only the comparePrice tab can show the floating pop, and only when showPopup is true;
        // every other tab hides it.
        if (mTabInfo != null && TextUtils.equals(mTabInfo.scene, "comparePrice")) {
            LstTracker.newClickEvent(getPageName())
                    .control("compare_tabclick")
                    .spm(getSpm() + ".compare_tabclick.1")
                    .send();
            findViewById(R.id.scan_code_float_pop).setVisibility(showPopup ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.scan_code_float_pop).setVisibility(View.GONE);
        }
        TextView tip = (TextView) findViewById(R.id.tip);
        if (tip != null) {
            tip.setText(mCurrentScene.tip);
        }

        // When neither edit nor tab is shown the editor row becomes INVISIBLE rather than GONE, so
        // it keeps its space.
        findViewById(R.id.sub_layout_editor).setVisibility(mCurrentScene != null && mCurrentScene.showEdit ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab).setVisibility(mCurrentScene != null && mCurrentScene.showTab ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_editor).setVisibility(mCurrentScene != null && (mCurrentScene.showEdit || mCurrentScene.showTab) ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Set in onCreate; onDestroy reports time on page in whole seconds, for example 95400 ms gives
     * "95s".
     */
    private long mEnterTime = 0;

    /**
     * QR maps to MaType.QR; every other type, including null, maps to PRODUCT.
     */
    private MaResult convertMaScanResultToMaResult(MaScanResult result) {

        MaResult res = null;

        MaScanType type = result.type;
        String code = result.text;


        if (type == MaScanType.QR) {
            res = new MaResult(MaType.QR, code);
        } else {
            res = new MaResult(MaType.PRODUCT, code);
        }

        return res;
    }

    /**
     * Both containers are emptied in onDestroy; the Rx1 one holds scan processing and album
     * decoding.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Each addToCart event publishes an empty map on the category_add_or_remove_offer bus; the
     * event's JSON is not read.
     */
    private TinyUI.IEventReceiver mTinyUIEventReceiver = new TinyUI.IEventReceiver() {
        @Override
        public void onReceive(JSONObject jsonObject) {
            EasyRxBus.with("category_add_or_remove_offer").publish(Map.class, new HashMap<>());
        }
    };

    /**
     * Tears down in this order: TinyUI receiver, subscriptions, a stay-duration tracking event,
     * super, then the WindVane listener.
     */
    @Override
    protected void onDestroy() {
        TinyUI.unregisterEventReceiver(this, "SAOMAGOU_addToCart");
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();//解除订阅，防止内存泄露
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();//解除订阅，防止内存泄露
        }
        Map<String, String> map = new HashMap<>();
        map.put("time", (System.currentTimeMillis() - mEnterTime) / 1000 + "s");
        LstTracker.newCustomEvent(getPageName()).control("scan").properties(map).send();
        super.onDestroy();
        WVEventService.getInstance().removeEventListener(eventListener);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first path in image_list is decoded; cancelled picks and missing extras are
        // ignored.
        if (requestCode == REQUEST_LOCAL_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    ArrayList<String> pathList = extras.getStringArrayList("image_list");
                    if (pathList != null && !pathList.isEmpty()) {
                        decodeImage(pathList.get(0));
                    }
                }

            }
        }

    }

    /**
     * Decodes the picture on the io scheduler behind a progress dialog and handles the outcome on
     * the main thread. A null decode shows a cannot-recognise tip and, like a code type the tab
     * does not accept, re-enables the scanner; anything else goes through process. The dialog is
     * dismissed on completion or on error.
     */
    private void decodeImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final Dialog loadingDialog = LstDialog.showProgress(this);

        mCompositeSubscription.add(Observable.create(new Action1<Emitter<MaScanResult>>() {
            @Override
            public void call(Emitter<MaScanResult> emitter) {
                MaScanResult r = new MaPictureEngineServiceImpl().process(path);
                if (r != null) {
                    emitter.onNext(r);
                } else {
                    // Null is emitted rather than an error, so onNext shows the tip and
                    // onCompleted still dismisses the dialog.
                    emitter.onNext(null);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<MaScanResult>() {
                    @Override
                    public void onNext(MaScanResult maScanResult) {
                        if (maScanResult == null) {
                            Toasts.showTip(BarcodeCargoActivity.this, "无法识别");
                        }
                        if (maScanResult == null || isNotInCurrentSceneMaType(maScanResult)) {
                            //扫到不符合当前场景的码，重新打开
                            scannerFragment.enable(true);
                            return;
                        }
                        process(maScanResult, false);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 只处理当前场景支持的二维码或者条形码
     */
    private boolean isNotInCurrentSceneMaType(MaScanResult result) {
        // Example: a tab whose scanType holds only "barcode" rejects a QR result because "qrcode"
        // is not contained; with no tab or no scanType every code is accepted.
        BarcodeTabLayout.TabInfo currentTab = mCurrentScene;
        String scanResultType = result.type == MaScanType.QR ? "qrcode" : "barcode";
        if (currentTab == null
                    || currentTab.scanType == null
                    || currentTab.scanType.contains(scanResultType)
                    ) {
            return false;
        } else {
            return true;
        }
    }


    private void dispathBarcode(String barcode, boolean isUserInput) {
        if (!TextUtils.isEmpty(barcode)) {

            // isShown also requires every ancestor to be visible, so the duplicate check applies
            // only while the popup is on screen.
            if (TextUtils.equals(barcode, popupBarcode)
                        && findViewById(R.id.new_layout_container).isShown()) {
                //如果pop已显示并且条码与pop请求的条码一致的话 不请求
                return;
            }

            // Priority is the launch refUrl, then the popup for the "scan" scene, then the tab's
            // own refUrl; with no match nothing happens. Example: barcode 123 with a launch refUrl
            // opens that page with barCode=123 and params appended, using
            // REQUEST_WITH_CLOSE_ABILITY.
            if (!TextUtils.isEmpty(refUrl)) {
                Uri uri = Uri.parse(refUrl)
                                  .buildUpon()
                                  .appendQueryParameter(CONSTANT_BARCODE, barcode)
                                  .appendQueryParameter(CONSTANT_PARAMS, scanBusinessParamter)
                                  .build();
                Nav.from(this).to(uri, REQUEST_WITH_CLOSE_ABILITY);
            } else {
                if (mCurrentScene != null
                            && TextUtils.equals(mCurrentScene.scene, "scan")
                        ) {
                    showAddCargoPopup(barcode, isUserInput);
                } else if (mCurrentScene != null && mCurrentScene.refUrl != null) {
                    // The tab's refUrl gets only the barCode parameter, not params.
                    Uri uri = Uri.parse(mCurrentScene.refUrl)
                                      .buildUpon()
                                      .appendQueryParameter(CONSTANT_BARCODE, barcode)
                                      .build();
                    Nav.from(this).to(uri);

                }
            }

        }
    }

    private void initSoftKeyBoardChangeListener() {
        mSoftKeyBoardListener = new SoftKeyBoardListener(this);
        //软键盘状态监听
        mSoftKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // While the keyboard is up, Done replaces the album button and history is hidden but
            // keeps its space.
            @Override
            public void keyBoardShow(int height) {
                findViewById(R.id.btn_local).setVisibility(View.GONE);
                findViewById(R.id.btn_done).setVisibility(View.VISIBLE);
                mHistory.setVisibility(View.INVISIBLE);

            }

            @Override
            public void keyBoardHide(int height) {
                // On hide the album button returns and Done goes away; history comes back only
                // outside exchange mode.
                findViewById(R.id.btn_local).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_done).setVisibility(View.GONE);
                if (!exchangeGoodsScanCode) {
                    mHistory.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void showAddCargoPopup(String barcode, boolean isUserInput) {
        // Only typed entries are tracked here; every call then shows the popup.
        if (isUserInput) {
            LstTracker.newClickEvent(mPageName)
                    .control("shurutiaoma")
                    .spm(getSpm() + ".shurutiaoma.1")
                    .property("bar_code", barcode)
                    .send();
        }
        showNewCargoPopup(barcode);
    }

    private void showNewCargoPopup(String barcode) {

        JSONObject data = new JSONObject();
        data.put("barcode", barcode);
        // The first popup creates the TinyUI page with the barcode as initial data; later ones
        // reuse it and send the barcode through the SAOMAGOU_setBarcode event.
        if (mNewPopup == null) {
            mNewPopup = TinyUIFragment.newInstance("scan/saomagouResult.js", data);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.new_layout_container_list, mNewPopup)
                    .commitAllowingStateLoss();
        } else {
            TinyUI.emitEvent("SAOMAGOU_setBarcode", data);
        }

        // Binds the popup to this barcode, which process and dispathBarcode read.
        handlePopupView(true, barcode);
    }

    /**
     * Hides and unbinds the popup, then re-enables the camera if the scanner is the current
     * fragment.
     */
    private void resumeSaoma() {
        handlePopupView(false, null);
        resumeCamera();
    }


    private void handlePopupView(boolean show, String boundBarCode) {
        findViewById(R.id.new_layout_container).setVisibility(show ? View.VISIBLE : View.GONE);
        // popupBarcode is non-null only while the popup is shown, which is what
        // isPopupOffersByBarcode tests.
        popupBarcode = show ? boundBarCode : null;

        findViewById(R.id.close_popup_touch_delegate).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.scan_code_resume_saoma).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Flies imageUrl from startLocation to the target's window position and shakes the target when
     * the flight ends.
     */
    public void startFlyAnimation(final int[] startLocation, final String imageUrl, final View target) {
        AddToCargoAnimHelp helper = new AddToCargoAnimHelp();
        int[] endLocation = new int[2];
        target.getLocationInWindow(endLocation);
        helper.addGoodsToCartAnimByUrl(BarcodeCargoActivity.this, startLocation, endLocation, imageUrl, new AddToCargoAnimHelp.AddToCargoAnimationListener() {

            @Override
            public void onAnimationEnd() {
                AnimationHelper.startSharkAnimation(target);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Has no effect while another tab's fragment is current.
     */
    public void resumeCamera() {
        if (currentFragment == scannerFragment) {
            scannerFragment.enable(true);
        }
    }

    private JSEventListener eventListener;

    public static class JSEventListener implements WVEventListener {

        /**
         * Held weakly, so registration with the global event service does not keep a destroyed
         * activity reachable.
         */
        WeakReference<BarcodeCargoActivity> activityRef;

        public JSEventListener(BarcodeCargoActivity barcodeCargoActivity) {
            activityRef = new WeakReference<>(barcodeCargoActivity);
        }

        @Override
        public WVEventResult onEvent(int eventId, WVEventContext wvEventContext, Object... args) {
            // Only event 3005 is handled. Its first argument must be a JSON string whose event
            // field is goCollectCargoPrice, which switches to the comparePrice tab and returns a
            // success result. A parse failure returns a failed result; every other case, including
            // a cleared activity, returns null.
            if (eventId == 3005) {
                if (!(args[0] instanceof String)) {
                    return null;
                }

                String data = (String) args[0];
                try {
                    JSONObject json = JSON.parseObject(data);
                    if (TextUtils.equals(json.getString("event"), "goCollectCargoPrice")) {

                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().tabLayout.createOrUpdate("comparePrice");
                            return new WVEventResult(true);
                        }
                    }
                } catch (Exception e) {
                    return new WVEventResult(false);
                }


            }
            return null;
        }

    }

    /**
     * Both getters return the values fixed in onCreate.
     */
    @Override
    public String getSpm() {
        return mSpm;
    }

    @Override
    public String getPageName() {
        return mPageName;
    }

    /**
     * Subclass hook: returning true consumes the result. Here it always returns false, so process
     * falls through to barcode dispatch.
     */
    protected boolean handleMaResult(MaResult result) {
        return false;
    }


}
