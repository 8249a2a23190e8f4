/*
 * Renders a PHA page inside the Triver engine, choosing between two load paths. `init` runs
 * `initPHA`, which checks for an `AppController` already stored on the engine. If one exists, the
 * render reuses it and `load` adds the sub-page fragment that the controller returns. Otherwise it
 * installs a package-resource handler, resolves the bundle URL and title height, and `load`
 * fetches `manifest.json`, injects it, and hosts a `PHAFragmentHostNew`; it then stores that
 * fragment's controller on the engine for later renders. `init` must run before `load`, because
 * `load` depends on `mRootView`, `bundleUrl` and `isPHAFirstPage` set there. Fragment events come
 * back through `onEvent`, which records launch points, closes the splash, or shows error views.
 */
package com.alibaba.triver.pha_engine.mix.pha.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.kernel.ABSTriverEngine;
import com.alibaba.triver.kernel.ABSTriverRender;
import com.alibaba.triver.kernel.ISupportShareAppMessage;
import com.alibaba.triver.kernel.TriverKernel;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.pha_engine.ISupportEvent;
import com.alibaba.triver.pha_engine.R;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.pha.core.v2.EventTarget;
import com.taobao.pha.core.v2.PHASDK;
import com.taobao.pha.core.v2.controller.AppController;
import com.taobao.pha.core.v2.controller.DowngradeType;
import com.taobao.pha.core.v2.manifest.ManifestManager;
import com.taobao.pha.core.v2.tabcontainer.IPackageResourceHandler;

/**
 * Acts as the Triver render for a PHA page, as the share-info source through
 * `ISupportShareAppMessage`, as an event-state target through `ISupportEvent`, and as the event
 * listener of the hosted fragment.
 */
public class PHARenderNew extends ABSTriverRender implements ISupportShareAppMessage, ISupportEvent, EventTarget.IEventListener {

    private static final String TAG = "PHARender.v2 ";

    /**
     * Extra push-window parameters; on a non-first page `load` copies all of them into the data
     * passed to `getSubPageFragment`.
     */
    private JSONObject mPushWindowParams;


    /**
     * Value returned by `injectManifest`, passed to the host fragment under the
     * `manifest_uri_hashcode` argument.
     */
    private int manifestHashCode;
    private FragmentManager mChildFragmentManager;
    /**
     * Taken from the scene parameter `navStartTimeStamp` (0 when absent) and passed to the
     * fragment as `pha_timestamp`.
     */
    private long mNavStartTime = 0;
    /**
     * Stays true unless `initPHA` finds an `AppController` already on the engine; it selects the
     * manifest path or the sub-page path in `load`.
     */
    private boolean isPHAFirstPage = true;
    /**
     * Title bar height, first in pixels from the proxy, then rescaled by `initPHA` to a 750-unit
     * screen width.
     */
    private int navigationBarHeight = 0;
    /**
     * Parsed from the `ori_url` start parameter, with `pha_jump_url` added when a real URL is
     * known; if it stays null, `initPHA` shows an error.
     */
    private Uri bundleUrl;
    /**
     * Set only on the sub-page path; when present, `onActivityResult` delivers results to it
     * instead of the controller.
     */
    private Fragment mSubPageFragment;
    private AppController mAppController;
    private PHAFragmentHostNew mPHAFragment;
    private RenderBridge mRenderBridge;
    private View mRootView;
    /**
     * The page's create URL, unless that URL is empty or starts with `manifest.json`, in which
     * case it stays null.
     */
    private String mPHAViewRealUrl;
    private Page mPage;

    private String mSessionId;

