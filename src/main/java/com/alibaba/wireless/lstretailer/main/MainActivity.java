/*
 * Hosts the home page as a web-view fragment under a native title bar, and serves the web layer's
 * action-bar calls by forwarding them to that title view. onCreate runs in a fixed order: the
 * fragment is added before loadUrl uses it, and loadUrl fills mShowNav and mShowTitle before
 * setStatusBar and setActionBarTitle read them. It then starts the login, cargo and address-code
 * helpers, the foreground listener, update setup, the notification prompt and the user-info
 * subscription. onDestroy tears down the stoppable parts. The user-info subscription and the sign
 * query share compositeSubscription, so one unsubscribe ends them.
 */
package com.alibaba.wireless.lstretailer.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.mmcHmjs.message.model.ListNewestResultHolder;
import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.dpl.utils.StatusBarUtil;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.loign.business.HomePageURLManager;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.LstWebViewFragment;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.lstretailer.task.AutoLoginTask;
import com.alibaba.wireless.lstretailer.task.CargoAmountTask;
import com.alibaba.wireless.lstretailer.task.CargoBadgeTask;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.windvane.WindvaneFragment;
import com.alibaba.wireless.windvane.ui.NativeHeadTitleView;
import com.taobao.tao.log.TLog;
import com.taobao.update.Config;
import com.taobao.update.UpdateManager;

import java.util.List;

import lst.wireless.alibaba.com.cart.OfferDataSyncEventDispatcher;

import rx.subscriptions.CompositeSubscription;

public class MainActivity extends AlibabaTitleBarActivity implements IActionBar {
    private static final String LOG_TAG = "MainActivity";
    /**
     * Created once by onEnterForeground() and removed from ActivityInfoProvider in onDestroy.
     */
    private ActivityInfoProvider.ForegroundListener mAppForegroundListener;

    public static final int RC_ROUTER = 1000;

    private AutoLoginTask autoLoginTask = new AutoLoginTask();

    private CargoBadgeTask cargoBadgeTask = new CargoBadgeTask();

    private CargoAmountTask cargoAmountTask = new CargoAmountTask();

    /**
     * Built at field initialization with this activity. It touches the activity only after
     * handle() subscribes and an event arrives.
     */
    private AddressCodeHandler addressCodeHandler = new AddressCodeHandler(this);

    private String url;

    private LstWebViewFragment mLstWebViewFragment;

    private NativeHeadTitleView mHeadTitleView;
    private CompositeSubscription compositeSubscription;
    /**
     * mShowNav and mShowTitle come from the __shownav__ and __showtitle__ query parameters of the
     * home URL. They keep their earlier values if a later URL is empty.
     */
    private String mShowNav;
    private String mShowTitle;

    /**
     * Lets querySign and the crowd-data check run once per user-info key 3, until a key 4 event
     * sets it back.
     */
    private boolean mNeedQuerySign = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        mHeadTitleView = (NativeHeadTitleView) findViewById(R.id.activity_windvane_uc_action_bar);
        compositeSubscription = new CompositeSubscription();
        // addFragment must come before loadUrl, which calls the fragment directly.
        addFragment();
        loadUrl();
        // Placed after loadUrl because it reads the mShowNav value set there.
        setStatusBar();
        mHeadTitleView.onLoadUrl(url);

        autoLoginTask.run();

        // Replaces the instance made at field initialization; onDestroy stops this new one.
        cargoBadgeTask = new CargoBadgeTask();
        cargoBadgeTask.run();

        cargoAmountTask.run();

        addressCodeHandler.handle();

        onEnterForeground();

        initUpdate();

        // The notification guide: its texts come from the server; it shows while notifications are off.
        PermissionManager.get().pullConfig(this);
        PermissionManager.get().promptPermission(this, PermissionManager.NOTIFICATION_PERMISSION, "home");

