/*
 * Acts as a network interceptor. While the recommend switch for "AliPrivacySDK" is off, it adds
 * the header x-recommend-content-close: true to requests whose URL path matches a configured
 * blocked API. Every other request, and every request that hits an error, proceeds unchanged.
 */
package com.alibaba.wireless.aliprivacyext.recommend;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wireless.aliprivacy.ApLog;
import com.alibaba.wireless.aliprivacyext.model.ApiModel;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 处理拦截到的API
 */
final class BlockedApiInterceptor implements Interceptor {

    private static final String TAG = "RecommendModuleCore";

    /**
     * Raw list whose elements are cast to ApiModel in intercept. An element of another type
     * throws, and the catch block then sends the request on unmodified.
     */
    final List blockedApis;

    BlockedApiInterceptor(List blockedApis) {
        this.blockedApis = blockedApis;
    }

    @Override
    public Future intercept(Chain chain) {
        ApLog.d(TAG, "======== intercept start ========");
        Request request = chain.request();
        Callback callback = chain.callback();
        URL url = request.getUrl();
        if (url == null) {
            return chain.proceed(request, callback);
        }
        if (this.blockedApis == null || this.blockedApis.size() == 0) {
            return chain.proceed(request, callback);
        }
        final String path = url.getPath();
        ApLog.d(TAG, "requestPath:" + path);
        if (path == null) {
            return chain.proceed(request, callback);
        }
        // Slashes become dots so the path can be compared with dotted API names. For example,
        // "/gw/a.b.c/1.0" becomes ".gw.a.b.c.1.0", which contains "a.b.c". The check is a
        // substring match, so a shorter api string also matches longer names.
        final String possibleApi = path.replace("/", ".");
        try {
            if (!RecommendManager.isRecommendOn("AliPrivacySDK")) {
                for (Object object : this.blockedApis) {
                    ApiModel model = (ApiModel) object;
                    if (possibleApi.contains(model.api)) {

                        ApLog.d(TAG, "addHeader x-recommend-content-close==>true");
                        ApLog.d(TAG, "fromSource==>" + model.fromSource);

                        // Only the first matching model adds the header; the break stops the
                        // header from being added twice.
                        Request.Builder builder = chain.request().newBuilder();
                        request = builder
                                .addHeader("x-recommend-content-close", "true")
                                .build();
                        break;
                    }
                }
            }
            return chain.proceed(request, callback);
        } catch (Throwable th) {
            th.printStackTrace();
            return chain.proceed(request, callback);
        } finally {
            ApLog.d(TAG, "======== intercept end ========");
        }
    }
}