    public PHARenderNew(RVEngine engine, Activity activity, DataNode node, CreateParams params, JSONObject pushWindowParams) {
        super(engine, activity, node, params);
        this.mRenderBridge = new PHARenderBridgeNew(node);
        this.mPushWindowParams = pushWindowParams;
        // When `node` is null, `mPage` stays null, and `initPHA` logs and returns without building
        // anything.
        if (node != null) {
            this.mPage = (Page) node;
            this.mSessionId = AppManagerUtils.getSessionId(mPage);
        }
        // A create URL pointing at the manifest itself is not treated as a real page URL, so it is
        // never forwarded as `pha_jump_url` or `url`.
        if (params != null && !TextUtils.isEmpty(params.createUrl) && !params.createUrl.startsWith("manifest.json")) {
            mPHAViewRealUrl = params.createUrl;
        }
    }

    @Override
    protected void onDestroy() {
        mChildFragmentManager = null;
        mRenderBridge = null;
        // The destroy event is logged only when a current page still exists to supply the app for
        // the log point.
        if (getCurrentPage() != null){
            ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class).node(
                    getCurrentPage().getApp())
                    .create()).eventLog(
                    "Triver/Core",
                    "RENDER_DESTROY",
                    mSessionId, getAppId(), null);
        }
    }

    /**
     * Routes the result to the sub-page fragment if this render hosts one, otherwise to the shared
     * controller; if neither exists, the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSubPageFragment != null) {
            mSubPageFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mAppController != null) {
            mAppController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init() {
        // Records the `phaInit` launch point before setup; this assumes the current page and its
        // app are present.
        getCurrentPage().getApp().getData(LaunchMonitorData.class)
                .addPoint("phaInit");
        initPHA();
    }

    private void initPHA() {
        if (mPage == null) {
            RVLogger.e(TAG + "Page is nul");
            return;
        }
        // Default root view for the first-page path, whose `pha_fragment_container` receives the
        // host fragment in `load`.
        mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.pha_root_container, null);


        // A controller on the engine means an earlier render's `load` already hosted the PHA
        // fragment and stored it there.
        ABSTriverEngine rvEngine = (ABSTriverEngine) getEngine();
        if (rvEngine.getData(AppController.class) != null) {
            mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.pha_root_container, null);
            // On this path the root view becomes the container view itself, so `load` can add the
            // sub-page fragment under its id.
            mRootView = mRootView.findViewById(R.id.pha_fragment_container);
            mAppController = rvEngine.getData(AppController.class);
            if (mAppController == null || mAppController.isDisposed()) {
                showErrorView("PHA_TAB_CONTAINER_NULL", "PHA_TAB_CONTAINER_NULL");
                return;
            }
            if (mRenderBridge instanceof PHARenderBridgeNew) {
                ((PHARenderBridgeNew) mRenderBridge).setAppController(mAppController);
            }
            if (mAppController != null) {
                // The shared controller is started and resumed again for this new page before
                // `load` asks it for a sub-page fragment.
                mAppController.onStart();
                mAppController.onResume();
            }
            isPHAFirstPage = false;
            return;
        }
        //Tiny容器pha环境额外初始化
        PHASDK.adapter().setPackageResourceHandler(new IPackageResourceHandler() {
            @Override
            public String getPackageResource(String filePath) {
                try {
                    if (mPage != null) {
                        App app = mPage.getApp();
                        if (app != null) {
                            //拼线上地址
                            String url = TriverKernel.pathToResourceUrl(app, filePath);
                            //从离线包中获取
                            Resource resource = ((ResourceLoadPoint) ExtensionPoint.as(ResourceLoadPoint.class).node(getPage()).create()).load(ResourceLoadContext.newBuilder().originUrl(url).build());
                            if (resource != null) {
                                return new String(resource.getBytes());
                            }
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e("PHA get package resource error.", e);
                }
                return null;
            }
        });
        if (mPage != null && mPage.getApp() != null) {
            //获取bundle url
            final App app = mPage.getApp();
            Bundle startParams = app.getStartParams();
            Bundle sceneParams = app.getSceneParams();
            if (sceneParams != null) {
                mNavStartTime = sceneParams.getLong("navStartTimeStamp", 0);
            }
            //解析该页面title高度
            navigationBarHeight = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getActivity(), new TriverAppWrapper(app));
            if (startParams != null) {
                String phaUrl = startParams.getString("ori_url");
                if (!TextUtils.isEmpty(phaUrl)) {
                    // pha_jump_url is appended as an encoded query parameter. For example,
                    // "...?a=1" becomes "...?a=1&pha_jump_url=<encoded real url>".
                    bundleUrl = Uri.parse(phaUrl);
                    if (!TextUtils.isEmpty(mPHAViewRealUrl)) {
                        bundleUrl = bundleUrl.buildUpon().appendQueryParameter("pha_jump_url", mPHAViewRealUrl).build();
                    }
                }
            }
        }
        // Only the first-page path reaches here, and a manifest cannot be injected without a
        // bundle URL.
        if (bundleUrl == null) {
            RVLogger.e(TAG + " Bundle url is null, show error view!");
            showErrorView("PHA_BUNDLE_URL_NULL", "PHA加载时bundle url为空");
            return;
        }
        float ratio = 0;
        //计算xml中title高度
        if (navigationBarHeight > 0) {
            // Converts pixels to 750-wide design units; for example, a 1080-pixel screen gives a
            // ratio of about 0.694, so 144 pixels becomes 100.
            ratio = 750f / CommonUtils.getScreenWidth();
            navigationBarHeight = Math.round(navigationBarHeight * ratio);
        }
    }

    @Override
    public void load(LoadParams loadParams) {
        super.load(loadParams);

        // A child fragment manager is available only when the page context is an `RVFragment`;
        // otherwise the null check below shows an error.
        if (mPage != null) {
            PageContext pc = mPage.getPageContext();
            if (pc instanceof RVFragment) {
                mChildFragmentManager = ((RVFragment) pc).getChildFragmentManager();
            }
        }
        if (mChildFragmentManager == null) {
            RVLogger.e(TAG + " Fragment manager is null, show error view!");
            showErrorView("PHA_FRAGMENT_MANAGER_NULL", "PHA加载时fragmentManager为空");
            return;
        }
        if (loadParams == null) {
            RVLogger.e(TAG + " load params is null, show error view!");
            showErrorView("PHA_LOAD_PARAMS_NULL", "PHA加载参数为空");
            return;
        }
        if (getCurrentPage() != null){
            ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class).node(
                    getCurrentPage().getApp())
                    .create()).eventLog(
                    "Triver/Core",
                    "LOAD_MAIN_HTML",
                    mSessionId, getAppId(), null);
        }

        //若第二页，直接使用appController从外部得到fragment打开
        if (!isPHAFirstPage) {
            // Builds the sub-page request from the push-window parameters, with the real page URL
            // overriding any `url` key.
            JSONObject data = new JSONObject();
            //传递参数
            if (mPushWindowParams != null) {
                data.putAll(mPushWindowParams);
            }
            //添加本页面加载url参数
            if (!TextUtils.isEmpty(mPHAViewRealUrl)) {
                data.put("url", mPHAViewRealUrl);
            }
            //从外部得到fragment
            if (mAppController != null && !mAppController.isDisposed()) {
                mSubPageFragment = mAppController.getSubPageFragment(data);
            } else {
                showErrorView("PHA_TAB_CONTAINER_NULL", "PHA_TAB_CONTAINER_NULL");
                return;
            }
            if (mSubPageFragment != null) {
                // This commit is asynchronous and tolerates a saved state, so the fragment
                // attaches later into the container view set in `initPHA`.
                mChildFragmentManager.beginTransaction().add(mRootView.getId(), mSubPageFragment).commitAllowingStateLoss();
            }
            return;
        }

        //通过resource point来获取manifest.json
        Resource resource = ((ResourceLoadPoint) ExtensionPoint.as(ResourceLoadPoint.class).node(getPage()).create()).load(ResourceLoadContext.newBuilder().originUrl(BundleUtils.getString(getStartParams(), "onlineHost") + "/manifest.json").build());
        String manifest = null;
        if (resource != null && resource.getBytes() != null) {
            manifest = new String(resource.getBytes());
        } else {
            //加载失败则显示错误页
            showErrorView("PHA_GET_MANIFEST_NULL", "获取manifest失败");
            return;
        }
        // The bundle URL is checked again because `load` does not know whether `initPHA` returned
        // early.
        if (!TextUtils.isEmpty(manifest) && bundleUrl != null) {
            //注入manifest
            manifestHashCode = ManifestManager.instance().injectManifest(bundleUrl, manifest);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("manifest_uri_hashcode", manifestHashCode);
            bundle1.putLong("pha_timestamp", mNavStartTime);
            bundle1.putString("manifestUrl", bundleUrl.toString());
            bundle1.putString("onlineHost", BundleUtils.getString(getStartParams(), "onlineHost"));
            bundle1.putInt("navigationBarHeight", navigationBarHeight);
            // The fragment receives everything it needs as arguments: the manifest hash, nav start
            // time, manifest URL, online host and scaled title height.
            Fragment fragment = Fragment.instantiate(getActivity(), PHAFragmentHostNew.class.getName(), bundle1);
            if (fragment instanceof PHAFragmentHostNew) {
                mPHAFragment = ((PHAFragmentHostNew) fragment);
                mPHAFragment.setEventListener(this);
                RVEngine engine = getEngine();
                if (engine instanceof ABSTriverEngine) {
                    TinyExternalMethodChannel methodChannel = new TinyExternalMethodChannel(getActivity(), mPage, engine);
                    mPHAFragment.setExternalMethodChannel(methodChannel);
                }
                // `commitNowAllowingStateLoss` attaches the fragment synchronously, so it is
                // already added when its `AppController` is read on the next line.
                mChildFragmentManager.beginTransaction().replace(R.id.pha_fragment_container, mPHAFragment).commitNowAllowingStateLoss();
                mAppController = mPHAFragment.getAppController();
                if (mAppController == null || mAppController.isDisposed()) {
                    showErrorView("PHA_TAB_CONTAINER_NULL", "PHA_TAB_CONTAINER_NULL");
                    return;
                }
                if (mRenderBridge instanceof PHARenderBridgeNew) {
                    ((PHARenderBridgeNew) mRenderBridge).setAppController(mAppController);
                }
                if (engine instanceof ABSTriverEngine) {
                    ((ABSTriverEngine) engine).setData(AppController.class, mAppController);
                }

            }
            if (getCurrentPage() != null){
                ((RemoteLogPoint) ExtensionPoint.as(RemoteLogPoint.class).node(getCurrentPage().getApp())
                        .create()).eventLog(
                        "Triver/Core",
                        "LOAD_MAIN_HTML_FINISHED",
                        mSessionId, getAppId(), null);
            }
        } else {
            showErrorView("PHA_GET_MANIFEST_NULL_ONLOAD", "加载时获取manifest失败");
        }
    }


    @Override
    public Bitmap getCapture(int quality) {
        // A PHA render provides no capture, page id, scroll position or scroll callback, so these
        // methods return null or 0, or do nothing.
        return null;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    /**
     * 显示错误页面
     */
    private boolean showErrorView(String errorCode, String message) {
        // The error goes to the app's splash view when the page, app, context and splash all
        // exist; otherwise it is only logged. The method returns true on both paths.
        Page page = (Page) getPage();
        if (page != null) {
            com.alibaba.ariver.app.api.App app = page.getApp();
            if (app != null) {
                AppContext appContext = app.getAppContext();
                if (appContext != null) {
                    SplashView splashView = appContext.getSplashView();
                    if (splashView != null) {
                        splashView.showError(errorCode, message, null);
                        return true;
                    }
                }
            }
        }
        RVLogger.e(TAG + " show error view failed!");
        return true;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public JSONObject getShareInfo(String callback) {
        // Returns the controller's share message, or an empty object when there is no controller
        // or no message.
        JSONObject data = mAppController != null ? mAppController.getShareMessage() : null;
        return data == null ? new JSONObject() : data;
    }

    @Override
    public void setEventState(String eventName, boolean state) {
        // Event state is forwarded only when the bridge is the PHA bridge; after `onDestroy` nulls
        // the bridge, the call does nothing.
        if (mRenderBridge instanceof PHARenderBridgeNew) {
            ((PHARenderBridgeNew) mRenderBridge).registerEventState(eventName, state);
        }
    }

    @Override
    public void fireEventCallback(String callbackEvent, JSONObject eventParams) {
        if (mRenderBridge instanceof PHARenderBridgeNew) {
            ((PHARenderBridgeNew) mRenderBridge).fireEventCallback(callbackEvent, eventParams);
        }
    }

    @Override
    public void onEvent(EventTarget.Event event) {
        if (event == null) {
            return;
        }
        // Monitor data may be null, so each case that records a point checks it first.
        LaunchMonitorData monitorData = getCurrentPage().getApp().getData(LaunchMonitorData.class);
        int downgradeType;
        switch (event.eventName) {
            case "downgrade":
                if (event.data != null && event.data.containsKey("downgradeType")) {
                    // The value must be an `Integer`; it is compared with `DowngradeType`
                    // ordinals, and any unmatched value falls back to the default error code.
                    downgradeType = (Integer) event.data.get("downgradeType");
                    String errorCode;
                    String errorMsg;
                    if (downgradeType == DowngradeType.MANIFEST_DATA_EMPTY.ordinal()) {
                        errorCode = "PHA_MANIFEST_DATA_ERROR";
                        errorMsg = "PHA manifest数据错误";
                    } else if (downgradeType == DowngradeType.WORKER_LOAD_FAILED.ordinal()) {
                        errorCode = "PHA_WORKER_ERROR";
                        errorMsg = "PHA worker创建失败";
                    } else if (downgradeType == DowngradeType.UC_NOT_READY.ordinal()) {
                        errorCode = "UC_NOT_READY";
                        errorMsg = "UC 环境为准备好";
                    } else {
                        errorCode = "PHA_DOWNGRADE_DEFAULT";
                        errorMsg = "PHA未知错误";
                    }
                    showErrorView(errorCode, errorMsg);
                }
                return;
            case "pagestart":
                if (monitorData != null) {
                    monitorData.addPoint("workerAppxLoaded", event.timestamp);
                }
                return;
            case "pageloaded":
                if (monitorData != null) {
                    monitorData.addPoint("pageLoaded", event.timestamp);
                }
                //pageloaded后, 关闭loading页
                try {
                    // The splash is closed once the page has loaded; an exception here is logged
                    // so event handling continues.
                    Page page = (Page) getPage();
                    if (page != null && page.getApp() != null) {
                        App app = mPage.getApp();
                        if (app != null && app.getAppContext() != null) {
                            SplashView splashView = app.getAppContext().getSplashView();
                            if (splashView != null) {
                                splashView.exit(null);
                            }
                        }
                    }
                } catch (Exception ex) {
                    RVLogger.e("pha pageloaded close launch loading error.", ex);
                }
                return;
            case "whitescreen":
                if (monitorData != null) {
                    // A white screen records two launch points.
                    monitorData.addPoint("whiteScreen");
                    monitorData.addPoint("whiteScreen_v2");
                }
                return;
            case "uct2":
                // Only the first `uct2` event is recorded, because an existing `uc_t2_time` key is
                // left unchanged.
                if (monitorData != null && !monitorData.containsKey("uc_t2_time")) {
                    monitorData.addPoint("uc_t2_time", event.timestamp);
                }
            default:
                return;
        }
    }
}
