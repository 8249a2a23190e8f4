/*
 * Hosts a mini-app or shop page inside an Android activity. onCreate reads the StartClientBundle
 * from the intent, initializes the SDK and checks the launch data, then builds an ActivityHelper
 * whose createAppContext override attaches the loading controller, fragment and tab containers,
 * tracking parameters and launch-monitor data to the App. Lifecycle, key, result and permission
 * callbacks are forwarded to the ActivityHelper and a TriverContainerHelper, and shop pages also
 * get local pause and resume broadcasts. The finish, finishAndRemoveTask and moveTaskToBack paths
 * each send an IPC release message carrying the app id and start token, then play the exit
 * animation and log exit events.
 */
package com.alibaba.triver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcClientKernelUtils;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.app.TriverLoadingController;
import com.alibaba.triver.broadcast.TriverUccLoginReceiver;
import com.alibaba.triver.container.ContainerAnimModel;
import com.alibaba.triver.container.TriverContainerHelper;
import com.alibaba.triver.container.TriverTrackParamManager;
import com.alibaba.triver.fragment.TaobaoShopHierarchyManager;
import com.alibaba.triver.ipc.ProcessResourceManager;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.point.TriverAnalyticsPoint;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IReloadable;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.kit.api.proxy.impl.DefaultPermissionRequestProxyImpl;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TRLanguageManager;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.logger.InitializerPrinter;
import com.alibaba.triver.point.OnPreloadPoint;
import com.alibaba.triver.point.TriverLifecyclePoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.taobao.accs.client.GlobalClientInfo;
import com.ut.mini.UTAnalytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TriverActivity extends FragmentActivity {

    private static final String TAG = "TriverActivity";

    /**
     * Before onCreate this is null. It first holds the record_id extra and is then replaced by the
     * _ariver_appid start param whenever start params are present.
     */
    public String getAppId() {
        return mAppId;
    }

    private boolean mHasMoveToBackground = false;

    protected ActivityHelper activityHelper;

    private String mAppId;

    /**
     * Read from the record_token extra, with -1 when that extra is absent. It is sent together
     * with mAppId in every release message.
     */
    private long mToken;

    private volatile long mLastWVTargetHash;

    protected TriverContainerHelper containerHelper;

    /**
     * Set from the needTargetAppStatus start param. When true, onDestroy broadcasts a "cancel"
     * target status for mAppId.
     */
    private boolean mNeedNotifyAppStatus;

    /**
     * Holds 1 when the _loading_type start param is exactly "1" and 0 otherwise, including when
     * the param is missing. createAppContext passes it to the loading controller.
     */
    private int mLoadingType;

    /**
     * Holds the ori_url start param. It decides shop versus mini-app handling for the back-key
     * grace period, the pause and resume broadcasts, and the fallback tracking manager.
     */
    private String mOrgUrl;
    /**
     * Wall-clock time taken in onCreate and stored on the App as startContainerTime.
     */
    private long mStartContainerTime = 0L;

    /**
     * Static, so one flag is shared by every instance in the process. Only the first App created
     * here receives the firstRunApp launch point.
     */
    private static volatile boolean alreadyRunOnce = false;

    /**
     * A synchronized set, so registration and removal can happen from any thread. dispatchKeyEvent
     * loops over a snapshot array, so a callback may unregister itself during dispatch without a
     * ConcurrentModificationException.
     */
    private Set<OnBackKeyCallback> backKeyCallbackSet = Collections.synchronizedSet(new HashSet<OnBackKeyCallback>());

    /**
     * Set when the instance is constructed. onKeyDown measures the back-key grace period from this
     * moment.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Built in onCreate from the intent data string. If that never ran, createAppContext builds it
     * lazily from mOrgUrl, and in both cases it is attached to the App.
     */
    private TriverTrackParamManager mTrackParamManager;

    private static boolean hasRegistedEditonSwitcherBroadcast = false;
    private static class TREditonSwitcherBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Returns null until onCreate creates activityHelper. The App itself is owned by the helper.
     */
    public App getApp() {
        if (activityHelper != null) {
            return activityHelper.getApp();
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        // The language is updated only when a config proxy exists and the i18nEnable value is
        // anything other than the exact string "true". A missing proxy skips the update.
        if (configProxy != null && !"true".equals(configProxy.getConfigsByGroupAndName("triver_common_config", "i18nEnable", ""))) {
            TRLanguageManager.getInstance().updateLanguage(this);
        }
        // Uses the monotonic clock, which wall-clock changes do not affect.
        attachelapsedRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Excludes this activity from automatic page tracking. onResume calls pageAppearDonotSkip
        // to record the page appearance explicitly.
        UTAnalytics.getInstance().getDefaultTracker().skipPage(TriverActivity.this);

        Triver.initNecessaryWaitZCache(getApplication());

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Container", "Activity onAppStart");

        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        // Only storage proxies that also implement IReloadable are refreshed here. Other
        // implementations are used as they are.
        if (kvStorageProxy instanceof IReloadable) {
            ((IReloadable) kvStorageProxy).reload();
        }
        mStartContainerTime = System.currentTimeMillis();
        try {
            // The debug service is registered only when the IDE push switch is on and no service
            // is yet registered under that name, so repeated launches do not register it again.
            // Any failure here is logged and does not stop the launch.
            if (TROrangeController.enableIDEPush()
                    && GlobalClientInfo.getInstance(TriverActivity.this).getService("taobao-mini-application") == null) {
                //注册调试服务
                GlobalClientInfo.getInstance(TriverActivity.this).registerService("taobao-mini-application", "com.alibaba.triver.TRACCSService");
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        // A stored edition code overrides the locale of this activity's resources. For example, a
        // saved value "en" becomes new Locale("en"), while the empty default leaves the locale
        // unchanged.
        String mSelectedEditionCode = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_KEY_SELECTED_EDITION_CODE", "");
        if (!TextUtils.isEmpty(mSelectedEditionCode)) {
            Resources resources = this.getResources();
            if (resources != null) {
                Configuration config = resources.getConfiguration();
                if (config != null) {
                    config.locale = new Locale(mSelectedEditionCode);
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        }

        Intent intent = getIntent();
        Bundle startParams = null;
        StartClientBundle startClientBundle = null;

        // The StartClientBundle is read before SDK init so that startParams is available for the
        // session id. Any exception here, such as absent extras, leaves both values null and is
        // only logged; the checks below then close the activity.
        try {
            intent.getExtras().setClassLoader(getClassLoader());
            startClientBundle = BundleUtils.getParcelable(intent.getExtras(), "ariverStartBundle");

            if (startClientBundle != null) {
                startParams = startClientBundle.startParams;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

        //Initialize Triver SDK
        RVInitializer.setPrinter(new InitializerPrinter());
        RVInitializer.init(getApplication());

        // Tools are switched off by default and set again below from the scene params.
        RVProxy.get(ITriverToolsProxy.class).setToolsOpen(false);

        // startParams may still be null at this point.
        String sessionId = AppManagerUtils.getSessionId(startParams);

        try {
            // This failure path returns without sending release messages, because the token and
            // app id have not been read yet. The later failure paths do send them.
            if (intent == null) {
                TriverToastUtils.showToast(this, this.getString(R.string
                        .triver_system_error));
                if (isTaskRoot()) {
                    RVLogger.e(TAG, "intent is null, finishAndRemoveTask");
                    finishAndRemoveTask();
                } else {
                    RVLogger.e(TAG, "intent is null, finish");
                    finish();
                }
                return;
            }

            intent.setExtrasClassLoader(getClassLoader());
            mToken = intent.getLongExtra("record_token", -1);
            mAppId = intent.getStringExtra("record_id");
            String intentDataString = intent.getDataString();
            // Shop or mini-app tracking is decided here from the intent data string, not from
            // ori_url.
            mTrackParamManager = new TriverTrackParamManager(TriverActivity.this, !TRiverUrlUtils.isShop(intentDataString), mAppId, intentDataString);

            RemoteLogUtils.eventLog("Triver/Launch/Container", "ACTIVITY_CREATE", sessionId, mAppId, null);


            if (intent.getExtras() == null) {
                TriverToastUtils.showToast(this, this.getString(R.string.triver_system_error));
                if (isTaskRoot()) {
                    RVLogger.e(TAG, "startClientBundle is null, finishAndRemoveTask");
                    finishAndRemoveTask();
                } else {
                    RVLogger.e(TAG, "startClientBundle is null, finish");
                    finish();
                }

                releaseProxy(mAppId, mToken);
                releaseRecord(mAppId, mToken);
                return;
            }

            intent.getExtras().setClassLoader(getClassLoader());
            // A missing StartClientBundle is fatal. The activity toasts, closes (removing the task
            // when it is the root), and sends both release messages with the intent-derived id and
            // token.
            if (startClientBundle == null) {
                TriverToastUtils.showToast(this, this.getString(R.string.triver_system_error));
                if (isTaskRoot()) {
                    RVLogger.e(TAG, "startClientBundle is null, finishAndRemoveTask");
                    finishAndRemoveTask();
                } else {
                    RVLogger.e(TAG, "startClientBundle is null, finish");
                    finish();
                }
                releaseProxy(mAppId, mToken);
                releaseRecord(mAppId, mToken);
                return;
            }

            // When start params exist, their _ariver_appid replaces the record_id value in mAppId.
            // That id is then used by all later logging and release messages.
            if (startParams != null) {
                try {
                    // Analytics runs only in a debuggable APK and only when enableAnalytics is not
                    // false, since a missing key defaults to true.
                    if (CommonUtils.isApkDebug(this)
                            && (startParams == null || startParams.getBoolean("enableAnalytics", true))) {
                        TriverAnalyticsPoint point = ExtensionPoint.as(TriverAnalyticsPoint.class).create();
                        point.onStartSuccess(this, startParams);
                    }
                } catch (Throwable throwable) {
                    // analytics failures must not block the launch
                }

                mNeedNotifyAppStatus = startParams.getBoolean("needTargetAppStatus", false);
                chInfo = startParams.getString("chInfo");
                // For example, _loading_type "1" gives 1, while "0", "2" or a missing value gives
                // 0.
                mLoadingType = "1".equals(startParams.getString("_loading_type")) ? 1 : 0;

                mAppId = startParams.getString("_ariver_appid");
                mOrgUrl = startParams.getString("ori_url");
            }

            Bundle sceneParams = startClientBundle.sceneParams;
            if (sceneParams != null) {
                // getBoolean returns false for a missing key, so tools stay off unless isToolsOpen
                // is explicitly true.
                boolean isToolsOpen = sceneParams.getBoolean("isToolsOpen");
                if (isToolsOpen) {
                    RVProxy.get(ITriverToolsProxy.class).setToolsOpen(true);
                } else {
                    RVProxy.get(ITriverToolsProxy.class).setToolsOpen(false);
                }
            } else {
                RVProxy.get(ITriverToolsProxy.class).setToolsOpen(false);
            }

        } catch (Exception e) {
            // Any exception during validation closes the activity. The release messages then carry
            // whatever id and token had been read, which may still be the defaults of null and -1.
            RVLogger.e(TAG, "onAppStart fail:", e);
            TriverToastUtils.showToast(this, this.getString(R.string.triver_system_error));
            if (isTaskRoot()) {
                RVLogger.e(TAG, "onAppStart exception, finishAndRemoveTask");
                finishAndRemoveTask();
            } else {
                RVLogger.e(TAG, "onAppStart exception, finish");
                finish();
            }

            // Indicate the app is closed because of exception:
            releaseProxy(mAppId, mToken);
            releaseRecord(mAppId, mToken);
            return;
        }

        RVProxy.get(RVMonitor.class).flowLog("START_APP_SUCCESS",
                null, "AppStart", mAppId, null, null);
        RemoteLogUtils.eventLog("Triver/Launch/Container", "START_APP_SUCCESS", sessionId, mAppId, null);

        // Enter animations use frontEnterAnim and backgroundEnterAnim from the same extra that
        // doExitAnim reads for the exit pair.
        ContainerAnimModel animModel = (ContainerAnimModel) getIntent().getSerializableExtra("containerAnim");
        if (animModel != null) {
            overridePendingTransition(animModel.frontEnterAnim, animModel.backgroundEnterAnim);
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Container", "First loading show");

        RemoteLogUtils.eventLog("Triver/Launch/Node", "START_APP_CREATE", sessionId, mAppId, null);

        // prepare activity view & helper
        activityHelper = new ActivityHelper(this) {
            @Override
            protected AppContext createAppContext(App app, FragmentActivity fragmentActivity) {
                // This fallback applies only if onCreate did not build the manager. It uses
                // ori_url instead of the intent data string.
                if (mTrackParamManager == null) {
                    mTrackParamManager = new TriverTrackParamManager(fragmentActivity, !TRiverUrlUtils.isShop(mOrgUrl), mAppId, mOrgUrl);
                }
                app.setData(TriverTrackParamManager.class, mTrackParamManager);
                // For shop apps, the shared hierarchy manager is marked as showing. It records the
                // shop index tab only when the tab key equals "shopIndex", then updates the seller
                // id and the quick-chat state.
                if (TRiverUrlUtils.isShop(app)) {
                    TaobaoShopHierarchyManager.getInstance().setShopIsShow(true);
                    if (TextUtils.equals(TRiverUrlUtils.getShopTabKey(app), "shopIndex")) {
                        TaobaoShopHierarchyManager.getInstance().setInShopIndex(true);
                    }
                    TaobaoShopHierarchyManager.getInstance().changeSellerId(app);
                    TaobaoShopHierarchyManager.getInstance().changeCanPushQuickChat();
                }
                // A fresh LaunchMonitorData is attached before the first-run point is added, so
                // addFirstRunPointData can find it through LaunchMonitorUtils.
                LaunchMonitorData launchMonitorData = new LaunchMonitorData();
                if (app != null) {
                    app.setData(LaunchMonitorData.class, launchMonitorData);
                }
                launchMonitorData.addPoint("containerFinish");
                addFirstRunPointData(app);

                RemoteLogUtils.eventLog("Triver/Launch/Node", "APP_ENTER", sessionId, mAppId, null);
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Container", "End app create");
                if(app != null) {
                    app.putLongValue("startContainerTime", mStartContainerTime);
                }

                // Reads from the intent captured when onCreate ran, not from any later intent.
                boolean hideAppLoading = intent.getBooleanExtra("hideAppLoading", false);

                TriverLoadingController loadingContainer = new TriverLoadingController(TriverActivity.this, app, hideAppLoading);
                loadingContainer.setLoadingType(mLoadingType);
                loadingContainer.bindView(TriverActivity.this.findViewById(R.id.triver_loading_container));
                // Passes the helper's current App through getApp() rather than the app parameter.
                return new TriverAppContext(getApp(), loadingContainer,
                        (ViewGroup) fragmentActivity.findViewById(R.id.trv_fragment_container),
                        (ViewGroup) fragmentActivity.findViewById(R.id.trv_tab_container),
                        TriverActivity.this);
            }
        };
        // The helper receives the intent parameters before its onCreate runs.
        activityHelper.setupParams(getIntent());

        // createAppContext looks up the loading, fragment and tab containers by id, and
        // findViewById finds them only once this layout has been set.
        setContentView(R.layout.triver_activity_main);
        activityHelper.onCreate();

        //activitypreload
        if (startParams != null) {
            // Activity preload runs only when start params exist. It receives the bundle, this
            // activity and the current App under fixed keys.
            Map<String, Object> refactor = new HashMap<>();
            refactor.put("startParamsBundle", startClientBundle);
            refactor.put("context", this);
            refactor.put("app", getApp());
            ExtensionPoint.as(OnPreloadPoint.class).create().createActivityPreload(refactor);
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Container", "Start app create");
        StatusBarUtils.changeStyle(this, true);

        //add appnode to resourcemanager
        ProcessResourceManager.addAppNode((AppNode) activityHelper.getApp());

        containerHelper = new TriverContainerHelper(this);

        containerHelper.onCreate(activityHelper.getApp());

        containerHelper.commitContainerInfo(activityHelper.getApp(), getApplicationContext());
        //实例化并注册auth的广播监听类
        triverUccLoginReceiver = new TriverUccLoginReceiver(mAppId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TriverUccLoginReceiver.NOTIFY_UCC_LOGIN_SUCCESS);
        intentFilter.addAction(TriverUccLoginReceiver.NOTIFY_UCC_LOGOUT);
        registerReceiver(triverUccLoginReceiver, intentFilter);
    }

    /**
     * Plays the exit animation pair from the containerAnim extra, if one is present. The callers
     * run it after the finish call or after a successful move to the background.
     */
    private void doExitAnim() {
        if (getIntent() != null) {
            ContainerAnimModel animModel = (ContainerAnimModel) getIntent().getSerializableExtra("containerAnim");
            if (animModel != null) {
                overridePendingTransition(animModel.frontExitAnim, animModel.backgroundExitAnim);
            }
        }
    }

    /**
     * Sends message code 202 to the AriverMsg_App server with the token and app id. Every exit
     * path and every failed launch path calls it, and any exception is only logged.
     */
    private void releaseProxy(String appId, long startToken) {
        try {
            Bundle releaseData = new Bundle();
            releaseData.putLong("startToken", startToken);
            releaseData.putString("appId", appId);
            IpcClientKernelUtils.sendMsgToServer("AriverMsg_App",
                    202, releaseData);
        } catch (Exception e) {
            RVLogger.e(TAG, "startClientBundle is null, finish", e);
        }
    }

    /**
     * Sends message code 2 with the same payload. Only the failed launch paths in onCreate call
     * it.
     */
    private void releaseRecord(String appId, long startToken) {
        try {
            Bundle releaseData = new Bundle();
            releaseData.putLong("startToken", startToken);
            releaseData.putString("appId", appId);
            IpcClientKernelUtils.sendMsgToServer("AriverMsg_App",
                    2, releaseData);
        } catch (Exception e) {
            RVLogger.e(TAG, "startClientBundle is null, finish", e);
        }
    }

    /**
     * A back press within the grace period after construction is swallowed. For example, with a
     * wait time of 500 ms, a press 300 ms after start returns true. Shops and mini-apps read their
     * wait times from separate configs, and later presses go to the helper.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TRiverUrlUtils.isShop(mOrgUrl) && ((System.currentTimeMillis() - startTime) < TBShopOrangeController.shopBackWaitTime())) {
                return true;
            } else if (!TRiverUrlUtils.isShop(mOrgUrl) && ((System.currentTimeMillis() - startTime)) < TROrangeController.miniAppBackWaitTime()) {
                return true;
            }
        }
        if (activityHelper != null) {
            return activityHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The helper sees the new intent before setIntent, so getIntent still returns the old one
     * during that call. Later code such as doExitAnim reads the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        RemoteLogUtils.eventLog("Triver/Launch/Container", "RESTART_APP_SUCCESS",
                AppManagerUtils.getSessionId(getApp()), mAppId, null);
        RVProxy.get(RVMonitor.class).flowLog("RESTART_APP_SUCCESS",
                null, "AppStart", mAppId, null, null);

        if (null != activityHelper) {
            activityHelper.onNewIntent(intent);
        }

        setIntent(intent);
    }

    /**
     * The release message is sent before the activity finishes. The preload close and APP_EXIT log
     * run only when the helper exists, and the helper and container data are torn down after
     * super.finish.
     */
    @Override
    public void finish() {
        releaseProxy(mAppId, mToken);
        if (this.activityHelper != null) {
            OnPreloadPoint preloadPoint = ExtensionPoint.as(OnPreloadPoint.class).create();
            preloadPoint.closeAppPointPreload(activityHelper != null ? activityHelper.getApp() : null);

            RemoteLogUtils.eventLog("Triver/Launch/Node", "APP_EXIT",
                    AppManagerUtils.getSessionId(this.activityHelper.getApp()), mAppId, null);
        }
        super.finish();
        if (activityHelper != null) {
            activityHelper.doCommonDestroy();
        }
        if (containerHelper != null) {
            containerHelper.cleanData();
        }

        // Calling overridePendingTransition right after finish makes the exit animation apply to
        // this close.
        doExitAnim();

        RVProxy.get(RVMonitor.class).flowLog("APP_EXIT_SUCCESS",
                null, "AppExit", mAppId, null, null);
        ExtensionPoint.as(RemoteLogPoint.class).node(getApp()).create().eventLog(
                "Triver/Launch/Container", "APP_EXIT_SUCCESS", AppManagerUtils.getSessionId(getApp()), getApp(), null);
    }

    /**
     * Unlike finish, this path always notifies the preload point, passing a null App when there is
     * no helper. It also logs no APP_EXIT node event.
     */
    @Override
    public void finishAndRemoveTask() {
        releaseProxy(mAppId, mToken);
        OnPreloadPoint preloadPoint = ExtensionPoint.as(OnPreloadPoint.class).create();
        preloadPoint.closeAppPointPreload(activityHelper != null ? activityHelper.getApp() : null);
        super.finishAndRemoveTask();

        if (activityHelper != null) {
            activityHelper.doCommonDestroy();
        }
        if (containerHelper != null) {
            containerHelper.cleanData();
        }
        doExitAnim();
        RVProxy.get(RVMonitor.class).flowLog("APP_EXIT_SUCCESS",
                null, "AppExit", mAppId, null, null);
        ExtensionPoint.as(RemoteLogPoint.class).node(getApp()).create().eventLog(
                "Triver/Launch/Container", "APP_EXIT_SUCCESS", AppManagerUtils.getSessionId(getApp()), getApp(), null);
    }

    /**
     * Helper teardown runs before super.onDestroy in both branches. The lifecycle point is
     * notified only while the App is still reachable.
     */
    @Override
    protected void onDestroy() {
        if (null != activityHelper) {
            activityHelper.doCommonDestroy();

            if (containerHelper != null) {
                containerHelper.onDestroy();
            }

            super.onDestroy();
        } else {
            super.onDestroy();
        }
        if(getApp() != null) {
            ExtensionPoint.as(TriverLifecyclePoint.class).node(getApp()).create().onDestroy(null);
        }

        // Notifies other components, through a global broadcast, that the target app was
        // cancelled.
        if (mNeedNotifyAppStatus) {
            Intent intent = new Intent("com.action.NOTIFY_TARGET_APP_STATUS");
            intent.putExtra("appId", mAppId);
            intent.putExtra("targetAppStatus", "cancel");
            sendBroadcast(intent);
        }

        // The receiver is null when onCreate returned early, so no unregister is attempted.
        if(triverUccLoginReceiver != null) {
            unregisterReceiver(triverUccLoginReceiver);
        }
    }

    private TriverUccLoginReceiver triverUccLoginReceiver;
    /**
     * The helpers pause first and then the trace span for the App is finished. Shop pages also
     * send a local pause broadcast.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (activityHelper != null) {
            activityHelper.onPause();
        }
        if (containerHelper != null) {
            containerHelper.onPause();
        }
        TROpenTraceUtils.finishSpan(getApp());

        if (TRiverUrlUtils.isShop(mOrgUrl)) {
            Intent onPause = new Intent("com.taobao.shop.TB_SHOP_AC_PAUSE");
            LocalBroadcastManager.getInstance(this).sendBroadcast(onPause);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (activityHelper != null) {
            activityHelper.onStop();
        }
    }

    /**
     * Page tracking is re-enabled before the helpers resume. Shop pages also send a local resume
     * broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();

        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(TriverActivity.this);

        if (activityHelper != null) {
            activityHelper.onResume();
        }
        if (containerHelper != null) {
            containerHelper.onResume();
        }

        if (TRiverUrlUtils.isShop(mOrgUrl)) {
            Intent onResume = new Intent("com.taobao.shop.TB_SHOP_AC_RESUME");
            LocalBroadcastManager.getInstance(this).sendBroadcast(onResume);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (activityHelper != null) {
            activityHelper.onUserLeaveHint();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (activityHelper != null) {
            activityHelper.onUserInteraction();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The release message is sent before the move is attempted, so it goes out even when the
        // move fails.
        releaseProxy(mAppId, mToken);
        boolean rst = super.moveTaskToBack(nonRoot);
        // The preload close, IPC notice, exit animation and logs run only when the task actually
        // moved.
        if (rst) {
            OnPreloadPoint preloadPoint = ExtensionPoint.as(OnPreloadPoint.class).create();
            preloadPoint.closeAppPointPreload(activityHelper != null ? activityHelper.getApp() : null);
            if (activityHelper != null) {
                // Sends message code 101 through the App's IPC channel with no payload.
                IpcClientUtils.sendMsgToServerByApp(activityHelper.getApp(),
                        101, null);
                doExitAnim();
            }
            if (containerHelper != null) {
                containerHelper.moveTaskToBack();
            }
            RVProxy.get(RVMonitor.class).flowLog("APP_MOVE_BACKGROUND_SUCCESS",
                    null, "AppExit", mAppId, null, null);

            ExtensionPoint.as(RemoteLogPoint.class).node(getApp()).create().eventLog(
                    "Triver/Launch/Container", "APP_MOVE_BACKGROUND_SUCCESS", AppManagerUtils.getSessionId(getApp()), getApp(), null);
        }
        return rst;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (containerHelper != null) {
            containerHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission broadcast is sent before the helper receives the result.
        DefaultPermissionRequestProxyImpl.dispatchPermissionBroadcast(this, requestCode, permissions, grantResults);
        if (activityHelper != null) {
            activityHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns the record_token value, or -1 when the launch intent had none.
     */
    public long getStartToken() {
        return mToken;
    }

    /**
     * Interception happens only when the config switch is on. This method receives both the down
     * and the up event, so a callback may be asked twice for one press. The first callback to
     * return true consumes the event, and iteration order over the set is unspecified.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (TROrangeController.enableActivityBackKeyIntercept() && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                for (OnBackKeyCallback onBackKeyCallback : backKeyCallbackSet.toArray(new OnBackKeyCallback[0])) {
                    if (onBackKeyCallback.interceptBackKey(event)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The set ignores duplicates, so registering the same callback twice keeps one entry.
     */
    public void registerBackKeyCallback(OnBackKeyCallback onBackKeyCallback) {
        backKeyCallbackSet.add(onBackKeyCallback);
    }

    public void removeBackKeyCallback(OnBackKeyCallback onBackKeyCallback) {
        if (onBackKeyCallback != null) {
            backKeyCallbackSet.remove(onBackKeyCallback);
        }
    }

    /**
     * Copied from the chInfo start param.
     */
    private String chInfo;
    private long attachelapsedRealtime;


    /**
     * Lets a component consume a back key event before the activity handles it. Returning true
     * stops dispatch.
     */
    public interface OnBackKeyCallback {
        boolean interceptBackKey(KeyEvent event);
    }

    /**
     * The flag is set in finally, so the first call marks the process even if adding the point
     * fails or no monitor data exists. Every later call returns immediately.
     */
    protected void addFirstRunPointData(App app) {
        if (alreadyRunOnce) {
            return;
        }
        try {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null) {
                launchMonitorData.addPoint("firstRunApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            alreadyRunOnce = true;
        }
    }


}
