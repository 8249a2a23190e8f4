/*
 * Runs as a preload job when a shop mini-app activity is created in the main process. It reads the
 * launch URL, fetches a remote downgrade config when allowed, and, if a switch permits, prefetches
 * shop data and warms up a Weex render. startPrefetch builds a WXSDKInstance kept in the
 * wxsdkInstance field, replays any locally stored response, then sends a request whose listener
 * passes results to parseFetchDataAndDoPreload. That parser either starts two more fetches for the
 * mini-app home page, or renders a rebuilt Weex URL into the prepared instance on a background
 * thread. Results reach later code only as strings stored on the App and as the cached home-page
 * Weex instance, so startPrefetch must run before the parser touches wxsdkInstance.
 */
package com.alibaba.triver.triver_shop.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.alibaba.api.network.NetworkImpl;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.event.SimpleEvent;
import com.alibaba.triver.kit.api.event.TriverEventCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.network.CommonListener;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.prefetch.core.IPrefetchListener;
import com.alibaba.triver.prefetch.mtop.MtopPrefetchManager;
import com.alibaba.triver.prefetch.mtop.MtopPrefetchOption;
import com.alibaba.triver.prefetch.mtop.MtopRequestCache;
import com.alibaba.triver.prefetch.mtop.ShopFetchCache;
import com.alibaba.triver.prefetch.mtop.ShopMtopRequestClient;
import com.alibaba.triver.prefetch.mtop.ShopMtopRequestParam;
import com.alibaba.triver.triver_shop.adapter.WXHttpCacheAdapter;
import com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestClient;
import com.alibaba.triver.triver_shop.preload.datacenter.ShopDataCenterRequestParam;
import com.alibaba.triver.triver_shop.weexview.WeexViewCache;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 提供预加载框架的入口
 */

public class ShopPrefetchJob implements IPreloadJob<Object>, IWXRenderListener, Serializable {

    private static String TAG = "ShopPrefetchJob";
    /**
     * Created by each startPrefetch call that finds a shopId. The parser reads its bundle URL to
     * decide whether to render, preLoadWeexIndex renders into it, and both failure listeners
     * destroy it and set it to null.
     */
    private WXSDKInstance wxsdkInstance;
    private static final String ORI_URL_KEY = "ori_url";
    /**
     * Launch-URL keys that generatedNewWeexUrl never copies onto the Weex render URL.
     */
    private static final String[] WEEX_URL_BLACK_LIST = new String[]{"url", "_main_process", "_ariver_appid", "query", "page", "subBizType", "wh_weex", "_wx_tpl", "wx_navbar_transparent", "wx_navbar_hidden", "data_prefetch", "wh_prefetch", "shopId", "sellerId", "pathInfo", "pageId"};
    /**
     * Set form of the list above for constant-time lookups; filled once in the static block below.
     */
    private static final Set<String> WEEX_URL_BLACK_LIST_SET = new HashSet<>();
    /**
     * Launch URL captured in preLoad and read later by parseFetchDataAndDoPreload to get the tab
     * key; it keeps its earlier value when the bundle has no start params.
     */
    private String originUrl;
    private static String SHOP_ID = "shopId";

    static {
        WEEX_URL_BLACK_LIST_SET.addAll(Arrays.asList(WEEX_URL_BLACK_LIST));
    }

