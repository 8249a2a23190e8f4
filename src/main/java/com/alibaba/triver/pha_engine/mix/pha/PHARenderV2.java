/*
 * Hosts a PHA tabbed web container inside a Triver mini-app page and feeds it the app's manifest,
 * resources and lifecycle. The constructor wires a PHARenderBridgeV2 and remembers the page's
 * create URL. init() either reuses a tab container already stored on the engine, which marks this
 * render as a later page, or installs this render's handlers on the global PHA adapter. load()
 * then builds the bundle URL and, on the first page, creates the container and feeds it
 * manifest.json; on later pages it only adds a sub-page fragment. Tab and frame callbacks turn
 * into pop layer broadcasts, which are held while paused and sent on onRealResume.
 */
package com.alibaba.triver.pha_engine.mix.pha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.pha_engine.ISupportEvent;
import com.alibaba.triver.pha_engine.R;
import com.alibaba.triver.pha_engine.TinyPHAContainer;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;
import com.taobao.pha.core.PHAAdapter;
import com.taobao.pha.core.PHAGlobal;
import com.taobao.pha.core.phacontainer.PHAContainerModel;
import com.taobao.pha.core.phacontainer.PHAManifest;
import com.taobao.pha.core.phacontainer.PHAManifestManager;
import com.taobao.pha.core.tabcontainer.IDowngradeHandler;
import com.taobao.pha.core.tabcontainer.ILoadCallbackHandler;
import com.taobao.pha.core.tabcontainer.IPackageResourceHandler;
import com.taobao.pha.core.tabcontainer.ITabContainer;
import com.taobao.pha.core.tabcontainer.ITabContainerHandler;
import com.taobao.pha.core.tabcontainer.ITabContainerProxy;
import com.taobao.pha.core.tabcontainer.TabFragment;
import com.taobao.pha.core.utils.CommonUtils;
import com.taobao.pha.core.utils.LogUtils;
import com.taobao.pha.tb.phacontainer.DefaultPHAContainer;
import com.taobao.pha.tb.tabcontainer.DefaultTabContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * PHA 的 ApRender 的真正实现者
 *
 */
public class PHARenderV2 extends ABSTriverRender implements ISupportShareAppMessage, ITabContainerProxy, ISupportEvent {

    private static final String TAG = "PHARenderV2";

    /**
     * Built in doRenderPHAPage from the app's ori_url start parameter; load needs it non-null
     * before the manifest can be set up.
     */
    private Uri                              bundleUrl;
    private Page                             mPage;
    /**
     * On the first PHA page this is created in doRenderPHAPage and stored on the engine under
     * ITabContainer.class; later pages on the same engine read that same instance in
     * initPHATabContainer.
     */
    private ITabContainer mTabContainer;

    /**
     * Child manager of the page's RVFragment, assigned in load; buildPopLayerBroadcast uses it
     * without a null check, so tab and frame callbacks must come after load has set it.
     */
    private FragmentManager mChildFragmentManager;
    /**
     * Defaults to CommonUtils' container view; later pages switch it to the inflated
     * pha_fragment_container view, whose id receives the sub-page fragment.
     */
    private View            mRootView;
    private RenderBridge mRenderBridge;
    private String          mSessionId;
    /**
     * Set only when the create URL is non-empty and does not start with "manifest.json"; it
     * becomes the pha_jump_url query value and the sub-page "url" parameter.
     */
    private String          mPHAViewRealUrl; // pha view中的真实链接地址
    private JSONObject      mPushWindowParams;
    /**
     * Paired with prePopUrl; written by buildPopLayerBroadcast while not resumed, and a newer
     * event overwrites an older one before onRealResume sends it.
     */
    private String          prePopEvent;    // 待发送的消息
    private String          prePopUrl;
    /**
     * The key is the current tabIndex at the time initPageHeader or selectPage runs; the value
     * pairs the frame index with its page name.
     */
    private Map<Integer, Pair<Integer, String>> tabAndFrameIndexes = new HashMap<>();  // 用于存储tab index，跟frame index 映射关系
    /**
     * Stays -1 until selectTab runs, so frame events sent earlier read "-1" as the tab part.
     */
    private int tabIndex  = -1; // 当前的tab索引

