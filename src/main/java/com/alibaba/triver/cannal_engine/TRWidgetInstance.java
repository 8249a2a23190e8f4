/*
 * Hosts one embedded mini-app widget inside a FrameLayout built on the caller's activity, and
 * drives it through render, resume, pause, stop and destroy. renderByUrl wraps the caller's
 * RenderListener, sizes the root container and builds a TriverViewHelper whose app context embeds
 * pages into that container. It then starts the app at once or, while the Triver runtime is still
 * initializing, later on the UI thread. Each instance registers itself by group and instance id in
 * TRWidgetInstanceManager and leaves that map on destroy or on a render error. Volatile flags gate
 * the lifecycle calls so each transition runs once, and the stay time since the last resume is
 * reported as a UT event on pause.
 */
package com.alibaba.triver.cannal_engine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverViewHelper;
import com.alibaba.triver.app.TriverEmbedAppContext;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;
import com.alibaba.triver.cannal_engine.common.TRWidgetErrorInfo;
import com.alibaba.triver.cannal_engine.manager.TRWidgetInstanceManager;
import com.alibaba.triver.cannal_engine.preload.WidgetAppInfoPreloader;
import com.alibaba.triver.cannal_engine.utils.WidgetUtils;
import com.alibaba.triver.container.TriverTrackParamManager;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.error.TriverErrors;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.orange.TRWidgetOrangeController;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.TRiverInitUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.point.TriverLifecyclePoint;
import com.alibaba.triver.point.WidgetPerformancePoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.utils.CommonUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TRWidgetInstance implements Serializable {

    /**
     * Created by init() and cleared by destroy(). startApp, resume, pause, stop and
     * onActivityResult do nothing while it is null, which is the case when no activity was given
     * or after a started widget was destroyed.
     */
    private TriverViewHelper helper;

    private FragmentActivity mActivity;

    /**
     * Returns the FrameLayout the widget renders into. It is null when the instance was built
     * without an activity, or once destroy() has torn down a started widget.
     */
    public ViewGroup getRootView() {
        return mRootContainer;
    }

    /**
     * The only container the embed page context adds render views to; initRootContainer sets its
     * size and offset from a WidgetViewConfig.
     */
    private ViewGroup mRootContainer;

    /**
     * Assigned inside createAppContext, so it stays null until the helper starts rendering; the
     * listener wrapper and the pause tracking check it before logging.
     */
    private App mApp;

    private Fragment mFragment;

    public App getApp() {
        return mApp;
    }

    /**
     * Created the first time an app context is made and stored on the App, where pause() reads it
     * back for the stay-time event.
     */
    private TriverTrackParamManager mTrackParamManager;

    /**
     * Key of this instance within its group's map in TRWidgetInstanceManager; it is also written
     * into the start bundle.
     */
    private String mInstanceId;

    /**
     * Group key in TRWidgetInstanceManager; it stays "default" when the caller passes an empty
     * group id.
     */
    private String mGroupId = "default";

    /**
     * Shared with the App via setData in createAppContext, so the launch points added here and the
     * extras merged by addMonitorData are what LaunchMonitorUtils commits.
     */
    private LaunchMonitorData monitorData = new LaunchMonitorData();

    /**
     * Only a weak reference is registered, so the manager map does not keep the instance alive.
     * With an empty instance id the static counter names it; for example, the first two such
     * instances get "widget0" and "widget1". Without an activity no root container is made, and
     * any later render reports CL_CONTEXT_ERROR.
     */
    public TRWidgetInstance(FragmentActivity activity, String groupId, String instanceId) {
        mInstanceId = TextUtils.isEmpty(instanceId) ? "widget" + (index++) : instanceId;
        if (!TextUtils.isEmpty(groupId)) {
            mGroupId = groupId;
        }

        TRWidgetInstanceManager.getInstance().getInstanceMapByGroupId(mGroupId).put(mInstanceId, new WeakReference<>(this));
        // Warms up the preload scheduler at the widget-start point before any render is requested.
        PreloadScheduler.getInstance().preLoad(PreloadScheduler.PointType.WIDGET_START, null);

        mState = new WidgetState();
        mState.setState(TRWidgetConstant.WidgetState.RENDERING);

        this.mActivity = activity;
        if (activity != null) {
            mRootContainer = new FrameLayout(mActivity);
        }
    }

    /**
     * Uses a generated instance id in the given group.
     */
    public TRWidgetInstance(FragmentActivity activity, String groupId) {
        this(activity, groupId, "");
    }

    /**
     * Uses the "default" group and a generated instance id.
     */
    public TRWidgetInstance(FragmentActivity activity) {
        this(activity, "", "");
    }

    public String getInstanceId(){
        return mInstanceId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Reflects only onAttach/onDetach calls, not the lifecycle flags.
     */
    public Boolean hasAttached(){
        return hasAttached;
    }

    /**
     * Must be called before rendering creates the app context, because that is the only place the
     * fragment is copied onto the App.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Callbacks the caller receives. renderByUrl wraps the supplied listener so that init, success
     * and error results are also logged and reflected in the widget state.
     */
    public interface RenderListener {
        void onWidgetInit(boolean display);

        void onCreateAppContext(App app);

        void onRenderSuccess(View rootView);

        void onRenderError(TRWidgetErrorInfo errorInfo, Map<String, String> exParams);

        void onDebugConsoleLog(String log);

        void onDebugConsoleError(String error);

        void onJSError(String msg);

        void onAPICall(final String method, JSONObject data);

        void onWidgetClick(MotionEvent ev);

        void onWidgetTouch(JSONObject jsonObject);
    }

    /**
     * Once rendering begins this is always the wrapper from initRenderListener, never the caller's
     * listener directly; it is null before renderByUrl.
     */
    private RenderListener mRenderListener;

    /**
     * Set only after the display, URL and context checks pass, just before startApp.
     */
    private String mUrl;

    /**
     * Log tag. createAppContext appends "_" plus the app id, so it gains one suffix per app
     * context created.
     */
    private String mTag = "TRWidget";

    /**
     * Counter shared by all instances and used only to generate instance ids.
     */
    private static int index;

    /**
     * Same as the full overload with isCanal false, so sceneParams alone decide whether the widget
     * displays.
     */
    public void renderByUrl(String url, WidgetViewConfig config, Bundle bundle, String sceneParams, String snapshotParams, RenderListener listener) {
        this.renderByUrl(url, config, bundle, sceneParams, snapshotParams, listener, false);
    }

    /**
     * Reads the widgetMonitorData extra from the app's start params as a JSON object and merges it
     * into monitorData. An empty string or a null parse result leaves monitorData unchanged. A
     * parse failure also leaves it unchanged and is only logged.
     */
    private void addMonitorData() {
        if (mApp != null && monitorData != null) {
            Bundle startParams = mApp.getStartParams();
            String extraData = TRiverUtils.getWidgetExtraData(startParams, "widgetMonitorData");
            if (TextUtils.isEmpty(extraData)) {
                return;
            }

            try {
                JSONObject jsonObject = JSONObject.parseObject(extraData);
                if (jsonObject == null) {
                    return;
                }
                monitorData.addExtras(jsonObject);
            } catch (Throwable e) {
                RVLogger.e(mTag, e);
            }
        }
    }

    /**
     * Order matters here. The listener wrapper is installed first so that init() and the deferred
     * runnable report errors through it, and the container is sized before init() builds the
     * helper. The bundle is written to unconditionally, so it must be non-null. The actual start
     * happens in the runnable r.
     */
    public void renderByUrl(String url, WidgetViewConfig config, Bundle bundle, String sceneParams, String snapshotParams, RenderListener listener, boolean isCanal) {
        RVTraceUtils.traceBeginSection("TRWidget_renderByUrl");
        mRenderListener = initRenderListener(listener);
        String sessionId = TRiverUtils.generateSessionId(TRiverUtils.getAppId(url));
        AppManagerUtils.setSessionId(sessionId, bundle);

        // App info preload runs only when snapshot params are given and the remote switch allows
        // it; its result is stored as a string under appInfoPreloadMode.
        if (!TextUtils.isEmpty(snapshotParams) && TRWidgetOrangeController.enableWidgetAppInfoPreload()) {
            bundle.putString("appInfoPreloadMode", String.valueOf(WidgetAppInfoPreloader.preloadAppInfo(TRiverUtils.getAppId(url), TRiverUtils.getAppSceneVersion(url), snapshotParams)));
        }

        bundle.putString("widgetGroupId", mGroupId);
        bundle.putString("widgetInstanceId", mInstanceId);
        // Launch inputs sent with the instance-create remote log event under the newly generated
        // session id.
        JSONObject startParams = new JSONObject();
        startParams.put("url", url);
        startParams.put("sceneParams", sceneParams);
        startParams.put("extra", bundle);
        RemoteLogUtils.eventLog("Triver/Launch/Container", "WIDGET_INSTANCE_CREATE", sessionId, TRiverUtils.getAppId(url), startParams);

        initRootContainer(config);
        init();
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Resets the state to RENDERING, which also clears INITING when this runs after
                // Triver has finished initializing.
                mState.setState(TRWidgetConstant.WidgetState.RENDERING);
                // A canal render always displays. Otherwise sceneParams decide, and a widget that
                // is not displayed ends with CL_SCENE_NOT_FOUND.
                boolean display = isCanal || WidgetUtils.isDisplay(sceneParams);
                mRenderListener.onWidgetInit(display);
                if (display) {
                    if (TextUtils.isEmpty(url)) {
                        mRenderListener.onRenderError(TRWidgetConstant.CL_INVALID_URL, null);
                        return;
                    }

                    // Both are null when no activity was given, so such an instance never starts
                    // the app.
                    if (mActivity == null || mRootContainer == null) {
                        mRenderListener.onRenderError(TRWidgetConstant.CL_CONTEXT_ERROR, null);
                        return;
                    }

                    mUrl = url;
                    bundle.putString("url", url);

                    startApp(mUrl, bundle);
                } else {
                    mRenderListener.onRenderError(TRWidgetConstant.CL_SCENE_NOT_FOUND, null);
                }
            }
        };
        // While Triver initializes, the state is set to INITING and CL_TRIVER_INITING is reported.
        // In that state the wrapper's onRenderError skips marking failure and removing the
        // instance. r is queued on the UI thread once init succeeds; if init fails, only a log
        // line is written.
        if (!TRiverInitUtils.hasInited()) {
            mState.setState(TRWidgetConstant.WidgetState.INITING);
            mRenderListener.onRenderError(TRWidgetConstant.CL_TRIVER_INITING, null);
            TRiverInitUtils.addInitListener(new TRiverInitUtils.InitListener() {
                @Override
                public void onInitSuccess() {
                    ExecutorUtils.execute(ExecutorType.UI, r);
                }

                @Override
                public void onInitFail() {
                    RVLogger.e("TRWidgetInstanceManager", "Triver init failed!");
                }
            });
        } else {
            r.run();
        }
        RVTraceUtils.traceEndSection("TRWidget_renderByUrl");
    }

    /**
     * Sizes the container to config.width by config.height, reusing existing layout params when
     * present, and shifts it by the negated visual offset. For example, visualX 20 and visualY 10
     * give translations of -20 and -10, so the content point (20, 10) lines up with where the
     * container is laid out. config is read only when a container exists.
     */
    private void initRootContainer(WidgetViewConfig config) {
        if (mRootContainer == null) {
            return;
        }
        ViewGroup.LayoutParams params = mRootContainer.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(config.width, config.height);
        } else {
            params.width = config.width;
            params.height = config.height;
        }
        mRootContainer.setLayoutParams(params);
        mRootContainer.setTranslationX(-config.visualX);
        mRootContainer.setTranslationY(-config.visualY);
    }

    /**
     * Widget size plus an optional visual offset, all applied as pixels to LayoutParams and view
     * translation; both offsets default to 0.
     */
    public static class WidgetViewConfig {
        int width;
        int height;
        int visualX = 0;
        int visualY = 0;

        public WidgetViewConfig(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public WidgetViewConfig(int width, int height, int visualX, int visualY) {
            this.width = width;
            this.height = height;
            this.visualX = visualX;
            this.visualY = visualY;
        }
    }

    /**
     * Builds the TriverViewHelper whose overridden createAppContext wires this instance into the
     * App. Without an activity it reports CL_CONTEXT_ERROR and leaves helper null, so startApp
     * later returns without rendering.
     */
    private void init() {
        if (mActivity == null) {
            if (mRenderListener != null) {
                mRenderListener.onRenderError(TRWidgetConstant.CL_CONTEXT_ERROR, null);
            }
            return;
        }
        helper = new TriverViewHelper(mActivity) {

            @Override
            protected AppContext createAppContext(App app, final FragmentActivity activity) {
                // This is where mApp first gets a value. The data set on app below is what the
                // runtime reads back through getData, including the wrapper listener and the
                // shared monitor data.
                mApp = app;

                if (app != null) {
                    mTag += ("_" + app.getAppId());
                    app.setData(LaunchMonitorData.class, monitorData);

                    app.setData(RenderListener.class, mRenderListener);
                    // Marks the app's start params as a tiny app; attachPage does the same for
                    // each page.
                    app.getStartParams().putBoolean("isTinyApp", true);

                    if (mTrackParamManager == null) {
                        mTrackParamManager = new TriverTrackParamManager(mActivity, false, mApp.getAppId(), TRiverUrlUtils.getUrl(mApp), "widget");
                    }
                    if (mFragment != null) {
                        app.setData(Fragment.class, mFragment);
                    }
                    app.setData(TriverTrackParamManager.class, mTrackParamManager);
                }

                // Stamps launch points on the shared monitor data and merges the start-param
                // extras before the caller is told that the context exists.
                monitorData.addPoint("widgetInstanceCreated", mStartTime);
                monitorData.addPoint("containerFinish");
                addMonitorData();

                if (mRenderListener != null) {
                    mRenderListener.onCreateAppContext(mApp);
                }

                // The embed context's splash view shows nothing; only showError does work, turning
                // loader errors into a TRWidgetErrorInfo for the listener.
                return new TriverEmbedAppContext(app, activity, 0) {
                    @Override
                    public SplashView getSplashView() {
                        return new SplashView() {

                            @Override
                            public void showLoading(EntryInfo entryInfo) {

                            }

                            @Override
                            public void update(EntryInfo entryInfo) {

                            }

                            @Override
                            public void exit(ExitListener exitListener) {

                            }

                            @Override
                            public void showError(String code, String message, Map<String, String> extra) {
                                // The prepare stage, when extra provides one, takes part in
                                // mapping the raw code and message to the widget error.
                                String stage = "";
                                if (extra != null) {
                                    stage = extra.get("prepareExceptionStage");
                                }
                                TriverErrors.ErrorWrapper errorInfo = TriverErrors.mapError(stage, code, message);
                                TRWidgetErrorInfo widgetErrorInfo = new TRWidgetErrorInfo(errorInfo.errorCode, errorInfo.errorMsg);
                                // Codes that pass the mtop check are tagged with the refresh
                                // action type.
                                if (CommonUtils.mtopErrorCheck(widgetErrorInfo.errorCode)) {
                                    widgetErrorInfo.errorActionType = "refresh";
                                }
                                if (mRenderListener != null) {
                                    mRenderListener.onRenderError(widgetErrorInfo, extra);
                                }
                            }

                            @Override
                            public Status getStatus() {
                                return null;
                            }

                            @Override
                            public boolean backPressed() {
                                return false;
                            }
                        };
                    }

                    @Override
                    protected EmbedPageContext createPageContext() {
                        return new EmbedPageContext(activity) {
                            @Override
                            public int getContentViewWidth() {
                                // Page size follows the live root container, and is 0 before
                                // layout or when there is no container.
                                return mRootContainer != null ? mRootContainer.getWidth() : 0;
                            }

                            @Override
                            public int getContentViewHeight() {
                                return mRootContainer != null ? mRootContainer.getHeight() : 0;
                            }

                            @Override
                            public void attachPage(Page page) {
                                page.getStartParams().putBoolean("isTinyApp", true);
                            }

                            @Override
                            public void addRenderView(View renderView) {
                                if (mRootContainer == null) {
                                    if (mRenderListener != null) {
                                        mRenderListener.onRenderError(TRWidgetConstant.CL_RENDER_CONTAINER_EMPTY, null);
                                    }
                                } else {
                                    // Earlier children are cleared so the container holds only the
                                    // latest render view.
                                    mRootContainer.removeAllViews();
                                    mRootContainer.addView(renderView);
                                }
                            }

                            @Override
                            public ViewGroup getView() {
                                return mRootContainer;
                            }
                        };
                    }
                };
            }

            // Never consumes the back press.
            @Override
            public boolean onBackPressed() {
                return false;
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
                // A first back key press (repeat count 0) returns false and never reaches the
                // helper's default handling. Repeated back events from a held key, and all other
                // keys, go to super.
                boolean isStopKeyDown = (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0);
                if (isStopKeyDown) {
                    return false;
                }
                return super.onKeyDown(keyCode, keyEvent);
            }
        };
    }

    /**
     * mIsDestroy starts true and is cleared here, and destroy() resets it only while also nulling
     * the helper. So startApp renders at most once per instance and does nothing without a helper.
     * After rendering starts, resume() moves the instance into the resumed state.
     */
    public void startApp(String url, Bundle bundle) {
        RVTraceUtils.traceBeginSection("TRWidget_Wrapper_StartApp");
        if (!mIsDestroy) {
            return;
        }
        if (helper == null) {
            return;
        }
        mIsDestroy = false;
        monitorData.addPoint("appStart");
        monitorData.addPoint("containerStart");

        // isCanal is always written as "true" here, whatever value renderByUrl received.
        bundle.putString("isCanal", "true");
        helper.renderView(Uri.parse(url), bundle);
        resume();
        RVTraceUtils.traceEndSection("TRWidget_Wrapper_StartApp");
    }

    /**
     * Created in the constructor and never reassigned, so callers of getWidgetState share the same
     * object and see later transitions.
     */
    private WidgetState mState;

    public WidgetState getWidgetState() {
        return mState;
    }

    /**
     * Mutable holder for the RENDERING, INITING, SUCCESS or FAILED values set in this class.
     */
    public static class WidgetState {
        TRWidgetConstant.WidgetState state;

        public void setState(TRWidgetConstant.WidgetState state) {
            this.state = state;
        }

        public TRWidgetConstant.WidgetState getState() {
            return this.state;
        }
    }

    /**
     * Runs only when not already resumed. It clears the pause and stop flags and records
     * mStartTime, so a repeated resume without a pause does not restart the stay time.
     */
    public void resume() {
        if (helper != null && !mIsResumed) {
            RVLogger.d(mTag, "onResume");
            helper.onResume();
            ExtensionPoint.as(TriverLifecyclePoint.class).node(mApp).create().onAppResume();
            mIsResumed = true;
            mIsPause = false;
            mIsStop = false;
            mStartTime = System.currentTimeMillis();
        }
    }

    /**
     * The initial flags describe a widget that is paused, stopped and destroyed; startApp and
     * resume move it out of those states.
     */
    private volatile boolean mIsResumed = false;

    private volatile boolean mIsPause = true;

    private volatile boolean mIsStop = true;

    private volatile boolean mIsDestroy = true;

    //保存最近一次Resume的时间戳，用于统计停留时长
    private long mStartTime = -1;

    /**
     * Acts only after a resume and before any pause or stop, so calling it twice reports once. It
     * then sends a UT custom event (page MiniApp_Widget, id 2201) with the app id, the URL-encoded
     * common track args and spm-cnt from spm_ori. For example, a resume at 1,000 ms and a pause at
     * 4,500 ms give miniapp_module_stay_time 3500.
     */
    public void pause() {
        if (helper != null && !mIsStop && !mIsPause) {
            RVLogger.d(mTag, "onPause");
            helper.onPause();
            ExtensionPoint.as(TriverLifecyclePoint.class).node(mApp).create().onAppPause();

            mIsResumed = false;
            mIsPause = true;

            // track
            if (mApp != null) {
                TriverTrackParamManager trackParamManager;
                trackParamManager = mApp.getData(TriverTrackParamManager.class);
                if (trackParamManager != null) {
                    String relationId = "";
                    String appId;
                    // 获取参数
                    String paramJson = "";
                    Bundle startParams = mApp.getStartParams();
                    if (startParams != null) {
                        relationId = mApp.getStartParams().getString("relationId");
                        paramJson = mApp.getStartParams().getString("widgetSceneParams");
                    }

                    // 组装UT参数
                    String key = "miniapp_module_stay_time";
                    Map<String, String> keys = new HashMap<>();
                    JSONObject commonArgs = trackParamManager.getCommonArgs();
                    if (commonArgs != null) {
                        // The hash of the active page's URI is recorded as the page name when one
                        // is available.
                        if (mApp != null && mApp.getActivePage() != null && !TextUtils.isEmpty(mApp.getActivePage().getPageURI())) {
                            commonArgs.put("miniapp_page_name", UrlUtils.getHash(mApp.getActivePage().getPageURI()));
                        }
                        try {
                            commonArgs.put("miniapp_module_redirect_miniapp", relationId);
                            if (mStartTime > 0) {
                                long stayTime = System.currentTimeMillis() - mStartTime;
                                commonArgs.put(key, stayTime);
                            }
                            if (!TextUtils.isEmpty(paramJson)) {
                                JSONObject paramJsonObject = new JSONObject();
                                // widgetSceneParams must parse as a JSON object. A parse failure
                                // is caught, and the relation id and stay time already put stay in
                                // the args.
                                paramJsonObject.put("widget_params", JSON.parseObject(paramJson));
                                commonArgs.put("miniapp_biz_launch_params", paramJsonObject);
                            }

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        try {
                            keys.put("utparam-cnt", URLEncoder.encode(commonArgs.toJSONString(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        appId = mApp.getAppId();
                        keys.put("miniapp_id", appId);
                    }

                    // spm-cnt is added even when commonArgs is null, so in that case the event
                    // carries only this key.
                    if (mApp.getStartParams() != null) {
                        String spmOri = mApp.getStartParams().getString("spm_ori");
                        keys.put("spm-cnt", spmOri);
                    }
                    UTOriginalCustomHitBuilder exposureBuilder = new UTOriginalCustomHitBuilder("MiniApp_Widget",
                            2201, "MiniApp_Widget_Exposure", null, null, keys);
                    UTAnalytics.getInstance().getDefaultTracker().send(exposureBuilder.build());
                }
            }
        }
    }

    /**
     * Runs once until the next resume and also marks the widget paused. A later pause() therefore
     * does nothing, and no stay-time event is sent for that interval.
     */
    public void stop() {
        if (helper != null && !mIsStop) {
            RVLogger.d(mTag, "onStop");
            helper.onStop();
            mIsResumed = false;
            mIsPause = true;
            mIsStop = true;
        }
    }

    private volatile boolean hasAttached = false;

    /**
     * Repeated attaches notify WidgetPerformancePoint only once until onDetach is called, and the
     * same holds the other way round.
     */
    public void onAttach(){
        if (hasAttached) {
            return;
        }
        hasAttached = true;
        ExtensionPoint.as(WidgetPerformancePoint.class).node(mApp).create().onAttach(mApp);
    }

    public void onDetach(){
        if (!hasAttached) {
            return;
        }
        hasAttached = false;
        ExtensionPoint.as(WidgetPerformancePoint.class).node(mApp).create().onDetach(mApp);
    }

    /**
     * pause() must run before stop(), since stop sets the flags that make pause skip its stay-time
     * report. The instance then removes itself from the manager map, and apps whose start params
     * mark a dev source get their package and stored app info deleted. Everything after that runs
     * only for a started widget: lifecycle and remote-log notifications, helper.finish and the
     * monitor commit. Finally the flags are reset and the helper, activity and container are
     * dropped, which makes later lifecycle calls no-ops.
     */
    public void destroy() {
        RVLogger.d(mTag, "onDestroy");
        pause();
        stop();
        try {
            TRWidgetInstanceManager.getInstance().getInstanceMapByGroupId(mGroupId).remove(mInstanceId);
        } catch (Throwable e) {
            RVLogger.e(mTag, e);
        }
        //do some clean
        if (mApp != null && AppInfoScene.isDevSource(mApp.getStartParams())) {
            cleanData(mApp.getData(AppModel.class));
        }

        if (!mIsDestroy && mApp != null) {
            ExtensionPoint.as(TriverLifecyclePoint.class).node(mApp).create().onDestroy(null);
            ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog("Triver/Runtime/Render",
                    "WIDGET_DESTROY", AppManagerUtils.getSessionId(mApp), mApp, null);
        }

        if (!mIsDestroy && helper != null) {
            helper.finish();
            LaunchMonitorUtils.commitMonitorInSub(mApp);
            mIsDestroy = true;
            mIsResumed = false;
            mIsPause = true;
            mIsStop = true;
            helper = null;
            mActivity = null;
            mRootContainer = null;
        }
    }

    /**
     * Runs on the idle executor, and a null model makes the task do nothing. It deletes the
     * downloaded package and the stored app info for that app id.
     */
    private void cleanData(final AppModel appModel) {
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        executorService.getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                if (appModel != null) {
                    RVResourceManager rvResourceManager = RVProxy.get(RVResourceManager.class);
                    rvResourceManager.deleteDownloadPackage(appModel);
                    AppInfoStorage.getInstance().deleteById(appModel.getAppId());
                }
            }
        });
    }

    /**
     * Results are forwarded only while the helper exists, that is after init and before destroy.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the wrapper, stores it in mRenderListener and returns it; renderByUrl assigns the
     * same object again. It forwards to the caller's listener while adding state changes, remote
     * logs and monitor commits. It reads mApp at call time, because the App exists only after
     * createAppContext.
     */
    private RenderListener initRenderListener(final RenderListener listener) {
        mRenderListener = new RenderListener() {
            RenderListener mListener = listener;

            @Override
            public void onWidgetInit(boolean display) {
                if (mListener != null) {
                    mListener.onWidgetInit(display);
                }

                if (mApp != null) {
                    JSONObject params = new JSONObject();
                    params.put("display", display);
                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog("Triver/Launch/Container",
                            "WIDGET_ON_INIT", AppManagerUtils.getSessionId(mApp), mApp.getAppId(), params);
                }
            }

            @Override
            public void onCreateAppContext(App app) {
                if (mListener != null) {
                    mListener.onCreateAppContext(app);
                }
            }

            // The caller always receives mRootContainer rather than the view passed in. If the
            // container is gone, the wrapper reports CL_RENDER_CONTAINER_EMPTY through itself
            // instead.
            @Override
            public void onRenderSuccess(View rootView) {
                if (mRootContainer == null) {
                    if (mRenderListener != null) {
                        mRenderListener.onRenderError(TRWidgetConstant.CL_RENDER_CONTAINER_EMPTY, null);
                    }
                    return;
                }
                mState.setState(TRWidgetConstant.WidgetState.SUCCESS);
                if (mListener != null) {
                    mListener.onRenderSuccess(mRootContainer);
                }

                if (mApp != null) {
                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog("Triver/Runtime/Render",
                            "WIDGET_RENDER_SUCCESS", AppManagerUtils.getSessionId(mApp), mApp.getAppId(), null);
                }
            }

            // The caller hears every error, but while INITING the rest is skipped so the pending
            // start is not treated as a failure. Otherwise the state becomes FAILED and the
            // instance leaves the manager map. Once an App exists, the error is also
            // remote-logged, written to its monitor data (created if missing) and committed.
            @Override
            public void onRenderError(TRWidgetErrorInfo errorInfo, Map<String, String> extra) {
                if (mListener != null) {
                    mListener.onRenderError(errorInfo, extra);
                }

                if (mState.state == TRWidgetConstant.WidgetState.INITING) {
                    return;
                }
                mState.setState(TRWidgetConstant.WidgetState.FAILED);

                RVLogger.e(mTag, "onRenderError errorCode:" + errorInfo.errorCode + " errorMsg:" + errorInfo.errorMessage);

                TRWidgetInstanceManager.getInstance().getInstanceMapByGroupId(mGroupId).remove(mInstanceId);
                if (mApp != null) {
                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().errorLog("Triver/Launch/Container",
                            "WIDGET_RENDER_ERROR", AppManagerUtils.getSessionId(mApp), mApp.getAppId(),
                            errorInfo.errorCode, errorInfo.errorMessage, null);

                    LaunchMonitorData monitorData = mApp.getData(LaunchMonitorData.class);
                    if (monitorData == null) {
                        monitorData = new LaunchMonitorData();
                        mApp.setData(LaunchMonitorData.class, monitorData);
                    }
                    String errorCode = LaunchMonitorUtils.formatCode(errorInfo.errorCode);
                    String errorMsg = LaunchMonitorUtils.formatMessage(errorInfo.errorMessage);
                    monitorData.setErrorCode(errorCode);
                    monitorData.setErrorMessage(errorMsg);
                    LaunchMonitorUtils.commitMonitorInSub(mApp);
                    TROpenTraceUtils.setTag(mApp, "LAUNCH_ERROR", errorCode + ":" + errorMsg);
                }
            }

            // Each console log is written locally, remote-logged when an App exists, and then
            // forwarded.
            @Override
            public void onDebugConsoleLog(String log) {
                RVLogger.d(mTag, "onDebugConsoleLog:" + log);
                if (mApp != null) {
                    JSONObject params = new JSONObject();
                    params.put("log", log);
                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog("Triver/Runtime/JSFramework",
                            "WIDGET_JS_LOG", AppManagerUtils.getSessionId(mApp), mApp.getAppId(), params);
                }
                mListener.onDebugConsoleLog(log);
            }

            // This and the callbacks below forward straight to the caller's listener, so they
            // expect one was passed to renderByUrl.
            @Override
            public void onDebugConsoleError(String error) {
                mListener.onDebugConsoleError(error);
            }

            // JS errors are logged and remote-logged like console logs but do not change the
            // widget state.
            @Override
            public void onJSError(String msg) {
                RVLogger.e(mTag, "onJsError:" + msg);
                if (mApp != null) {
                    JSONObject params = new JSONObject();
                    params.put("error", msg);
                    ExtensionPoint.as(RemoteLogPoint.class).node(mApp).create().eventLog("Triver/Runtime/JSFramework",
                            "WIDGET_JS_ERROR", AppManagerUtils.getSessionId(mApp), mApp.getAppId(), params);
                }
                mListener.onJSError(msg);
            }

            @Override
            public void onAPICall(String apiName, JSONObject params) {
                mListener.onAPICall(apiName, params);
            }

            @Override
            public void onWidgetClick(MotionEvent ev) {
                mListener.onWidgetClick(ev);
            }

            @Override
            public void onWidgetTouch(JSONObject params) {
                mListener.onWidgetTouch(params);
            }
        };

        return mRenderListener;
    }
}
