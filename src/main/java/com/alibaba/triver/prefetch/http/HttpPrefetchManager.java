/*
 * Serves HTTP prefetch results to page requests from up to three sources. URLs in the app's
 * preload config go to TSchedule. Other requests, or a TSchedule error, go to an in-memory LRU of
 * earlier 200 responses, with a timed on-disk store for shop page-data URLs behind it.
 * getPrefetchData picks the path and reports to the listener through onGetDataSuccess or
 * onGetDataFail. Callers fill the stores through saveHttpRequestCache and tryToSavePageDataCache.
 * Each of these reads the response body fully, then gives the response a new stream over the same
 * bytes so it can still be read. Both stores are static, so every user of the singleton shares
 * them.
 */
package com.alibaba.triver.prefetch.http;

import android.text.TextUtils;

import androidx.collection.LruCache;

import anetwork.channel.aidl.NetworkResponse;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.cache.FileResourceCache;
import com.alibaba.triver.kit.api.cache.IResourceCache;
import com.alibaba.triver.kit.api.cache.NetworkResourceCache;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.prefetch.core.IPrefetchListener;
import com.alibaba.triver.prefetch.core.IPrefetchManager;
import com.alibaba.triver.prefetch.core.IPrefetchOption;
import com.alibaba.triver.prefetch.http.HttpPrefetchOption.HttpPrefetchOptionData;
import com.taobao.android.tschedule.TSchedule;
import com.taobao.android.tschedule.TScheduleHttpCallback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class HttpPrefetchManager implements IPrefetchManager {
    
    /**
     * volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile HttpPrefetchManager    mInstance;
    public static           String                 TAG = "HttpPrefetchManager";

    private HttpPrefetchManager() {
    }

    public static HttpPrefetchManager getInstance() {
        if (mInstance == null) {
            synchronized (HttpPrefetchManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (mInstance == null) {
                    mInstance = new HttpPrefetchManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void doPrefetch(IPrefetchOption option, IPrefetchListener listener) {

    }

    @Override
    public void getPrefetchData(IPrefetchOption option, final IPrefetchListener listener) {
        try {
            // Any other option type is answered with onGetDataFail.
            if (option instanceof HttpPrefetchOption) {

                final IPrefetchOption finalOption = option;

                // This key is also the memory-cache key, so its equals and hashCode decide cache
                // hits.
                HttpPrefetchOptionData prefetchOptionData = (HttpPrefetchOptionData) option.getPrefetchKey();
                final String url = prefetchOptionData.getUrl();
                Page page = ((HttpPrefetchOption) option).getPage();
                boolean isPreloadUrl = false;
                // Without a page there is no app whose preload config could list the URL, so the
                // request goes straight to the cache path.
                if (page != null) {
                    isPreloadUrl = TRiverUtils.isUrlInPreloadConfig(page.getApp(), url);
                }
                if (isPreloadUrl) {
                    RVLogger.d(TAG, "this url is preload url , will get data from TSchedule , url is : " + url);

                    TSchedule.fetchHttpData(url, new TScheduleHttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // A null result from TSchedule counts as a failure. A non-null result
                            // is passed on as is, not converted into an RVHttpResponse as cache
                            // hits are.
                            if (data != null && listener != null) {
                                RVLogger.e(TAG, "this url is preload url , will get data from TSchedule success , url is : " + url);
                                listener.onGetDataSuccess(data);
                            } else if (listener != null) {
                                listener.onGetDataFail();
                            }
                        }

                        @Override
                        public void onError() {
                            // A TSchedule error falls back to the cache path instead of failing at
                            // once; finalOption makes the option reachable from the callback.
                            readCacheAndCallBack((HttpPrefetchOption) finalOption, listener);
                        }
                    });
                } else {

                    RVLogger.d(TAG, "this url is not preload url , will get data from default http cache , url is : " + url);

                    readCacheAndCallBack((HttpPrefetchOption) option, listener);

                }
            } else {
                if (listener != null) {
                    listener.onGetDataFail();
                }
            }
        } catch (Throwable e) {
            // Any throwable raised while choosing or entering a path is reported as onGetDataFail,
            // not propagated to the caller.
            if (listener != null) {
                listener.onGetDataFail();
            }
        }
    }

    /**
     * Caches a response in memory under the request key, for later reads by readCacheAndCallBack.
     */
    public void saveHttpRequestCache(HttpPrefetchOptionData prefetchOptionData, RVHttpResponse httpResponse) {
        int statusCode = httpResponse.getStatusCode();
        InputStream inputStream = httpResponse.getResStream();
        if (inputStream == null) {
            return;
        }
        // Only 200 responses are cached. Other status codes leave the response and its stream
        // untouched.
        if (statusCode == 200) {
            NetworkResponse cacheResponse = new NetworkResponse();

            cacheResponse.setConnHeadFields(httpResponse.getHeaders());
            cacheResponse.setStatusCode(httpResponse.getStatusCode());
            cacheResponse.setBytedata(IOUtils.readToByte(inputStream));

            // Reading the body drained the original stream, so the response gets a new stream over
            // the cached bytes and the caller can still read the full body.
            httpResponse.setResStream(new ByteArrayInputStream(cacheResponse.getBytedata()));
            HttpRequestMemCache.saveCache(prefetchOptionData, cacheResponse);
            RVLogger.d(TAG, "http request save cache : " + prefetchOptionData.toString());

        }
    }

    /**
     * Each call wraps the stored bytes in a new stream, so one cache entry can be served many
     * times and every reader starts at the first byte.
     */
    public static RVHttpResponse convertNetworkResponseToRVHttpResponse(NetworkResponse cacheResponse) {
        RVHttpResponse response = new RVHttpResponse();
        if (cacheResponse == null) {
            // A null input yields an empty response with default fields instead of null.
            return response;
        }
        response.setHeaders(cacheResponse.getConnHeadFields());
        response.setStatusCode(cacheResponse.getStatusCode());
        if (cacheResponse.getBytedata() != null) {
            response.setResStream(new ByteArrayInputStream(cacheResponse.getBytedata()));
        }
        return response;
    }

    /**
     * Checks memory first and falls back to the disk page-data cache only on a miss. A
     * NetworkResponse from memory is converted, while an RVHttpResponse from disk is passed on
     * directly.
     */
    private void readCacheAndCallBack(HttpPrefetchOption option, IPrefetchListener listener) {
        Object object = HttpRequestMemCache.getCache(option.getPrefetchKey());
        if (object == null) {
            //从磁盘中获取存储的缓存
            object = tryToGetPageDataCache(option);
        }
        if (object == null) {
            RVLogger.d(TAG, "http request miss cache : " + option.getPrefetchKey().toString());
            if (listener != null) {
                listener.onGetDataFail();
            }
        } else {
            if (object instanceof NetworkResponse) {
                RVLogger.d(TAG, "http request hit cache : " + option.getPrefetchKey().toString());
                NetworkResponse networkResponse = (NetworkResponse) object;
                if (listener != null) {
                    listener.onGetDataSuccess(convertNetworkResponseToRVHttpResponse(networkResponse));
                }
            } else if (object instanceof RVHttpResponse) {
                RVLogger.d(TAG, "http request hit cache : " + option.getPrefetchKey().toString());
                if (listener != null) {
                    listener.onGetDataSuccess(object);
                }
            }
        }
    }

    //region ======== 针对HTML5 页面的数据缓存相关逻辑 ========
    /**
     * 从本地缓存读取数据，返回 response
     */
    public RVHttpResponse tryToGetPageDataCache(HttpPrefetchOption option) {
        // Returns null at the first failed guard: no option, no page, data cache switched off for
        // the page, no key, or a URL that is not a page-data URL.
        if (option == null) {
            return null;
        }
        Page page = option.getPage();
        if (page == null) {
            return null;
        }
        //检验开关是否打开
        if (!TRiverUtils.useDataCache(page)) {
            return null;
        }
        //校验 key 是否正确
        HttpPrefetchOptionData httpPrefetchOptionData = option.getPrefetchKey();
        if (httpPrefetchOptionData == null) {
            return null;
        }
        String _url = httpPrefetchOptionData.getUrl();
        if (!isPageDataUrl(_url)) {
            return null;
        }
        // Reads the mini-app store, not the Weex one. An absent or expired entry comes back null
        // and counts as a miss.
        String pageDataCache = ShopPageDataCache.getPageDataCache(option.getPrefetchKey().getUrl(), false);
        if (TextUtils.isEmpty(pageDataCache)) {
            return null;
        }
        //命中数据缓存
        addPageDataHitPoint(page);
        try {
            RVHttpResponse rvHttpResponse = new RVHttpResponse();
            // getBytes uses the platform default charset, the same one used by new String(bytes)
            // when saving, so the text is encoded the way it was decoded.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(pageDataCache.getBytes());
            // The stored entry keeps only the body, so a hit is reported as a 200 with no headers.
            rvHttpResponse.setStatusCode(200);
            rvHttpResponse.setResStream(byteArrayInputStream);
            return rvHttpResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加缓存命中子埋点
     */
    private void addPageDataHitPoint(Page page) {
        try {
            LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
            // Without a sub-monitor for this page, nothing is recorded.
            if (subMonitorData == null) {
                return;
            }
            subMonitorData.addPoint("pageDataHit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将数据落盘缓存
     */
    public void tryToSavePageDataCache(HttpPrefetchOptionData prefetchOptionData, RVHttpResponse httpResponse, Page page) {
        // Uses the same guards as the read path; if any fails, nothing is written.
        if (page == null) {
            return;
        }
        //检验开关是否打开
        if (!TRiverUtils.useDataCache(page)) {
            return;
        }
        if (prefetchOptionData == null) {
            return;
        }
        if (httpResponse == null) {
            return;
        }
        //校验 key 是否正确
        String _url = prefetchOptionData.getUrl();
        if (!isPageDataUrl(_url)) {
            return;
        }
        int statusCode = httpResponse.getStatusCode();
        InputStream inputStream = httpResponse.getResStream();
        if (inputStream == null) {
            return;
        }
        // Only 200 bodies are stored. The stream is rebuilt from the bytes just read so the caller
        // can still read the body, as in saveHttpRequestCache.
        if (statusCode == 200) {
            byte[] bytes = IOUtils.readToByte(inputStream);
            String pageData = new String(bytes);
            httpResponse.setResStream(new ByteArrayInputStream(bytes));
            // Writes to the mini-app store, the same one tryToGetPageDataCache reads.
            ShopPageDataCache.savePageDataCache(prefetchOptionData.getUrl(), pageData, false);
            RVLogger.d(TAG, "shop page data : " + prefetchOptionData.toString());
        }

    }

    /**
     * 判断当前请求 url 是否属于 页面缓存数据的 url
     */
    public static boolean isPageDataUrl(String url) {
        // The performance log is sent on every call, before the null check, so null URLs are
        // logged too.
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("PageData", "url = " + url);
        if (url == null) {
            return false;
        }
        // Plain prefix tests against the three page-data constants, so a URL with extra path or
        // query after a prefix still matches.
        if (url.startsWith(ShopPageDataCache.MINI_APP_SHOP_PAGE_DATA_URL_2)) {
            return true;
        } else if (url.startsWith(ShopPageDataCache.MINI_APP_SHOP_PAGE_DATA_URL)) {
            return true;
        } else if (url.startsWith(ShopPageDataCache.WEEX_SHOP_PAGE_DATA_URL)) {
            return true;
        }
        return false;
    }

    /**
     * page data local cache
     */
    public static class ShopPageDataCache {
        //小程序店铺页数据
        public static final String MINI_APP_SHOP_PAGE_DATA_URL = "https://alisitecdn.wapa.taobao.com/minidata/shop/index";
        public static final String MINI_APP_SHOP_PAGE_DATA_URL_2 = "https://alisitecdn.m.taobao.com/minidata/shop/index2";

        public static final String WEEX_SHOP_PAGE_DATA_URL = "https://alisitecdn.m.taobao.com/pagedata/shop/index";
        //默认的缓存失效时间
        private static long TIME_INVALID = 600000L;
        /**
         * Namespace of the mini-app network store.
         */
        private static String SHOP_PAGE_DATA_NAME_SPACE = "shop_page_data_local_cache";

        /**
         * Each URL is kept as two string entries in the chosen store: the body under url +
         * "_pageData" and the save time, in epoch milliseconds, under url + "_lastTime".
         */
        private static IResourceCache miniAppResourceCache = NetworkResourceCache.getInstance(SHOP_PAGE_DATA_NAME_SPACE);
        /**
         * Chosen when isWeex is true.
         */
        private static IResourceCache weexResourceCache = FileResourceCache.getInstance();

        /**
         * 通过 URL 获取数据
         *
         * @param url      url
         * @param isWeex   是否是weex 页面
         */
        public static String getPageDataCache(String url, boolean isWeex) {
            // Reloads the lifetime from config before the age check.
            updateInvaildTime();
            IResourceCache resourceCache = getResourceCacheByType(isWeex);
            if (resourceCache == null) {
                return null;
            }
            String last_time_key = getLastTimeKey(url);
            String page_data_key = getDataKey(url);
            String pageData = resourceCache.getCache(page_data_key);
            // The body is checked before the timestamp, so a missing body is a miss even if a
            // timestamp is left over.
            if (pageData == null) {
                return null;
            }
            String lastTime = resourceCache.getCache(last_time_key);
            // A body without a timestamp cannot be aged, so both entries are removed.
            if (lastTime == null) {
                //数据不存在 或 数据不合法
                clearSpecificCache(page_data_key, isWeex);
                clearSpecificCache(last_time_key, isWeex);
                return null;
            }
            boolean isValid = false;
            try {
                //获取时间
                long lastCacheTimeLong = Long.parseLong(lastTime);
                long nowTime = System.currentTimeMillis();
                // With a 600000 ms lifetime: saved at 1,000,000 and read at 1,500,000 gives an age
                // of 500,000, which is valid. Read at 1,700,000 it gives 700,000, so both entries
                // are removed and null is returned. An age exactly equal to the lifetime is
                // already expired.
                isValid = nowTime - lastCacheTimeLong < TIME_INVALID;
                if (!isValid) {
                    clearSpecificCache(page_data_key, isWeex);
                    clearSpecificCache(last_time_key, isWeex);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isValid ? pageData : null;
        }

        /**
         * @param url      url 链接
         */
        public static void savePageDataCache(String url, String pageData, boolean isWeex) {
            updateInvaildTime();
            IResourceCache resourceCache = getResourceCacheByType(isWeex);
            if (resourceCache == null) {
                return;
            }
            String last_time_key = getLastTimeKey(url);
            String page_data_key = getDataKey(url);
            try {
                // Each save restarts the entry's lifetime; saving the same URL again overwrites
                // both entries.
                resourceCache.saveCache(last_time_key, Long.toString(System.currentTimeMillis()));
                resourceCache.saveCache(page_data_key, pageData);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static void clearSpecificCache(String key, boolean isWeex) {
            IResourceCache resourceCache = getResourceCacheByType(isWeex);
            if (resourceCache == null) {
                return;
            }
            // Removes a single key, either the body or the timestamp.
            resourceCache.removeCache(key);
        }

        private static String getLastTimeKey(String url) {
            return url + "_lastTime";
        }

        private static String getDataKey(String url) {
            return url + "_pageData";
        }

        private static IResourceCache getResourceCacheByType(boolean isWeex) {
            return isWeex ? weexResourceCache : miniAppResourceCache;
        }

        private static void updateInvaildTime() {
            // The config value is in minutes. For example, 10 becomes 10 * 60 * 1000 = 600000 ms,
            // and this replaces the static default on every read and write.
            TIME_INVALID = TBShopOrangeController.getShopPageDataAndWeexModuleCacheTimeByMinute() * 60 * 1000;
        }
    }
    //endregion

    public static class HttpRequestMemCache {
        /**
         * Holds at most 30 entries, because LruCache counts each entry as 1 unless sizeOf is
         * overridden, and evicts the least recently used. Keys match by
         * HttpPrefetchOptionData.equals and hashCode, so a key changed after saving may no longer
         * be found.
         */
        private static LruCache<HttpPrefetchOptionData, Object> cache = new LruCache<HttpPrefetchOptionData, Object>(30);

        /**
         * All three methods lock the class, so access to the shared LRU is serialised. Exceptions,
         * such as LruCache rejecting a null key or value, are only printed, and a failed get
         * returns null.
         */
        public synchronized static void saveCache(HttpPrefetchOptionData key, Object value) {
            try {
                cache.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized static Object getCache(HttpPrefetchOptionData key) {
            Object info = null;
            try {
                info = cache.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        public synchronized static void clearCache() {
            try {
                // Empties only the memory cache; the disk page-data store is not touched.
                cache.evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