        // Subscribed last; compositeSubscription was created at the top of onCreate for it.
        onLoginEvent();
    }


    @Override
    protected boolean enableLightStatusBar() {
        return false;
    }

    private void addFragment() {
        mLstWebViewFragment = new WindvaneFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.webview_fragment, mLstWebViewFragment).commitAllowingStateLoss();
    }

    /**
     * Light status-bar mode is set only when __shownav__ is present and is neither "true" nor "1".
     * For example, "0" switches to light mode, while a missing value or "true" leaves the bar
     * alone, as does any exception.
     */
    private void setStatusBar() {
        try {
            if (!TextUtils.isEmpty(mShowNav)) {
                if (!"true".equals(mShowNav) && !"1".equals(mShowNav)) {
                    StatusBarUtil.setLightMode(this);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Also used by onRefresh, so a refresh re-reads the home URL and the launch intent's PARAMS
     * extra and resends the tracking event.
     */
    private void loadUrl() {
        url = HomePageURLManager.getInstance().getHomePageURL();
        if (!TextUtils.isEmpty(url)) {
            Uri showUri = Uri.parse(url);
            mShowNav = showUri.getQueryParameter("__shownav__");
            mShowTitle = showUri.getQueryParameter("__showtitle__");
        }
        LstTracker.newCustomEvent("MainActivity").control("activity_loadUrl").property("url", url).send();
        byte[] data = parseIntent(getIntent());
        // Without PARAMS data the URL loads plainly; otherwise the encoded bytes from parseIntent
        // go with it.
        if (data == null || data.length == 0) {
            mLstWebViewFragment.loadUrl(url);
        } else {
            mLstWebViewFragment.loadUrl(url, data);
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onRefresh() {
        loadUrl();
    }

    /**
     * Returns null when there are no extras, no usable PARAMS string, or an exception. Otherwise
     * it returns the URL-encoded form from parseParamsFromJson as bytes in the platform default
     * charset.
     */
    private byte[] parseIntent(Intent intent) {
        byte[] result = null;
        try {
            Bundle params = intent.getExtras();
            if (params == null) {
                return null;
            }
            String data = params.getString("PARAMS");
            data = parseParamsFromJson(data);
            if (!TextUtils.isEmpty(data))
                result = data.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns a JSON object into URL-encoded key=value pairs joined by "&", in keySet order.
     * Example: {"a":1,"b":"x"} gives "a=1&b=x". If parsing fails or yields no pairs, the
     * raw string is returned.
     */
    private String parseParamsFromJson(String params) {
        String urlParams;
        try {
            urlParams = "";
            JSONObject obj = JSON.parseObject(params);
            if (obj != null) {
                int i = 0;
                for (String key : obj.keySet()) {
                    if (i == 0) {
                        urlParams += Uri.encode(key) + "=" + Uri.encode(obj.getString(key));
                    } else {
                        urlParams += "&" + Uri.encode(key) + "=" + Uri.encode(obj.getString(key));
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            urlParams = params;
        }

        return !TextUtils.isEmpty(urlParams) ? urlParams : params;
    }

    /**
     * When the home URL carries back_key_pressed_backurl, that address is opened in a new task.
     * Handling then continues below anyway: the fragment may consume the key, and otherwise the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String backUrl = uri.getQueryParameter("back_key_pressed_backurl");
            if (!TextUtils.isEmpty(backUrl)) {
                try {
                    LstTracker.newCustomEvent("MainActivity").control("back_key_pressed_backurl").property("uri", url).send();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(backUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mLstWebViewFragment != null && mLstWebViewFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results also go to the web fragment, after the base class handles them.
        mLstWebViewFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTitle(final CharSequence title) {
        mHeadTitleView.setTitle(title);
    }

    @Override
    public String getPageName() {
        return url;
    }

    @Override
    public void setActionBarStyle(final String style) {
        mHeadTitleView.setActionBarStyle(style);
    }

    @Override
    public void setActionBarTitle(final String title) {
        // A non-empty __showtitle__ parameter wins over any title the page asks for.
        if (!TextUtils.isEmpty(mShowTitle)) {
            mHeadTitleView.setActionBarTitle(mShowTitle);
        } else {
            mHeadTitleView.setActionBarTitle(title);
        }

    }

    @Override
    public void setActionBarTextColor(final int textColor) {
        mHeadTitleView.setActionBarTextColor(textColor);
    }

    @Override
    public void setActionBarIcon(final String icon) {
        mHeadTitleView.setActionBarIcon(icon);
    }

    @Override
    public void setActionBarRightMenus(final String menuName, final IWVWebView view) {
        mHeadTitleView.setActionBarRightMenus(menuName, view);
    }

    @Override
    public void setActionBarMenus(final List<NativeMenuInfo> menuInfo, final IWVWebView view) {

    }

    @Override
    public void setActionBarExtMenus(List<NativeMenuInfo> menuInfo, IWVWebView view) {

    }

    @Override
    public String getActionBarRightMenus() {
        return mHeadTitleView.getActionBarRightMenus();
    }

    @Override
    public void setActionBarBackground(final int backgroundColor) {
        mHeadTitleView.setActionBarBackground(backgroundColor);
    }

    @Override
    public void setActionBarBackground(final String backgroundColor) {
        mHeadTitleView.setActionBarBackground(backgroundColor);
    }

    @Override
    public void clearActionBarMenus() {
        mHeadTitleView.clearActionBarMenus();
    }

    @Override
    public void clearActionBarExtMenus() {
        mHeadTitleView.clearActionBarExtMenus();
    }

    @Override
    public void showActionBar() {
        mHeadTitleView.showActionBar();
    }

    @Override
    public void hideActionBar() {
        mHeadTitleView.hideActionBar();
    }

    @Override
    public boolean needConvertToShortUrl() {
        // 是否需要转换短链
        return true;
    }

    @Override
    public String shareInfo() {
        // Shares the home URL when it is known and falls back to the base class otherwise.
        if (url != null) {
            return url;
        }
        return super.shareInfo();
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate. The bus context, the three tasks, the address handler, cargo
        // state, the foreground listener and compositeSubscription are all released before the
        // base class destroys the activity.
        EasyRxBus.removeContext(this);
        autoLoginTask.onStop();
        cargoBadgeTask.onStop();
        cargoAmountTask.onStop();
        addressCodeHandler.destroy();
        CargoStateWrapper.clearCargoState();
        ActivityInfoProvider.getInstance().removeForegroundListener(mAppForegroundListener);
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    private void onEnterForeground() {
        // The null check keeps repeated calls from registering a second listener.
        if (mAppForegroundListener == null) {
            mAppForegroundListener = new ActivityInfoProvider.ForegroundListener() {
                @Override
                public void onEnterForeground() {
                    // isFastClick(10000) throttles the refresh. Per the log text, a return to the
                    // foreground within 10 s of the last one does nothing.
                    if (Tools.isFastClick(10000)) {
                        TLog.logd("Home", "MainActivity", "onEnterForeground in 10s, return!!");
                        return;
                    }

                    // Otherwise the newest message list and the server-side cargo kind count are
                    // refreshed.
                    ListNewestResultHolder.mtopGetListNewestResult();
                    OfferDataSyncEventDispatcher.getInstance().queryCargoTotalKindsFromServer();
                }

                @Override
                public void onEnterBackground() {

                }
            };
            ActivityInfoProvider.getInstance().addForegroundListener(mAppForegroundListener);
        }
    }

    private void initUpdate() {
        // Configures the update manager with this app's TTID and a fixed group, name and icon. The
        // flags ask it to start automatically, request in the foreground and prompt before
        // installing.
        Config config = new Config(AppUtil.getApplication());
        config.ttid = AliAppConfig.get().getTTID(this);
        config.group = "mmcHmjs_android";
        config.appName = "淘菜菜团长";
        config.logoResourceId = R.mipmap.mmc_app_icon;
        config.autoStart = true;
        config.foregroundRequest = true;
        config.popDialogBeforeInstall = true;
        config.forceInstallAfaterDownload = true;
        config.isOutApk = false;
        UpdateManager.getInstance().init(config, true);
    }

    private void onLoginEvent() {
        // The subscription joins compositeSubscription, so onDestroy stops these events.
        compositeSubscription.add(EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class,
                new SubscriberAdapter<UserInfoChangedEvent>() {
                    @Override
                    public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                        super.onNext(userInfoChangedEvent);

                        TLog.logi("Home", "MainActivity", "onLoginEvent.userInfoChangedEvent: " + userInfoChangedEvent.key);

                        // Example: keys 3, 3, 4, 3 run querySign and checkAppCrowdData on the
                        // first and last events only. Key 4 also calls
                        // setEnableBCDeepMixIndexPage(false).
                        if (userInfoChangedEvent.key == 3) {
                            if (mNeedQuerySign) {
                                mNeedQuerySign = false;
                                querySign();
                                AppUpdateHelper.checkAppCrowdData(MainActivity.this);
                            }
                        } else if (userInfoChangedEvent.key == 4) {
                            mNeedQuerySign = true;
                            BCPrefetchManager.get().setEnableBCDeepMixIndexPage(false);
                        }

                    }
                }));
    }

    private void querySign() {
        TLog.logi("Home", "MainActivity", "querySign");

        // The query's subscription is kept in compositeSubscription so that onDestroy unsubscribes
        // it.
        compositeSubscription.add(BCPrefetchManager.get().querySign(null));
    }
}
