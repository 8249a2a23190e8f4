/*
 * Preloads a shop page while its activity is being created: it reads shop parameters from the
 * launch URL and starts the shop data request. It also begins rendering the Weex home page early,
 * so the view is ready when the page opens. preLoad filters the call and hands off to
 * startPrefetch. startPrefetch creates one WXSDKInstance, seeds it from a locally cached response
 * when one exists, and then always issues the request. The shared listener either starts the
 * render or just stores the fresh response, depending on whether a render has already begun. The
 * wxsdkInstance field is shared by startPrefetch, the listener callbacks and preLoadWeexIndex.
 */
package com.alibaba.triver.triver_shop.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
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

public class ShopWeexViewPreloadJob implements IPreloadJob<Object>, IWXRenderListener, Serializable {

    /**
     * Log tag used by the debug and error lines below.
     */
    private static String TAG = "ShopWeexViewPreloadJob";

    /**
     * Instance created fresh by each startPrefetch call and registered with this job as its render
     * listener. It is set to null again when the request fails before any render has started.
     */
    private WXSDKInstance wxsdkInstance;
    /**
     * Key in the start parameters whose value is the routed shop URL; the shop query parameters
     * and the local cache key both come from it.
     */
    private static final String ORI_URL_KEY = "ori_url";

    /**
     * Query key that must be present and non-empty in the routed URL, or the prefetch stops.
     */
    private static String SHOP_ID = "shopId";

    /**
     * Key under which the computed bucket is written both into the start parameters and into the
     * instance's APM ext info.
     */
    private static final String SHOP_BUCKET = "shopBucket";