    @Override
    @PreloadThreadType(ExecutorType.UI)
    public Object preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start ShopPrefetchJob");
        Object preResponse = new Object();
        // Work happens only in the main process; every early return hands back the same empty
        // placeholder object.
        if (!Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
            return preResponse;
        }
        // Only the activity-creation point starts the prefetch; all other scheduler points are
        // ignored.
        if (pointType != PreloadScheduler.PointType.CREATE_ACTIVITY) {
            return preResponse;
        }
        if (map == null) {
            return preResponse;
        }
        // The scheduler passes its inputs under these string keys; a missing one ends the job
        // before any network work.
        Object context = map.get("context");
        Object startClientBundleObj = map.get("startParamsBundle");
        Object appObj = map.get("app");
        if (context == null || startClientBundleObj == null || appObj == null) {
            return preResponse;
        }
        try {
            // A value of the wrong type under any key throws ClassCastException, which is logged.
            // The end-stage perf log below is still sent.
            Context ctx = (Context) context;
            StartClientBundle startClientBundle = (StartClientBundle) startClientBundleObj;
            App app = (App) appObj;
            if (startClientBundle != null && startClientBundle.startParams != null) {
                originUrl = startClientBundle.startParams.getString(ORI_URL_KEY);
            }
            // The downgrade config is requested only when downgradeConfig() returns false; it runs
            // independently of the shop prefetch below.
            if (!TBShopOrangeController.downgradeConfig()) {
                preloadDowngradeInfo(app);
            }
            if (TBShopOrangeController.enablepreShopFetchAndWeexViewSnapshot()) {
                startPrefetch(startClientBundle, ctx, app);
            }
        } catch (ClassCastException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "End ShopPrefetchJob");
        return preResponse;
    }

    /**
     * Follows a fixed order: record the start point, resolve shopId, build the Weex instance,
     * replay any stored response, then send the network request. Both the stored-response path and
     * the request listener render into the same instance.
     */
    private void startPrefetch(StartClientBundle startClientBundle, Context context, App app) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start ShopFetch Process");
        // 开始预取
        final LaunchMonitorData mainMonitorData = LaunchMonitorUtils.getMainMonitorData(startClientBundle.startParams);
        // Each monitor point is added only if not already present, so a later job run cannot
        // overwrite the first timestamp.
        if (mainMonitorData != null && !mainMonitorData.containsKey("shopFetchPreFetchStart")) {
            mainMonitorData.addPoint("shopFetchPreFetchStart");
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop router url is  = " + startClientBundle.startParams.getString(ORI_URL_KEY));
        // 解析shopId
        Map<String, String> shopUrlParams = parseShopParam(startClientBundle);
        String shopId = "";
        if (shopUrlParams.containsKey(SHOP_ID)) {
            shopId = shopUrlParams.get(SHOP_ID);
        }
        // Without a shopId nothing is requested and no new Weex instance is created, so the field
        // keeps whatever it held before.
        if (TextUtils.isEmpty(shopId)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop id is empty");
            return;
        }
        // 增加日志
        String shopIdL = shopId;
        Map<String, Object> mtopMonitorProp = new HashMap<>();
        mtopMonitorProp.put("shopId", shopId);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD", "shop weex mtop preload：" + shopId, "Shop", "", "", mtopMonitorProp);
        // init Weex
        wxsdkInstance = new WXSDKInstance(context);
        //调用WEEX的接口启动沙箱代码
        wxsdkInstance.setUseSandBox(true);
        wxsdkInstance.setTrackComponent(true);
        wxsdkInstance.setRenderContainer(new RenderContainer(context));
        // Registering this job as render listener is what routes the instance's onRenderSuccess
        // back to this class.
        wxsdkInstance.registerRenderListener(this);
        wxsdkInstance.getApmForInstance().extInfo.put("miniapp_ori_url", startClientBundle.startParams.getString(ORI_URL_KEY));
        wxsdkInstance.setHttpCacheAdapter(WXHttpCacheAdapter.getCacheAdapter());
        // A response stored for this exact launch URL is replayed at once. The network request
        // below is still sent in both cases, so the stored copy is refreshed.
        String mtopData = ShopFetchCache.getInstance().getMtopData(startClientBundle.startParams.getString(ORI_URL_KEY));
        if (!TextUtils.isEmpty(mtopData)) {
            // 本地缓存命中，先写入请求缓存
            MtopRequestCache.cacheRequest(new ShopMtopRequestParam(startClientBundle.appId, startClientBundle.startParams, shopUrlParams), mtopData, TROrangeController.getMtopCacheTimeoutBySecond() * 1000L);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch local cache hit");
            // 增加请求成功事件打点
            if (mainMonitorData != null && !mainMonitorData.containsKey("shopFetchPreFetchEnd")) {
                mainMonitorData.addPoint("shopFetchPreFetchEnd");
            }
            // On a hit the stored response drives the preload now. The listener then skips parsing
            // because mtopData is non-empty, which avoids a second parse.
            parseFetchDataAndDoPreload(mtopData, shopUrlParams, startClientBundle, app);
        }
        String url = startClientBundle.startParams.getString(ORI_URL_KEY);
        IPrefetchListener iPrefetchListener = new IPrefetchListener() {
            @Override
            public void onGetDataSuccess(Object o) {
                // The do/while(false) only forms a block; the return inside exits the callback
                // when the result is not a String.
                do {
                    if (!(o instanceof String)) {
                        return;
                    }
                    // 增加日志
                    Map<String, Object> mtopSuccessProp = new HashMap<>();
                    mtopSuccessProp.put("shopId", shopIdL);
                    RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD_SUCCESS", "shop weex mtop preload：" + shopIdL, "Shop", "", "", mtopSuccessProp);
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request success");
                    // 增加请求成功事件打点
                    if (mainMonitorData != null && !mainMonitorData.containsKey("shopFetchPreFetchEnd")) {
                        mainMonitorData.addPoint("shopFetchPreFetchEnd");
                    }
                    // 本地缓存未命中时才在此处解析数据并预加载
                    if (TextUtils.isEmpty(mtopData)) {
                        parseFetchDataAndDoPreload(String.valueOf(o), shopUrlParams, startClientBundle, app);
                    }
                    // The fresh response always replaces the stored one for this URL, including
                    // when the stored copy was used to preload.
                    ShopFetchCache.getInstance().saveMtopData(url, String.valueOf(o));
                } while (false);
            }

            @Override
            public void onGetDataFail() {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    // A failed request tears down the prepared Weex instance and clears the field,
                    // unless it is already rendering from the cached response; errors during
                    // destroy are only logged.
                    if (wxsdkInstance == null || !TextUtils.isEmpty(wxsdkInstance.getBundleUrl())) {
                        return;
                    }
                    wxsdkInstance.destroy();
                    wxsdkInstance = null;
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        };

        // The same parameter object is the request input and also the cache key used by the
        // client's success path.
        ShopMtopRequestParam shopMtopRequestParam = new ShopMtopRequestParam(startClientBundle.appId, startClientBundle.startParams, shopUrlParams);
        ShopMtopRequestClient shopMtopRequestClient = getShopMtopRequestClient(shopMtopRequestParam, iPrefetchListener);
        MtopPrefetchOption.MtopPrefetchOptionData mtopPrefetchOptionData = new MtopPrefetchOption.MtopPrefetchOptionData();
        mtopPrefetchOptionData.setRequestParams(shopMtopRequestParam);
        mtopPrefetchOptionData.setSyncRequestClient(shopMtopRequestClient);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start to request shopFetch");
        // Outcomes arrive through this listener both from the manager and from the client's own
        // callbacks built above.
        MtopPrefetchManager.getInstance().doPrefetch(new MtopPrefetchOption(mtopPrefetchOptionData), iPrefetchListener);

    }

    /**
     * Builds one flat map: appId first, then every query parameter of the launch URL, so a URL
     * parameter named appId replaces the bundle value. Example: a launch URL ending ?shopId=5&x=1
     * gives {appId, shopId=5, x=1}. A null bundle gives an empty map.
     */
    private Map<String, String> parseShopParam(StartClientBundle startClientBundle) {
        Map<String, String> paramsMap = new HashMap<>();
        if (startClientBundle == null) {
            return paramsMap;
        }
        paramsMap.put("appId", startClientBundle.appId);
        Map<String, String> urlParamsMap = TRiverUrlUtils.getAllUrlParam(startClientBundle.startParams.getString(ORI_URL_KEY));
        // A URL without parameters leaves only appId in the map.
        if (urlParamsMap != null) {
            paramsMap.putAll(urlParamsMap);
        }
        return paramsMap;
    }

    /**
     * Stores the raw response on the App, walks data.components for the tab_10,
     * contentContainer_11 and shop_1 entries, and then picks the mini-app preload or the Weex
     * preload. Every exception, including parse errors, is caught and only printed.
     */
    private void parseFetchDataAndDoPreload(String data, Map<String, String> paramsMap, StartClientBundle startClientBundle, App app) {
        try {
            if (app != null) {
                // The raw string is stored before any check, so even an empty or unparsable
                // response replaces the previous value.
                app.putStringValue("shopFetchData", data);
            }
            if (app == null || startClientBundle == null || startClientBundle.startParams == null) {
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // 解析数据
            JSONObject responseObj = JSON.parseObject(data);
            JSONObject fetchData = null;
            JSONObject componentObj = null;
            JSONObject containerComponent = null;

            JSONObject tabComponentSelect = null;
            JSONObject payload = null;
            if (responseObj != null && responseObj.containsKey("data")) {
                // 识别数据是否包含当前业务数据
                fetchData = responseObj.getJSONObject("data");
                if (fetchData != null && fetchData.containsKey("components")) {
                    componentObj = fetchData.getJSONObject("components");
                    if (componentObj != null && componentObj.containsKey("tab_10")) {
                        tabComponentSelect = componentObj.getJSONObject("tab_10");
                        if (tabComponentSelect != null && tabComponentSelect.containsKey("payload")) {
                            payload = tabComponentSelect.getJSONObject("payload");
                        }
                    }
                    if (componentObj != null && componentObj.containsKey("contentContainer_11")) {
                        containerComponent = componentObj.getJSONObject("contentContainer_11");
                    }
                    // Shop name and logo are saved as soon as shop_1 is found, even if the checks
                    // below end the preload.
                    if (componentObj != null && componentObj.containsKey("shop_1")) {
                        JSONObject shop1Component = componentObj.getJSONObject("shop_1");
                        if (shop1Component != null && shop1Component.containsKey("payload")) {
                            JSONObject shop1Payload = shop1Component.getJSONObject("payload");
                            if (shop1Payload != null) {
                                String shopName = shop1Payload.getString("shopName");
                                String shopLogo = shop1Payload.getString("shopLogo");
                                if (app != null) {
                                    app.putStringValue("shopName", shopName);
                                    app.putStringValue("shopLogo", shopLogo);
                                }
                            }
                        }
                    }
                }
            }
            // Every piece must be present; missing any one ends the method after the raw data and
            // header fields were saved.
            if (responseObj == null || fetchData == null || componentObj == null || tabComponentSelect == null || payload == null || containerComponent == null) {
                return;
            }
            // 判断tab的key是否为 shopindex ，并且 container容器的type是否为 miniappContainer
            boolean tempTabKey = payload != null && payload.containsKey("name") && TextUtils.equals("shopindex", payload.getString("name"));
            boolean tempContainerType = containerComponent != null && containerComponent.containsKey("type") && TextUtils.equals("miniappContainer", containerComponent.getString("type"));
            boolean isSimpleNew = tempTabKey && tempContainerType;
            // The mini-app path needs the response to show a shopindex tab in a miniappContainer,
            // and the launch URL's tab key to be shopindex too. Example: the response says
            // shopindex but the launch URL names another tab, so the Weex path is taken.
            if (isSimpleNew && TextUtils.equals("shopindex", TRiverUrlUtils.getShopTabKey(originUrl))) {
                // 新版首页的mini化数据预取处理
                // MiniApp 数据预拉取，需要 pathInfo、sellerId、shopId、pageId
                if (containerComponent != null && containerComponent.containsKey("payload")) {
                    JSONObject containerPayload = containerComponent.getJSONObject("payload");
                    if (containerPayload != null && containerPayload.containsKey("source")) {
                        JSONObject payloadSource = containerPayload.getJSONObject("source");
                        if (payloadSource != null && payloadSource.containsKey("query")) {
                            JSONObject query = payloadSource.getJSONObject("query");
                            if (query != null) {
                                String pageId = query.getString("pageId");
                                String pathInfo = query.getString("pathInfo");
                                String sellerId = query.getString("sellerId");
                                // sellerId is stored even when the home-page preload switch below
                                // is off.
                                app.putStringValue("sellerId", sellerId);
                                String shopId = query.getString("shopId");
                                boolean componentJsPreRelease = TBShopOrangeController.isComponentJsPreRelease();
                                if (TBShopOrangeController.enableMiniAppHomePagePreLoad()) {
                                    // Two independent fetches start; each stores its own result on
                                    // the App, and neither waits for the other.
                                    preloadMiniData(pathInfo, sellerId, shopId, pageId, componentJsPreRelease, app);
                                    preloadDataCenter(app, startClientBundle, sellerId, pageId);
                                }
                            }
                        }
                    }
                }
            } else {
                // weex 方式的首页预加载，兼容其他页面使用
                if (TextUtils.isEmpty(wxsdkInstance.getBundleUrl()) && fetchData != null) {
                    String parallelRenderUrl = fetchData.getString("parallelRenderUrl");
                    if (!TextUtils.isEmpty(parallelRenderUrl)) {
                        RVLogger.d(TAG, "Shop mtop cache hit !! ");
                        // 识别当前跳转是否是首页
                        if (TRiverUrlUtils.shopIsHomePage(startClientBundle.startParams.getString(ORI_URL_KEY))) {
                            preLoadWeexIndex(generatedNewWeexUrl(parallelRenderUrl, paramsMap));
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a remote JSON config and, when the response reports ok, stores a {data, headers,
     * status} JSON string on the App under shopDowngradeConfig.
     */
    private void preloadDowngradeInfo(App app) {
        JSONObject requestHeaders = new JSONObject();
        requestHeaders.put("content-type", "application/json");
        NetworkImpl.fetch("", "", "https://campaigncdn.shop.example/moduledata/downgrade.htm?dataId=shop", requestHeaders, "GET", "", 10000, "json", new NetworkImpl.FetchResultListener() {
            @Override
            public void onFetchResult(Object response) {
                if (response instanceof Map) {
                    Map<String, Object> request = (Map<String, Object>) response;
                    // A missing ok key counts as failure; nothing is stored, so readers find the
                    // key absent rather than an error value.
                    boolean ok = request.containsKey("ok") ? (boolean) request.get("ok") : false;
                    if (ok) {
                        JSONObject configResponse = new JSONObject();
                        Object respData = request.get("data");
                        // Structured data is turned into JSON text, so the stored wrapper holds
                        // text or raw bytes. Only null reaches the final else, because every
                        // non-null value is an Object.
                        if (respData instanceof JSONObject) {
                            respData = ((JSONObject) respData).toJSONString();
                        } else if (respData instanceof JSONArray) {
                            respData = ((JSONArray) respData).toJSONString();
                        } else if ((respData instanceof String) || (respData instanceof byte[])) {
                            // 字符串和字节数组保持原样
                        } else if (respData instanceof Object) {
                            respData = respData.toString();
                        } else {
                            respData = null;
                        }
                        configResponse.put("data", respData);
                        configResponse.put("headers", request.get("headers"));
                        configResponse.put("status", request.get("status"));
                        if (app != null) {
                            app.putStringValue("shopDowngradeConfig", configResponse.toJSONString());
                        }
                    }
                }

            }
        }, null, true);
    }

    /**
     * Fetches mini-app page data for the home page and stores it under shopMiniData, wrapped in
     * the same way as the downgrade config.
     */
    private void preloadMiniData(String pathInfo, String sellerId, String shopId, String pageId, boolean componentJsPreRelease, App app) {

        // All four ids are required; any empty one skips the request.
        if (TextUtils.isEmpty(pathInfo) || TextUtils.isEmpty(sellerId) || TextUtils.isEmpty(shopId) || TextUtils.isEmpty(pageId)) {
            return;
        }

        String BASE_URL;
        // The pre-release switch picks which of the two base addresses is used.
        if (componentJsPreRelease) {
            BASE_URL = "https://sitecdn-pre.shop.example/minidata";
        } else {
            BASE_URL = "https://sitecdn.shop.example/minidata";
        }
        String path = "";
        // Keeps exactly one slash between base and path: pathInfo a/b and /a/b both give base/a/b.
        if (pathInfo.indexOf('/') != 0) {
            path = BASE_URL + "/" + pathInfo;
        } else {
            path = BASE_URL + pathInfo;
        }
        String url = path + "?pathInfo=" + pathInfo + "&userId=" + sellerId + "&shopId=" + shopId + "&pageId=" + pageId;
        // Trims the ends and removes any CR or LF characters the ids carried into the URL.
        url = url.trim().replaceAll("\n", "").replaceAll("\r", "");
        JSONObject requestHeaders = new JSONObject();
        requestHeaders.put("content-type", "application/json");
        NetworkImpl.fetch("", "", url, requestHeaders, "GET", "", 10000, "json", new NetworkImpl.FetchResultListener() {
            @Override
            public void onFetchResult(Object response) {
                // The response handling matches preloadDowngradeInfo; only the App key differs.
                if (response instanceof Map) {
                    Map<String, Object> request = (Map<String, Object>) response;
                    boolean ok = request.containsKey("ok") ? (boolean) request.get("ok") : false;
                    if (ok) {
                        JSONObject configResponse = new JSONObject();
                        Object respData = request.get("data");
                        if (respData instanceof JSONObject) {
                            respData = ((JSONObject) respData).toJSONString();
                        } else if (respData instanceof JSONArray) {
                            respData = ((JSONArray) respData).toJSONString();
                        } else if ((respData instanceof String) || (respData instanceof byte[])) {
                            // 字符串和字节数组保持原样
                        } else if (respData instanceof Object) {
                            respData = respData.toString();
                        } else {
                            respData = null;
                        }
                        configResponse.put("data", respData);
                        configResponse.put("headers", request.get("headers"));
                        configResponse.put("status", request.get("status"));
                        if (app != null) {
                            app.putStringValue("shopMiniData", configResponse.toJSONString());
                        }
                    }
                }

            }
        }, null, true);
    }

    /**
     * Prefetches data-center content for the home page through the same prefetch manager, storing
     * a successful String result on the App under shopDataCenter.
     */
    private void preloadDataCenter(App app, StartClientBundle bundle, String sellerId, String pageId) {

        IPrefetchListener iPrefetchListener = new IPrefetchListener() {
            @Override
            public void onGetDataSuccess(Object o) {
                // Results that are not a String are ignored.
                if (o instanceof String) {
                    if (app != null) {
                        app.putStringValue("shopDataCenter", String.valueOf(o));
                    }
                    return;
                }
            }

            @Override
            public void onGetDataFail() {

                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    // A failure here also destroys the shared Weex instance and clears the field.
                    wxsdkInstance.destroy();
                    wxsdkInstance = null;
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        };

        // The listener exists before this check, but nothing is requested when the App or start
        // params are missing.
        if (app == null || bundle == null || bundle.startParams == null) {
            return;
        }
        JSONObject paramsJson = new JSONObject();
        paramsJson.put("spm", bundle.startParams.getString(ORI_URL_KEY));
        paramsJson.put("queryId", -1);
        paramsJson.put("visitUniqueId", TRiverUtils.getSessionId(bundle.startParams));
        paramsJson.put("requestSource", "preFetch");
        paramsJson.put("pageId", pageId);
        paramsJson.put("sellerId", sellerId);
        paramsJson.put("firstScreenFetch", true);
        // queries is sent as the literal text {} rather than as a JSON object.
        paramsJson.put("queries", "{}");
        ShopDataCenterRequestParam mDataCenterRequestParam = new ShopDataCenterRequestParam(bundle.appId, bundle.startParams, paramsJson);
        ShopDataCenterRequestClient dataCenterRequestClient = getShopDataCenterRequestClient(mDataCenterRequestParam, iPrefetchListener);
        MtopPrefetchOption.MtopPrefetchOptionData optionData = new MtopPrefetchOption.MtopPrefetchOptionData();
        optionData.setRequestParams(mDataCenterRequestParam);
        optionData.setSyncRequestClient(dataCenterRequestClient);
        MtopPrefetchManager.getInstance().doPrefetch(new MtopPrefetchOption(optionData), iPrefetchListener);
    }

    /**
     * Appends embed parameters for two known bundle paths, then renders the URL into the prepared
     * Weex instance and caches that instance as the home-page instance.
     */
    private void preLoadWeexIndex(String weexUrl) {

        // 为店铺 weex 链接补充嵌入参数
        try {
            if (!TextUtils.isEmpty(weexUrl)) {
                String shopId = TRiverUrlUtils.getUrlParamByKey(weexUrl, SHOP_ID);
                // URLs already marked parallelEmbed=true are left as they are, so the parameters
                // are never appended twice; other paths also pass through unchanged.
                if (!weexUrl.contains("parallelEmbed=true")) {
                    if (weexUrl.contains("app/tb-source-app/shop-auction")) {
                        StringBuilder resultUrl = new StringBuilder();
                        resultUrl.append(weexUrl);
                        resultUrl.append("&weexShopToken=");
                        // shopId comes from the Weex URL itself, which generatedNewWeexUrl may
                        // have filled from the launch parameters.
                        resultUrl.append(shopId);
                        resultUrl.append("&parallelEmbed=true&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=1.0.0");
                        weexUrl = resultUrl.toString();
                    } else if (weexUrl.contains("app/tb-source-app/campaign")) {
                        StringBuilder resultUrl = new StringBuilder();
                        resultUrl.append(weexUrl);
                        resultUrl.append("&weexShopToken=");
                        resultUrl.append(shopId);
                        resultUrl.append("&parallelEmbed=true&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=0.2.0");
                        weexUrl = resultUrl.toString();
                    }
                }
            }
        } catch (Throwable e) {
            // An error while appending is only printed, and rendering goes on with the URL as it
            // stood.
            e.printStackTrace();
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start preLoadWeexIndex");

        String url = weexUrl;
        // Protocol-relative URLs get an https scheme before rendering.
        if (url.startsWith("//")) {
            url = "https:" + url;
        }
        // 增加日志
        Map<String, Object> weexMonitorProp = new HashMap<>();
        weexMonitorProp.put("weexUrl", url);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_PRELOAD", "shop weex preload：" + url, "Shop", "", "", weexMonitorProp);
        // Captured in a final local, so the background thread renders this instance even if a
        // failure callback later sets the field to null.
        final WXSDKInstance instance = wxsdkInstance;
        RVLogger.e(TAG, "cache RenderContainer View : " + instance.getContainerView().hashCode() + " time : " + System.currentTimeMillis());
        final HashMap mConfigMap = new HashMap<>();
        mConfigMap.put("bundleUrl", url);
        // 缓存首页 weex 实例
        WeexViewCache.setHomePageCache(wxsdkInstance);
        final String renderUrl = url;
        (new Thread(new Runnable() {
            public void run() {
                // Rendering runs on a new thread with the async append strategy; success comes
                // back through onRenderSuccess because this job is the registered listener.
                instance.renderByUrl("WeexEmbedView", renderUrl, mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);

            }
        })).start();

    }

    // 构建请求客户端
    private ShopMtopRequestClient getShopMtopRequestClient(ShopMtopRequestParam shopMtopRequestParams, final IPrefetchListener listener) {
        // Adapts the client's CommonListener to IPrefetchListener. An empty body counts as
        // failure. A non-empty body is cached under the request params before the listener sees
        // it, with the timeout in seconds turned into milliseconds, for example 60 becomes 60000.
        return new ShopMtopRequestClient(shopMtopRequestParams, new CommonListener<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    if (listener != null) {
                        listener.onGetDataFail();
                    }
                } else {
                    // 缓存结果
                    MtopRequestCache.cacheRequest(shopMtopRequestParams, s, TROrangeController.getMtopCacheTimeoutBySecond() * 1000L);
                    if (listener != null) {
                        listener.onGetDataSuccess(s);
                    }
                }
            }

            @Override
            public void onFailure(String s1, String s2, String s) {
                // Logging is wrapped so a failure while building the message cannot stop the
                // listener call below.
                try {
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  " + s1 + "  errorMsg = " + s2 + " resp = " + s);
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
                if (listener != null) {
                    listener.onGetDataFail();
                }
            }
        });
    }

    // 构建请求客户端
    private ShopDataCenterRequestClient getShopDataCenterRequestClient(ShopDataCenterRequestParam shopDataCenterRequestParam, final IPrefetchListener listener) {
        // Same adaptation for data-center requests: an empty body goes to onGetDataFail, and a
        // non-empty body is cached and then passed to onGetDataSuccess. onFailure only writes a
        // log line.
        return new ShopDataCenterRequestClient(shopDataCenterRequestParam, new CommonListener<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (TextUtils.isEmpty(s)) {
                    if (listener != null) {
                        listener.onGetDataFail();
                    }
                } else {
                    // 缓存结果
                    MtopRequestCache.cacheRequest(shopDataCenterRequestParam, s, TROrangeController.getMtopCacheTimeoutBySecond() * 1000L);
                    if (listener != null) {
                        listener.onGetDataSuccess(s);
                    }
                }
            }

            @Override
            public void onFailure(String s1, String s2, String s) {
                // Logging is guarded the same way as in the shop client.
                try {
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  " + s1 + "  errorMsg = " + s2 + " resp = " + s);
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }
        });
    }

    @Override
    public String getJobName() {
        return "ShopWeexViewPreload";
    }

    @Override
    public Class<Object> getResultClazz() {
        // Matches the empty placeholder object that preLoad returns.
        return Object.class;
    }


    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
        // Sends onPageWeexRenderFinish two seconds after the first render succeeds, posted on the
        // instance's container view.
        wxsdkInstance.getContainerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                TriverEventCenter.sendEvent(SimpleEvent.obtain("onPageWeexRenderFinish"));
            }
        }, 2000);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {

    }

    @Override
    public void onException(WXSDKInstance wxsdkInstance, String s, String s1) {

    }

    /**
     * Appends each launch parameter that the template URL lacks, skipping keys in the blacklist.
     * Example: template t.js?a=1 with params {a=2, b=3, shopId=5} gives t.js?a=1&b=3. Appended
     * pairs follow the map's iteration order and are not URL-encoded.
     */
    private String generatedNewWeexUrl(String templateRenderUrl, Map<String, String> paramsMap) {
        // With no launch parameters the template URL is returned unchanged.
        if (paramsMap == null) {
            return templateRenderUrl;
        }
        Map<String, String> templateParamsMap = TRiverUrlUtils.getAllUrlParam(templateRenderUrl);
        if (templateParamsMap == null) {
            templateParamsMap = new HashMap<>();
        }
        StringBuilder urlBuilder = new StringBuilder(templateRenderUrl);
        for (Map.Entry<String, String> entryData : paramsMap.entrySet()) {
            if (templateParamsMap.containsKey(entryData.getKey())) {
                continue;
            }
            if (WEEX_URL_BLACK_LIST_SET.contains(entryData.getKey())) {
                continue;
            }
            // The first appended pair uses ? only when the template had no parameters; every later
            // one uses &.
            if (templateParamsMap.isEmpty()) {
                urlBuilder.append("?");
            } else {
                urlBuilder.append("&");
            }
            urlBuilder.append(entryData.getKey()).append("=").append(entryData.getValue());
            // Recording the appended key makes the template map non-empty, so the next separator
            // becomes &.
            templateParamsMap.put(entryData.getKey(), entryData.getValue());
        }
        RVLogger.d(TAG, "get new weex render url = " + urlBuilder.toString());
        return urlBuilder.toString();
    }


}