    /**
     * Toggled by onRealResume and onRealPause; decides whether a pop layer event is sent now or
     * deferred.
     */
    private boolean         resumed = false;
    /**
     * Remains -1 until load passes its null checks; the type 3 load callback records uc_t2_time
     * only when this is positive.
     */
    private long            phaSetupTime = -1;                                          //加载开始时间
    private Fragment        mSubPageFragment;
    /**
     * Key returned by loadManifestForMiniApp on the first page; load uses it to fetch the same
     * manifest and hand it the downloaded content.
     */
    private int             manifestHashCode;
    /**
     * Cleared in initPHATabContainer when the engine already holds a tab container, which sends
     * load down the sub-page path.
     */
    private boolean         isPHAFirstPage = true;                                      //是否是第一个PHA页面
    /**
     * Holds the title bar height in pixels until doRenderPHAPage converts it to 750-wide rpx units
     * for the manifest.
     */
    private int             navigationBarHeight;
    /**
     * Name of the last broadcast pop layer event; sendPopLayerBroadcast skips an event equal to
     * it, so repeats in a row are sent once.
     */
    private String          preSentPopEvent;
    /**
     * A non-null node is cast to Page, so the node passed here must be a Page; its session id tags
     * every remote log event below.
     */
    public PHARenderV2(RVEngine engine, Activity activity, DataNode node, CreateParams params, JSONObject pushWindowParams) {
        super(engine, activity, node, params);
        mRenderBridge = new PHARenderBridgeV2(node);
        this.mPushWindowParams = pushWindowParams;
        if (node != null) {
            mPage = (Page) node;
            mSessionId = AppManagerUtils.getSessionId(mPage);
        }

        // Create URLs that point at manifest.json are not a real view address, so mPHAViewRealUrl
        // stays null for them.
        if (params != null && !TextUtils.isEmpty(params.createUrl)&& !params.createUrl.startsWith("manifest.json")) {
            mPHAViewRealUrl = params.createUrl;
        }
    }

    /**
     * References are cleared only when a tab container was set; the RENDER_DESTROY log fires
     * whenever a current page exists.
     */
    @Override
    protected void onDestroy() {
        if (mTabContainer != null) {
            mTabContainer = null;
            mChildFragmentManager = null;
            mRenderBridge = null;
        }
        if (getCurrentPage() != null) {
            ExtensionPoint.as(RemoteLogPoint.class).node(getCurrentPage().getApp()).create().eventLog("Triver/Core", "RENDER_DESTROY", mSessionId, getAppId(), null);
        }
    }

    /**
     * Flushes an event deferred while paused; the dedupe in sendPopLayerBroadcast still drops it
     * if it equals the last sent event.
     */
    public void onRealResume() {
        if (!TextUtils.isEmpty(prePopEvent)) {
            sendPopLayerBroadcast(prePopEvent, prePopUrl);
            prePopEvent = null;
        }
        resumed = true;
    }

    public void onRealPause() {
        resumed = false;
    }

    /**
     * A sub-page fragment exists only on later PHA pages, so it gets the result there; the first
     * page forwards it to the tab container.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSubPageFragment == null) {
            if (mTabContainer != null) {
                mTabContainer.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            mSubPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public FragmentManager getTabContainerFragmentManager() {
        return mChildFragmentManager;
    }

    /**
     * Expects a current page whose app holds LaunchMonitorData; records the "phaInit" point and
     * then picks the reuse or first-page setup.
     */
    @Override
    public void init() {
        Page page = getCurrentPage();
        LaunchMonitorData launchMonitorData = page.getApp().getData(LaunchMonitorData.class);
        launchMonitorData.addPoint("phaInit");
        initPHATabContainer();
    }