    /**
     * The annotation asks the scheduler to run this on the UI executor. Whatever path is taken, a
     * new plain Object is returned, so callers get no useful result value.
     */
    @PreloadThreadType(ExecutorType.UI)
    @Override
    public Object preLoad(Map<String, Object> args, PreloadScheduler.PointType pointType) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start ShopWeexViewPreloadJob");
        Object result = new Object();
        // Work is skipped outside the main process, at any point other than activity creation, and
        // when the context or start bundle is missing.
        if (!Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext())) {
            return result;
        }
        if (pointType != PreloadScheduler.PointType.CREATE_ACTIVITY) {
            return result;
        }
        if (args == null) {
            return result;
        }
        Object contextObj = args.get("context");
        Object paramObj = args.get("startParamsBundle");
        if (contextObj == null || paramObj == null) {
            return result;
        }
        // A wrong argument type only logs a warning, so the end stage log below is still sent.
        try {
            Context context = (Context) contextObj;
            StartClientBundle startParams = (StartClientBundle) paramObj;
            // Remote switch; when it is off the job does nothing beyond logging.
            if (TBShopOrangeController.enablepreShopFetchAndWeexViewSnapshot()) {
                startPrefetch(startParams, context);
            }
        } catch (ClassCastException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "End ShopWeexViewPreloadJob");

        return result;
    }

    private void startPrefetch(final StartClientBundle startParams, Context context) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start ShopFetch Process");

        // The start point is added only once, so a repeated run does not overwrite the first
        // timestamp.
        final LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getMainMonitorData(startParams.startParams);
        if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchStart")) {
            launchMonitorData.addPoint("shopFetchPreFetchStart");
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop router url is  = " + startParams.startParams.getString(ORI_URL_KEY));
        // Contains appId plus every query parameter of the routed URL. shopId must be among them,
        // otherwise the method returns before any Weex instance is created.
        final Map<String, String> shopMtopParam = parseShopParam(startParams);
        String shopId = "";
        if (shopMtopParam.containsKey(SHOP_ID)) {
            shopId = shopMtopParam.get(SHOP_ID);
        }
        if (TextUtils.isEmpty(shopId)) {
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "shop id is empty");
            return;
        }
        final String finalShopId = shopId;

        final Map<String, String> monitorTrackParams = new HashMap<>();
        monitorTrackParams.put(SHOP_ID, finalShopId);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD", "shop weex mtop preload：" + finalShopId, "Shop", "", "", monitorTrackParams);

        // The instance gets a render container and this job as its listener before any render
        // starts. onRenderSuccess therefore fires for the preloaded page.
        this.wxsdkInstance = new WXSDKInstance(context);
        wxsdkInstance.setUseSandBox(true);
        wxsdkInstance.setTrackComponent(true);
        RenderContainer renderContainer = new RenderContainer(context);
        this.wxsdkInstance.setRenderContainer(renderContainer);
        this.wxsdkInstance.registerRenderListener(this);

        this.wxsdkInstance.getApmForInstance().extInfo.put("miniapp_ori_url", startParams.startParams.getString(ORI_URL_KEY));

        final String url = startParams.startParams.getString(ORI_URL_KEY);
        wxsdkInstance.setHttpCacheAdapter(WXHttpCacheAdapter.getCacheAdapter());

        // Response saved from an earlier visit to the same URL; it is null when there is none. The
        // bucket is computed even for a null value.
        String fastMtopCache = ShopFetchCache.getInstance().getMtopData(url);
        int bucket = getBucket(fastMtopCache);
        startParams.startParams.putInt(SHOP_BUCKET, bucket);
        wxsdkInstance.getApmForInstance().extInfo.put(SHOP_BUCKET, bucket);
        // A cached response is also stored in MtopRequestCache, which lets later readers of the
        // same request get data before the network returns. The timeout is given in seconds and
        // multiplied by 1000L, so the math is done in long. For example, 30 seconds becomes 30000
        // ms.
        if (fastMtopCache != null) {
            ShopMtopRequestParam requestParam = new ShopMtopRequestParam(startParams.appId, startParams.startParams, shopMtopParam);
            MtopRequestCache.cacheRequest(requestParam, fastMtopCache, TROrangeController.getMtopCacheTimeoutBySecond() * 1000L);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch local cache hit");
        }

        final IPrefetchListener prefetchListener = new IPrefetchListener() {
            @Override
            public void onGetDataSuccess(Object data) {
                // getShopMtopRequestClient only forwards non-empty strings, so other types are
                // ignored without any effect.
                if (!(data instanceof String)) {
                    return;
                }
                Map<String, String> monitorTrackParams = new HashMap<>();
                monitorTrackParams.put(SHOP_ID, finalShopId);
                RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_MTOP_PRELOAD_SUCCESS", "shop weex mtop preload：" + finalShopId, "Shop", "", "", monitorTrackParams);

                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request success");
                if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchEnd")) {
                    launchMonitorData.addPoint("shopFetchPreFetchEnd");
                }

                String resp = (String) data;
                String parallelRenderUrl = parseWeexParallelRenderUrl(resp);
                // A non-empty bundle URL means a render was already started, usually from the
                // cached response in startPrefetch. In that case only the fresh response is saved
                // for the next visit, and a second render is not started.
                if (!TextUtils.isEmpty(ShopWeexViewPreloadJob.this.wxsdkInstance.getBundleUrl())) {
                    ShopFetchCache.getInstance().saveMtopData(url, resp);
                    return;
                }
                // The render starts only for a home page URL whose response names a parallel
                // render URL. The response is saved in every case.
                if (TRiverUrlUtils.shopIsHomePage(startParams.startParams.getString(ORI_URL_KEY)) && parallelRenderUrl != null) {
                    RVLogger.d(TAG, "isHomePage: " + finalShopId);

                    parallelRenderUrl = generatedNewWeexUrl(parallelRenderUrl, shopMtopParam);
                    preLoadWeexIndex(parallelRenderUrl);
                }
                ShopFetchCache.getInstance().saveMtopData(url, resp);
            }

            @Override
            public void onGetDataFail() {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "ShopFetch request failed");
                try {
                    // The instance is released and cleared when the request yields no data,
                    // unless it is already rendering from the cached response.
                    if (wxsdkInstance == null || !TextUtils.isEmpty(wxsdkInstance.getBundleUrl())) {
                        return;
                    }
                    wxsdkInstance.destroy();
                    wxsdkInstance = null;
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
            }
        };

        // A new request param is built here because the client and the prefetch option both use
        // this one object.
        final ShopMtopRequestParam requestParam = new ShopMtopRequestParam(startParams.appId, startParams.startParams, shopMtopParam);
        ShopMtopRequestClient client = getShopMtopRequestClient(requestParam, url, prefetchListener);
        MtopPrefetchOption.MtopPrefetchOptionData optionData = new MtopPrefetchOption.MtopPrefetchOptionData();
        optionData.setRequestParams(requestParam);
        optionData.setSyncRequestClient(client);

        // When the cache is non-empty, the render starts now from cached data instead of waiting
        // for the network. The request below still runs, and its success handler then only
        // refreshes the cache.
        if (!TextUtils.isEmpty(fastMtopCache)) {
            if (launchMonitorData != null && !launchMonitorData.containsKey("shopFetchPreFetchEnd")) {
                launchMonitorData.addPoint("shopFetchPreFetchEnd");
            }
            // The cached string is expected to be JSON with a data object; a missing data object
            // simply skips the early render.
            JSONObject respObject = JSONObject.parseObject(fastMtopCache).getJSONObject("data");
            if (respObject != null) {
                String parallelRenderUrl = respObject.getString("parallelRenderUrl");
                if (!TextUtils.isEmpty(parallelRenderUrl)) {
                    RVLogger.d(TAG, "Shop mtop cache hit !! " + shopId);

                    if (TRiverUrlUtils.shopIsHomePage(startParams.startParams.getString(ORI_URL_KEY))) {
                        RVLogger.d(TAG, "isHomePage: " + shopId);
                        parallelRenderUrl = generatedNewWeexUrl(parallelRenderUrl, shopMtopParam);
                        preLoadWeexIndex(parallelRenderUrl);
                    }
                }
            }
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "start to request shopFetch");

        // The request is always issued, whether or not the cache hit. Its result reaches
        // prefetchListener through the client built above.
        MtopPrefetchManager.getInstance().doPrefetch(new MtopPrefetchOption(optionData), prefetchListener);

    }

    /**
     * Builds the request parameters. appId is inserted first and the URL query is added after it
     * with putAll. A query key named appId therefore replaces the bundle's appId; for example
     * "?appId=9&shopId=5" yields appId=9 and shopId=5. A null bundle gives an empty map.
     */
    private Map<String, String> parseShopParam(StartClientBundle startParams) {
        Map<String, String> shopMtopParam = new HashMap<>();
        if (startParams == null) {
            return shopMtopParam;
        }
        shopMtopParam.put("appId", startParams.appId);
        Map<String, String> query = TRiverUrlUtils.getAllUrlParam(startParams.startParams.getString(ORI_URL_KEY));
        if (query != null) {
            shopMtopParam.putAll(query);
        }
        return shopMtopParam;
    }

    /**
     * Adjusts the Weex URL and starts an asynchronous render into wxsdkInstance. The instance is
     * also stored as the home page cache, where the shop page can pick up the already-rendering
     * view.
     */
    private void preLoadWeexIndex(String shopWeexUrl) {
                try {
                    if (!TextUtils.isEmpty(shopWeexUrl)) {
                        String shopId = TRiverUrlUtils.getUrlParamByKey(shopWeexUrl, "shopId");
                        // Extra embedding parameters are appended only when the URL does not
                        // already contain parallelEmbed=true, and only for the shop-auction and
                        // campaign paths. The two paths differ only in their weexShopTabId. Any
                        // error here is swallowed, and the render continues with the URL as it
                        // stands.
                        if (!shopWeexUrl.contains("parallelEmbed=true")) {
                            if (shopWeexUrl.contains("app/tb-source-app/shop-auction")) {
                                shopWeexUrl += "&weexShopToken=" + shopId + "&parallelEmbed=true" + "&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=1.0.0";
                                Log.e("patch915", "allitems 2001");
                            } else if (shopWeexUrl.contains("app/tb-source-app/campaign")) {
                                shopWeexUrl += "&weexShopToken=" + shopId + "&parallelEmbed=true" + "&weexshop_msg_debug=1&inMiniappShop=true&weexShopTabId=0.2.0";
                                Log.e("patch915", "campaign 2001");
                            } }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }


        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Preload", "Start preLoadWeexIndex");
        // A protocol-relative URL, one that starts with //, is given an https: scheme before
        // rendering.
        if (shopWeexUrl.startsWith("//")) {
            shopWeexUrl = "https:" + shopWeexUrl;
        }
        final String renderUrl = shopWeexUrl;

        final Map<String, String> monitorTrackParams = new HashMap<>();
        monitorTrackParams.put("weexUrl", shopWeexUrl);
        RVProxy.get(RVMonitor.class).flowLog("SHOP_WEEX_PRELOAD", "shop weex preload：" + shopWeexUrl, "Shop", "", "", monitorTrackParams);

        // The field is copied into a local variable so the render thread keeps this instance even
        // if onGetDataFail later clears the field.
        final WXSDKInstance instance = wxsdkInstance;
        RVLogger.e(TAG, "cache RenderContainer View : " + instance.getContainerView().hashCode() + " time : " + System.currentTimeMillis());

        final Map<String, Object> mConfigMap = new HashMap<>();
        mConfigMap.put("bundleUrl", renderUrl);
        // Registers the instance as the cached home page before the render starts, so it can be
        // found while rendering is still in progress.
        WeexViewCache.setHomePageCache(wxsdkInstance);
        // renderByUrl runs on a separate thread with APPEND_ASYNC so the UI executor that runs
        // this job is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                instance.renderByUrl("WeexEmbedView", renderUrl, mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
            }
        }).start();

    }

    /**
     * Returns data.parallelRenderUrl from a JSON response. The result is null when parsing throws,
     * when there is no data object, or when the key is missing.
     */
    private String parseWeexParallelRenderUrl(String data) {
        String parallelRenderUrl = null;
        try {
            JSONObject root = JSONObject.parseObject(data);
            JSONObject dataObject = root.getJSONObject("data");
            if (dataObject == null){
                RVLogger.e("WeexViewCache", "data in json is null");
                return parallelRenderUrl;
            }
            parallelRenderUrl = dataObject.getString("parallelRenderUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parallelRenderUrl;
    }

    /**
     * Adapts the request callback to the prefetch listener. An empty body counts as a failure. A
     * non-empty body is first stored in MtopRequestCache with the remote timeout and then passed
     * on as success.
     */
    private ShopMtopRequestClient getShopMtopRequestClient(final ShopMtopRequestParam requestParam, final String url, final IPrefetchListener listener) {
        return new ShopMtopRequestClient(requestParam, new CommonListener<String, String>() {
            @Override
            public void onSuccess(String resultData) {
                if (TextUtils.isEmpty(resultData)) {
                    if (listener != null) {
                        listener.onGetDataFail();
                    }
                    return;
                }
                MtopRequestCache.cacheRequest(requestParam, resultData, TROrangeController.getMtopCacheTimeoutBySecond() * 1000L);
                if (listener != null) {
                    listener.onGetDataSuccess(resultData);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg, String data) {
                // Logging is wrapped so that an error while building the message still lets the
                // listener hear about the failure.
                try {
                    RVLogger.e("WeexViewCache", "Mtop request fail : error code =  " + errorCode + "  errorMsg = " + errorMsg + " resp = " + data);
                } catch (Throwable e) {
                    RVLogger.w(Log.getStackTraceString(e));
                }
                if (listener != null) {
                    listener.onGetDataFail();
                }
            }


        });
    }

    /**
     * Matches the plain Object that preLoad returns.
     */
    @Override
    public Class<Object> getResultClazz() {
        return Object.class;
    }

    @Override
    public String getJobName() {
        return "ShopWeexViewPreload";
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    /**
     * Two seconds after a successful render, the event that signals the Weex page has finished
     * rendering is sent. The delay is posted on the container view, so it runs on that view's
     * thread.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        instance.getContainerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleEvent event = SimpleEvent.obtain("onPageWeexRenderFinish");
                TriverEventCenter.sendEvent(event);
            }
        }, 2000);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }


    /**
     * Shop parameter keys that generatedNewWeexUrl never copies into the Weex URL, even when the
     * URL does not already contain them.
     */
    private static final String[] WEEX_URL_BLACK_LIST = new String[] {
            "url",
            "_main_process",
            "_ariver_appid",
            "query",
            "page",
            "subBizType",
            "wh_weex",
            "_wx_tpl",
            "wx_navbar_transparent",
            "wx_navbar_hidden",
            "data_prefetch",
            "wh_prefetch",
            "shopId",
            "sellerId",
            "pathInfo",
            "pageId"
    };
    /**
     * Set form of the list, filled once in the static block below, for constant-time lookups.
     */
    private static final Set<String> WEEX_URL_BLACK_LIST_SET = new HashSet<>();

    static {
        WEEX_URL_BLACK_LIST_SET.addAll(Arrays.asList(WEEX_URL_BLACK_LIST));
    }

    /**
     * Appends each shop parameter whose key is neither already in the Weex URL query nor
     * blacklisted. The first appended key gets "?" when the URL had no query, and each one after
     * it gets "&". For example, with "p.js?x=1" and {x:2, shopId:5, appId:7}, x is already present
     * and shopId is blacklisted, so the result is "p.js?x=1&appId=7". Order follows HashMap
     * iteration. A null map returns the URL unchanged.
     */
    private String generatedNewWeexUrl(String embedWeexUrl, Map<String, String> shopMtopParam) {
        if (shopMtopParam == null){
            return embedWeexUrl;
        }
        Map<String, String> query = TRiverUrlUtils.getAllUrlParam(embedWeexUrl);
        if (query == null){
            query = new HashMap<>();
        }
        StringBuilder embedWeexSb = new StringBuilder(embedWeexUrl);
        for (Map.Entry<String, String> entry : shopMtopParam.entrySet()) {
            if (!query.containsKey(entry.getKey())) {
                if (WEEX_URL_BLACK_LIST_SET.contains(entry.getKey())){
                    continue;
                }
                if (query.isEmpty()) {
                    embedWeexSb.append("?");
                } else {
                    embedWeexSb.append("&");
                }
                embedWeexSb.append(entry.getKey()).append("=").append(entry.getValue());
                // Recording the key makes the query non-empty, so the following keys use "&".
                query.put(entry.getKey(), entry.getValue());
            }
        }
        RVLogger.d(TAG, "get new weex render url = " + embedWeexSb.toString());
        return embedWeexSb.toString();
    }

    /**
     * Delegates to TRiverUtils and logs the value; mtopData may be null when there was no cached
     * response.
     */
    private static int getBucket(String mtopData) {
        int bucket = TRiverUtils.getShopBucket(mtopData);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopFetch", "bucket is = " + bucket);
        return bucket;
    }

}