    /**
     * The order matters: doRenderPHAPage runs first so bundleUrl and the tab container exist, and
     * the fragment manager is read only after that.
     */
    @Override
    public void load(LoadParams loadParams) {
        super.load(loadParams);

        doRenderPHAPage();
        if (mPage != null) {
            PageContext pageContext = mPage.getPageContext();
            if (pageContext instanceof RVFragment) {
                mChildFragmentManager = ((RVFragment) pageContext).getChildFragmentManager();
            }
        }
        if (mChildFragmentManager == null) {
            RVLogger.e("PHARenderV2 Fragment manager is null, show error view!");
            showErrorView("PHA_FRAGMENT_MANAGER_NULL", "PHA\u52a0\u8f7d\u65f6fragmentManager\u4e3a\u7a7a");
            return;
        }

        // This check comes after super.load and doRenderPHAPage, so by now the container may
        // already have been created and started.
        if (loadParams == null) {
            RVLogger.e("PHARenderV2 load params is null, show error view!");
            showErrorView("PHA_LOAD_PARAMS_NULL", "PHA\u52a0\u8f7d\u53c2\u6570\u4e3a\u7a7a");
            return;
        }

        if (getCurrentPage() != null) {
            ExtensionPoint.as(RemoteLogPoint.class).node(getCurrentPage().getApp()).create().eventLog("Triver/Core", "LOAD_MAIN_HTML", mSessionId, getAppId(), null);
        }
        //记录启动时间
        phaSetupTime = System.currentTimeMillis();

        //非第一个PHA页面，只添加需要的subpage，不需要创建 pha

        if (!isPHAFirstPage) {
            // For a later page, the push window parameters are copied and "url" is overridden by
            // the real view URL when one is known.
            final JSONObject params = new JSONObject();
            if (mPushWindowParams != null) {
                params.putAll(mPushWindowParams);
            }
            if (!TextUtils.isEmpty(mPHAViewRealUrl)) {
                params.put("url", mPHAViewRealUrl);
            }
            if (mTabContainer == null) {      //初始化容器时检查失败
                showErrorView("PHA_TAB_CONTAINER_NULL", "PHA_TAB_CONTAINER_NULL");
                return;
            }
            // The shared container builds the sub-page fragment, which goes into mRootView's id
            // within the page's child fragment manager.
            mSubPageFragment = mTabContainer.getSubPageFragment(params);

            if (mSubPageFragment != null) {
                // 添加子页面
                mChildFragmentManager.beginTransaction().add(mRootView.getId(), mSubPageFragment).commitAllowingStateLoss();
            }
            return;
        }
        // The manifest address is the onlineHost start parameter plus "/manifest.json"; for a host
        // value H the load asks for "H/manifest.json".
        Resource resource = ExtensionPoint.as(ResourceLoadPoint.class).node(getPage()).create()
                .load(ResourceLoadContext.newBuilder()
                        .originUrl(BundleUtils.getString(getStartParams(),
                                "onlineHost") + "/manifest.json")
                        .build());
        if (resource == null || resource.getBytes() == null) {
            showErrorView("PHA_GET_MANIFEST_NULL", "\u83b7\u53d6manifest\u5931\u8d25");
            return;
        }
        // The bytes are decoded with the platform default charset; an empty result or a missing
        // bundleUrl ends in the same error view.
        String content = new String(resource.getBytes());
        if (TextUtils.isEmpty(content) || bundleUrl == null) {
            showErrorView("PHA_GET_MANIFEST_NULL", "\u83b7\u53d6manifest\u5931\u8d25");
            return;
        }
        // The manifest was registered in doRenderPHAPage under manifestHashCode; setup gives it
        // the bundle URL and the raw manifest text.
        PHAManifest manifest = PHAManifestManager.getInstance().getManifest(manifestHashCode);
        if (manifest != null) {
            manifest.setup(bundleUrl, content);
            if (getCurrentPage() != null) {
                ExtensionPoint.as(RemoteLogPoint.class).node(getCurrentPage().getApp()).create().eventLog("Triver/Core", "LOAD_MAIN_HTML_FINISHED", mSessionId, getAppId(), null);
            }
        } else {
            showErrorView("PHA_GET_MANIFEST_NULL_ONLOAD", "\u52a0\u8f7d\u65f6\u83b7\u53d6manifest\u5931\u8d25");
        }
    }

    /**
     * When the engine already holds a container, this render inflates its own layout and reuses
     * that container, starting and resuming it at once; otherwise it installs adapter handlers,
     * and load later creates the container.
     */
    private void initPHATabContainer() {
        mRootView = CommonUtils.getContainerView(getActivity());
        ABSTriverEngine engine = ((ABSTriverEngine) getEngine());
        if (engine.getData(ITabContainer.class) != null) {
            View rootview = LayoutInflater.from(getActivity()).inflate(R.layout.pha_root_container, null);
            mRootView = rootview.findViewById(R.id.pha_fragment_container);
            mTabContainer = engine.getData(ITabContainer.class);
            if (mTabContainer == null) {      //初始化容器时检查失败
                showErrorView("PHA_TAB_CONTAINER_NULL", "PHA_TAB_CONTAINER_NULL");
                return;
            }
            if (mRenderBridge instanceof PHARenderBridgeV2) {
                ((PHARenderBridgeV2) mRenderBridge).setTabContainer(mTabContainer);
            }
            if (mTabContainer != null) {
                //只负责触发配置了的onStart和onResume
                mTabContainer.onStart();
                mTabContainer.onResume();
            }
            isPHAFirstPage = false;
            return;
        }
        initPHAAdapter();
    }

    private void initPHAAdapter() {
        // Each handler set below refers back to this render instance through its outer reference.
        PHAAdapter adapter = PHAGlobal.instance().adapter();

        if (adapter != null) {
            // Turns a package location into the app's resource URL with
            // TriverKernel.pathToResourceUrl, loads it through ResourceLoadPoint and returns the
            // text; it returns null when the page, app or resource is missing or loading throws.
            adapter.setPackageResourceHandler(new IPackageResourceHandler() {
                @Override
                public String getPackageResource(String location) {
                    try {
                        if (mPage != null) {
                            App app = mPage.getApp();
                            if (app != null) {
                                String resourceUrl = TriverKernel.pathToResourceUrl(app, location);
                                ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(getPage()).create();
                                ResourceLoadContext rlContext =
                                        ResourceLoadContext.newBuilder()
                                                .originUrl(resourceUrl)
                                                .build();

                                Resource resource = resourceLoadPoint.load(rlContext);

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

            // Hands back this render as the proxy whatever Context is passed.
            adapter.setTabContainerHandler(new ITabContainerHandler() {
                @Override
                public ITabContainerProxy getTabContainerProxy(Context context) {
                    return PHARenderV2.this;
                }
            });

            // Downgrade codes 1, 2 and 3 map to their own error codes, and any other value maps to
            // PHA_DOWNGRADE_DEFAULT; the result is showErrorView's, which is true in every branch.
            adapter.setDowngradeHandler(new IDowngradeHandler() {
                @Override
                public boolean downgrade(int downgradeCode) {
                    String triverErrorCode;
                    String triverErrorMsg;
                    if (downgradeCode == 1) {
                        triverErrorCode = "PHA_MANIFEST_DATA_ERROR";
                        triverErrorMsg = "PHA manifest\u6570\u636e\u9519\u8bef";
                    } else if (downgradeCode == 2) {
                        triverErrorCode = "PHA_MANIFEST_DATA_HASH";
                        triverErrorMsg = "PHA manifest\u672a\u627e\u5230";
                    } else if (downgradeCode == 3) {
                        triverErrorCode = "PHA_WORKER_ERROR";
                        triverErrorMsg = "PHA worker\u521b\u5efa\u5931\u8d25";
                    } else {
                        triverErrorCode = "PHA_DOWNGRADE_DEFAULT";
                        triverErrorMsg = "PHA\u672a\u77e5\u9519\u8bef";
                    }
                    return showErrorView(triverErrorCode, triverErrorMsg);
                }
            });

            // Callback types are 0 for the worker being loaded, 1 for the page being loaded, 3 for
            // uc_t2 and 4 for a white screen; other types are ignored. getCurrentPage().getApp()
            // is dereferenced before the type is checked.
            adapter.setLoadCallbackHandler(new ILoadCallbackHandler() {
                @Override
                public void onLoadCallback(int type, long timestamp) {
                    LaunchMonitorData launchMonitorData = (LaunchMonitorData) getCurrentPage().getApp().getData(LaunchMonitorData.class);
                    if (type == 0) {
                        if (launchMonitorData != null) {
                            launchMonitorData.addPoint("workerAppxLoaded", timestamp);
                        }
                    } else if (type == 1) {
                        // The containsKey guard keeps only the first pageLoaded point, while the
                        // splash view is dismissed on every type 1 callback.
                        if (launchMonitorData != null && launchMonitorData.containsKey("pageLoaded") != true) {
                            launchMonitorData.addPoint("pageLoaded", timestamp);
                        }
                        try {
                            if (mPage != null) {
                                App app = mPage.getApp();
                                if (app != null && app.getAppContext() != null) {
                                    SplashView splashView = app.getAppContext().getSplashView();
                                    if (splashView != null) {
                                        splashView.exit(null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            RVLogger.e("pha pageloaded close launch loading error.", e);
                        }
                    } else if (type == 3) {
                        if (launchMonitorData != null && launchMonitorData.containsKey("uc_t2_time") != true) {
                            try {
                                // The timestamp is added to phaSetupTime, so it is taken as an
                                // offset; for a setup time of 1000 and a timestamp of 120, the
                                // recorded value is 1120.
                                if(phaSetupTime >0)
                                    launchMonitorData.addPoint("uc_t2_time", timestamp + phaSetupTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type == 4) {
                        if (launchMonitorData != null) {
                            launchMonitorData.addPoint("whiteScreen");
                            launchMonitorData.addPoint("whiteScreen_v2");
                        }
                    }
                }
            });

        }
    }

    /**
     * 加载 PHA 承载的 ApRender 相关，默认首页
     */
    private void doRenderPHAPage() {
        // Defaults to 0 when the scene params lack navStartTimeStamp; the first page passes it to
        // the container as pha_timestamp_UTC.
        long navStartTimeStamp = 0;
        if (mPage != null) {
            App app = mPage.getApp();
            if (app != null) {
                Bundle startParams = app.getStartParams();
                Bundle sceneParams = app.getSceneParams();
                if (sceneParams != null) {
                    navStartTimeStamp = sceneParams.getLong("navStartTimeStamp", 0);
                }
                // The default title bar height comes from the page load proxy in pixels and is
                // rescaled below.
                navigationBarHeight = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getActivity(), new TriverAppWrapper(app));
                if (startParams != null) {
                    String ori_url = startParams.getString("ori_url");
                    // The plain string join assumes ori_url already has a query; for ori_url
                    // "x?a=1" and real URL "u/p", the result is "x?a=1&pha_jump_url=u%2Fp".
                    if (!TextUtils.isEmpty(ori_url)) {       //优先读取URL
                        if (!TextUtils.isEmpty(mPHAViewRealUrl)) {
                            ori_url = ori_url + "&pha_jump_url=" + Uri.encode(mPHAViewRealUrl);
                        }
                        bundleUrl = Uri.parse(ori_url);
                        if (!TextUtils.isEmpty(mPHAViewRealUrl)) {
                            bundleUrl.buildUpon().appendQueryParameter("pha_jump_url", mPHAViewRealUrl);
                        }
                    }

                }
            }
        }
        // Without an ori_url start parameter, bundleUrl stays null, so an error view is shown and
        // no container is created or started.
        if (bundleUrl == null) {
            RVLogger.e("PHARenderV2 Bundle url is null, show error view!");
            showErrorView("PHA_BUNDLE_URL_NULL", "PHA\u52a0\u8f7d\u65f6bundle url\u4e3a\u7a7a");
            return;
        }

        //需要调整titlebar的高度 按照750的rpx格式，像素为750/rpx；
        if (navigationBarHeight > 0) {
            // Converts pixels to units of a 750-wide layout; on a 1080-pixel-wide screen, 132 px
            // times 750/1080 is about 91.67, rounded to 92.
            float rate = 750.0F / CommonUtils.getScreenWidth();
            navigationBarHeight = Math.round(navigationBarHeight * rate);
        }

        //是第一个PHA页面
        if (isPHAFirstPage) {
            // 首页需要init，加载manifest
            manifestHashCode = PHAManifestManager.getInstance().loadManifestForMiniApp(bundleUrl, navigationBarHeight);

            //根据开关选择不同的容器
            String loadPha = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config",
                    "pha_bridge_downgrade", "false");

            // The pha_bridge_downgrade config switch chooses DefaultPHAContainer when it is
            // "true", and TinyPHAContainer, which also receives the page and engine, in every
            // other case.
            if ("true".equals(loadPha)) {
                mTabContainer = new DefaultTabContainer(new DefaultPHAContainer(this, true, manifestHashCode));
            } else {
                mTabContainer = new DefaultTabContainer(new TinyPHAContainer(this, true, manifestHashCode, mPage, getEngine()));

            }

            if (mTabContainer == null) {      //初始化容器时检查失败
                showErrorView("PHA_TAB_CONTAINER_NULL", "PHA_TAB_CONTAINER_NULL");
                return;
            }
            if (mRenderBridge instanceof PHARenderBridgeV2) {
                ((PHARenderBridgeV2) mRenderBridge).setTabContainer(mTabContainer);
            }

            ((ABSTriverEngine) getEngine()).setData(ITabContainer.class, mTabContainer);
            // Stored on the engine first so that later PHA pages on this engine find it in
            // initPHATabContainer; the page URI is set before the create callbacks.
            mTabContainer.setPageUri(bundleUrl);
            // 首页，构造ApRender并触发生命周期
            Bundle bundle = new Bundle();

            // PHA Launch Timeline
            bundle.putLong("pha_timestamp_UTC", navStartTimeStamp);

            // onBeforeCreate and onCreate receive the same bundle, which carries only the launch
            // timestamp.
            mTabContainer.onBeforeCreate(bundle);

            mTabContainer.onCreate(bundle);
        }

        // Runs for first and later pages alike; a later page already started and resumed the
        // container in initPHATabContainer, so it reaches these calls a second time.
        if (mTabContainer != null) {
            //只负责触发配置了的onStart和onResume
            mTabContainer.onStart();
            mTabContainer.onResume();
        }
    }

    /**
     * 展示错误页面
     */
    private boolean showErrorView(String triverErrorCode, String triverErrorMsg) {
        // Returns true whether the error reached the splash view or only the log, which is the
        // value the downgrade handler passes back.
        Page page = (Page) getPage();
        SplashView splashView;
        if (page != null) {
            App app = page.getApp();
            if (app != null) {
                AppContext appContext = app.getAppContext();
                if (appContext != null) {
                    splashView = appContext.getSplashView();
                    if (splashView != null) {
                        // 在启动画面上展示错误
                        splashView.showError(triverErrorCode, triverErrorMsg, null);
                        return true;
                    }
                }
            }
        }
        RVLogger.e("PHARenderV2 show error view failed!");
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
    public JSONObject getShareInfo(final String path) {
        // Assumes the container exists; a null share message becomes an empty JSONObject, so
        // callers always get an object.
        final JSONObject shareMessage = mTabContainer.getShareMessage(path);
        if (shareMessage == null) {
            return new JSONObject();
        }
        return shareMessage;
    }

    public ITabContainer getTabContainer() {
        return mTabContainer;
    }

    public int getStatusBarHeight() {
        return CommonUtils.getStatusBarHeight(getActivity());
    }

    public void onShowSubPage(String title, String iconUrl) {

    }

    /**
     * Records the tab index before building the event, so frame events that follow are keyed under
     * this tab in tabAndFrameIndexes.
     */
    public void selectTab(int index, String tabName, String tabUrl, boolean enablePopLayer) {
        this.tabIndex = index;
        if(enablePopLayer) {
            //展示poplayer弹窗
            buildPopLayerBroadcast(true, index, tabName, tabUrl);
        }
    }

    /**
     * 构造poplayer广播事件
     *
     * @param selectTab 是否点tab切换页面
     */
    private void buildPopLayerBroadcast(boolean selectTab, int index, String tabName, String url) {
        // Nothing is broadcast unless the fragment tagged "tag_tab_fragment" is a TabFragment
        // whose container model enables the pop layer. For a tab switch to index 2, a stored pair
        // (1, "") gives "PHA_2_1", a stored pair (1, "news") gives "PHA_news", and no entry with
        // tabName "home" gives "PHA_home". For a frame event with an empty name, tabIndex 2 and
        // index 3 give "PHA_2_3".
        Fragment fragment = mChildFragmentManager.findFragmentByTag("tag_tab_fragment");
        boolean enablePopLayer = false;
        if (fragment != null && (Object) fragment instanceof TabFragment) {
            PHAContainerModel model = ((TabFragment) (Object) fragment).getContainerModel();
            if (model != null) {
                enablePopLayer = model.enablePopLayer;
            }
        }
        if (!enablePopLayer) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("PHA_");
        if (selectTab) {
            //tab切换
            if (tabAndFrameIndexes.containsKey(index)) {
                Pair<Integer, String> mCurrentTabIndex = tabAndFrameIndexes.get(index);
                if (mCurrentTabIndex != null) {
                    if (!TextUtils.isEmpty(mCurrentTabIndex.second)) {
                        builder.append(mCurrentTabIndex.second);
                    } else {
                        builder.append(index);
                        builder.append("_");
                        builder.append(mCurrentTabIndex.first);
                    }
                } else {
                    if (TextUtils.isEmpty(tabName)) {
                        builder.append(index);
                    } else {
                        builder.append(tabName);
                    }
                }
            } else {
                if (TextUtils.isEmpty(tabName)) {
                    builder.append(index);
                } else {
                    builder.append(tabName);
                }
            }

        } else {
            if (TextUtils.isEmpty(tabName)) {
                builder.append(tabIndex);
                builder.append("_");
                builder.append(index);
            } else {
                builder.append(tabName);
            }
        }
        String curPopEvent = builder.toString();
        // While paused, the event and its URL are kept and replace any earlier pending pair, and
        // onRealResume sends them later.
        if (resumed) {
            sendPopLayerBroadcast(curPopEvent, url);
        } else {
            prePopEvent = curPopEvent;
            prePopUrl = url;
        }
    }

    /**
     * 发送popLayer广播
     */
    private void sendPopLayerBroadcast(String popEvent, String url) {
        // Sends a local broadcast carrying the event name as fragment_name and the URL as
        // fragment_param, and only when the name differs from the last one sent.
        if (!TextUtils.equals(popEvent, preSentPopEvent)) {
            preSentPopEvent = popEvent;
            LogUtils.logd("send pop layer event: " + popEvent);
            Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.FRAGMENT_SWITCH");
            intent.putExtra("fragment_name", popEvent);
            intent.putExtra("fragment_param", url);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Stores the frame index and name under the current tab, so a later selectTab back to this tab
     * rebuilds the same event name, and then builds the frame event.
     */
    public void initPageHeader(int index, String tabName, String url) {
        tabAndFrameIndexes.put(this.tabIndex, new Pair<>(index, tabName));
        buildPopLayerBroadcast(false, index, tabName, url);
    }

    /**
     * Works the same way as initPageHeader: it records the frame under the current tab before
     * building the frame-level event.
     */
    public void selectPage(int index, String pageName, String url) {
        tabAndFrameIndexes.put(this.tabIndex, new Pair<>(index, pageName));
        buildPopLayerBroadcast(false, index, pageName, url);
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {

    }

    /**
     * Once onDestroy has cleared the bridge, the instanceof test fails and the call does nothing.
     */
    @Override
    public void setEventState(String type, boolean state) {
        if (mRenderBridge instanceof PHARenderBridgeV2) {
            ((PHARenderBridgeV2) mRenderBridge).registerEventState(type, state);
        }
    }

    /**
     * Delivers to the bridge only when it is a PHARenderBridgeV2, and like setEventState it
     * becomes a no-op after destroy.
     */
    @Override
    public void fireEventCallback(String type, JSONObject jsonObject) {
        if (mRenderBridge instanceof PHARenderBridgeV2) {
            ((PHARenderBridgeV2) mRenderBridge).fireEventCallback(type, jsonObject);
        }
    }

    /**
     * This render returns fixed values here: no capture bitmap, page id 0 and scroll offset 0.
     */
    @Override
    public Bitmap getCapture(int compressType) {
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
}
