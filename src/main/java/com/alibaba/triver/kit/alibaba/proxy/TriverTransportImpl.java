/*
 * Sends HTTP requests and file downloads on behalf of mini-apps, through the network library and
 * the shared Downloader. httpRequest stamps each request with a process-wide sequence number in
 * its headers and opens a trace stage named from the URL and that number. It then runs either a
 * blocking send or a callback-driven send that the caller waits on. Both send paths build the
 * outgoing request the same way, then report the outcome to the monitor and counters and close the
 * trace stage. The "startToken" header ties a request to an app record, which supplies the trace
 * target and the session id used as "f-traceId".
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.text.TextUtils;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.statist.StatisticData;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.alibaba.utils.NetworkUtils;
import com.alibaba.triver.kit.api.network.TBNetworkError;
import com.alibaba.triver.kit.api.opentrace.TROpenTraceUtils;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stateless apart from the static counter, so one instance can serve many threads; each send path
 * builds its own network objects.
 */
public class TriverTransportImpl implements RVTransportService {
    private static final String TAG = "TriverNetwork";
    /**
     * Shared by every instance and only changed under the class lock; after Integer.MAX_VALUE the
     * pre-increment wraps to Integer.MIN_VALUE.
     */
    private static int sTriverRequestId = 0;


    /**
     * Returns null for a null request. Otherwise the id is assigned and the trace stage opened
     * before dispatch, so the stage name used by the completion handlers matches the one opened
     * here.
     */
    @Override
    public RVHttpResponse httpRequest(RVHttpRequest request) {
        if (request == null) {
            return null;
        }
        String requestType = request.getExtParams("requestType");

        int triverRequestId;
        // The lock makes concurrent callers get distinct ids; for example, two first calls from
        // different threads get 1 and 2 in some order.
        synchronized (TriverTransportImpl.class) {
            triverRequestId = ++sTriverRequestId;
        }
        // With null headers no id is stored, and getTriverRequestId then yields "" for this
        // request's stage name.
        if (request != null && request.getHeaders() != null) {
            request.getHeaders().put("triverRequestId", String.valueOf(triverRequestId));
        }
        onRequestStart(request.getUrl(), request);
        // The callback path is taken when the ext param "requestType" is exactly "async"; the
        // comparison is case-sensitive.
        if (TextUtils.equals("async", requestType)) {
            return asyncHttpRequest(request);
        }
        // The header value must be exactly "true"; "TRUE" or a missing header falls through to the
        // blocking send.
        boolean useAsync = request.getHeaders() != null && "true".equals(request.getHeaders().get("x-miniapp-big-file"));
        if (useAsync) {
            return asyncHttpRequest(request);
        }
        return syncHttpRequest(request);
    }

    /**
     * Resolves a target file name, refuses names with a ".." segment, then hands one item to the
     * shared Downloader. Results arrive asynchronously through the callback, which may be null.
     */
    @Override
    public void addDownload(final RVDownloadRequest rvDownloadRequest, final RVDownloadCallback rvDownloadCallback) {
        final long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "download request , url:" + rvDownloadRequest.getDownloadUrl());
        final String downloadFileName = rvDownloadRequest.getDownloadFileName();
        String finalFileName;
        if (downloadFileName == null || "".equals(downloadFileName.trim())) {
            finalFileName = rvDownloadRequest.getDownloadUrl().substring(rvDownloadRequest.getDownloadUrl().lastIndexOf("/"));
        } else {
            finalFileName = "/" + downloadFileName;
        }
        // Checked before the path is combined: "/../x" splits into "", "..", "x" and is refused
        // with code -1, and nothing is queued.
        if (hasParentSegment(finalFileName)) {
            RVLogger.e(RVLogger.makeLogTag(TAG), "download file name not allowed, url:" + rvDownloadRequest.getDownloadUrl());
            if (rvDownloadCallback != null) {
                rvDownloadCallback.onFailed(rvDownloadRequest.getDownloadUrl(), -1, "invalid download file name");
            }
            return;
        }
        String fullPath = FileUtils.combinePath(rvDownloadRequest.getDownloadDir(), finalFileName);

        DownloadRequest localRequest = new DownloadRequest();

        Item item = new Item(rvDownloadRequest.getDownloadUrl());
        if (rvDownloadRequest.getHeaders() != null) {
            JSONObject headers = rvDownloadRequest.getHeaders();
            // A size is passed only when the header parses to a non-zero long; a parse failure is
            // printed and leaves 0, so the item keeps its own default size.
            if (headers.containsKey("content-length")) {
                long size = 0;
                try {
                    size = headers.getLongValue("content-length");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (size != 0) {
                    item.size = size;
                }
            }
        }

        localRequest.downloadList = Collections.singletonList(item);
        localRequest.downloadParam = new Param();
        localRequest.downloadParam.bizId = "triver";
        localRequest.downloadParam.fileStorePath = fullPath;
        // The title takes the raw requested name, so it can be null or blank even though the
        // stored file name came from the URL.
        localRequest.downloadParam.title = rvDownloadRequest.getDownloadFileName();

        // Non-urgent downloads get zero retries; urgent ones keep whatever retry count Param
        // starts with.
        if (!rvDownloadRequest.isUrgentResource()) {
            localRequest.downloadParam.retryTimes = 0;
        }

        // Only errors and completion reach the caller's callback; state, progress, network-limit
        // and onFinish events are ignored here.
        Downloader.getInstance().download(localRequest, new DownloadListener() {
            @Override
            public void onDownloadStateChange(String url, boolean isWifi) {
                // do nothing
            }

            @Override
            public void onFinish(boolean isSuccess) {
                // do nothing
            }

            @Override
            public void onDownloadError(String url, int errorcode, String msg) {
                if (rvDownloadCallback != null) {
                    rvDownloadCallback.onFailed(url, errorcode, msg);
                }
            }

            @Override
            public void onDownloadProgress(int progress) {
                // do nothing
            }

            @Override
            public void onNetworkLimit(int type, Param downloadParam, NetworkLimitCallback callback) {
                // do nothing
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                if (rvDownloadCallback != null) {
                    rvDownloadCallback.onFinish(filePath);
                }
                // Duration is measured from the moment addDownload was called, so it includes time
                // spent queued in the Downloader.
                long duration = System.currentTimeMillis() - start;
                RVLogger.d(RVLogger.makeLogTag(TAG), "download request end, url:" + rvDownloadRequest.getDownloadUrl() + ", duration:" + duration);
            }
        });
    }

    /**
     * Splits on both '/' and '\' and matches whole segments only: "a/../b" and "a\..\b" are
     * caught, while "..a" or "a.." pass.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an Accept-Language value from the first system locale, using LocaleList on API 24 and
     * later. For fr-FR the result is "fr-FR,fr;q=0.8,en-US;q=0.5,en;q=0.3". Any exception falls
     * back to a fixed zh-CN list.
     */
    private String getLanguageString() {
        try {
            Locale locale;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            String lang = locale.getLanguage() + "-" + locale.getCountry();
            String accpetAllLangs;
            if ("zh".equals(locale.getLanguage())) {
                accpetAllLangs = lang + ",zh;q=0.8,en-US;q=0.5,en;q=0.3";
            } else {
                accpetAllLangs = lang + "," + locale.getLanguage() + ";q=0.8,en-US;q=0.5,en;q=0.3";
            }
            return accpetAllLangs;
        } catch (Exception e) {
            return "zh-CN,zh;q=0.8" + ",en-US;q=0.5,en;q=0.3";
        }
    }

    /**
     * Blocks the calling thread until the network library returns. Any non-null response is
     * wrapped and returned, whether or not it is a success; null is returned only when syncSend
     * itself returns null.
     */
    private RVHttpResponse syncHttpRequest(RVHttpRequest request) {
        long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "http request , url:" + request.getUrl());

        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        Request req = new RequestImpl(request.getUrl());
        Bundle startParams = getStartParams(request);
        // getStartParams may return null when no app record matches the start token; whatever the
        // session-id lookup yields is sent as the trace id.
        req.setExtProperty("f-traceId", AppManagerUtils.getSessionId(startParams));
        req.setBizId("windmill");
        String method = request.getMethod();       // 请求方法
        byte[] bodyData = request.getRequestData(); // post 需要提交的数据
        // Header values are cast to String, so a caller must put only String values in the header
        // map or the cast throws ClassCastException.
        if (request.getHeaders() != null) { // 请求 headers
            for (String key : request.getHeaders().keySet()) {
                req.addHeader(key, (String) request.getHeaders().get(key));
            }
        }
        req.addHeader("Accept-Language", getLanguageString());
        // An empty or null method defaults to GET; any other value is passed through unchanged.
        req.setMethod(TextUtils.isEmpty(method) ? "GET" : method); // GET, POST
        req.setCharset("UTF-8");
        // Default of two retries; the ext param "retryTime" overrides it. "0" gives 0, while an
        // unparsable "abc" is logged and leaves 2.
        int retryTime = 2;
        String retryTimeStr = request.getExtParams("retryTime");
        if (!TextUtils.isEmpty(retryTimeStr)) {
            try {
                retryTime = Integer.parseInt(retryTimeStr);
            } catch (Exception e) {
                RVLogger.e(TAG, "parse retryTime error", e);
            }
        }
        req.setRetryTime(retryTime);
        // A timeout of zero or less keeps 15000 ms. A positive value, such as 5000, is cast to int
        // and used for both the read and connect timeouts below.
        int timeout = 15000;
        try {
            if (request.getTimeout() > 0) {
                timeout = (int) request.getTimeout();
            }
        } catch (Exception ignroe) {
        }
        req.setReadTimeout(timeout); // 超时时间
        req.setConnectTimeout(timeout); // 连接超时时间
        // cookie support
        if (TROrangeController.closeRevertHttpCookie()) {
            req.setExtProperty("KeepCustomCookie", "true");
            // add cookie from system
            req.addHeader("Cookie", android.webkit.CookieManager.getInstance().getCookie(request.getUrl()));
        } else {
            String cookie = request.getExtParams("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                req.addHeader("Cookie", cookie);
            } else {
                req.setExtProperty("KeepCustomCookie", "true");
            }
        }

        // An empty body array is treated like no body, so nothing is attached.
        if (bodyData != null && bodyData.length > 0) {
            req.setBodyEntry(new ByteArrayEntry(bodyData));
        }

        DegradableNetwork degradableNetwork = new DegradableNetwork(application);
        Response response = degradableNetwork.syncSend(req, null);
        // response
        if (response != null) {
            RVHttpResponse result = NetworkUtils.wrapResponse(response);
            // Only status 200 counts as success; a 204 or 304 still returns the wrapped response
            // but is reported as a network error and closes the trace stage with an error.
            if (HttpURLConnection.HTTP_OK != response.getStatusCode()) {
                Map<String, Object> data = new HashMap<>();
                data.put("networkErrorUrl", request.getUrl());
                data.put("desc", response.getDesc());
                // Reading the statistics is guarded so that a failure there still lets the monitor
                // error, counter and trace close run.
                try {
                    StatisticData statisticsData = response.getStatisticData();
                    if (statisticsData != null) {
                        data.put("connectionType", statisticsData.connectionType);
                        data.put("dataSpeed", statisticsData.dataSpeed);
                        data.put("host", statisticsData.host);
                        data.put("ip_port", statisticsData.ip_port);
                        data.put("isSSL", statisticsData.isSSL);
                        data.put("resultCode", statisticsData.resultCode);
                        data.put("rtt", statisticsData.rtt);
                        data.put("sendSize", statisticsData.sendSize);
                        data.put("totalSize", statisticsData.totalSize);
                        data.put("cacheTime", statisticsData.cacheTime);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                Map<String, Object> params = new HashMap<>();

                String networkAppId = request.getExtParams("appId");
                String networkSessionId = request.getExtParams("sessionId");

                params.put("appId", networkAppId);
                params.put("pluginId", request.getExtParams("pluginId"));

                // The monitor context is the active page of the app found through the "sessionId"
                // ext param, or null when no app matches.
                App app = AppLifecycleExtension.getAppBySessionId(networkSessionId);
                Page networkContext = null;
                if (app != null) {
                    networkContext = app.getActivePage();
                }
                RVProxy.get(RVMonitor.class).error(networkContext, "RV_NETWORK_ERROR",
                        String.valueOf(response.getStatusCode()), TBNetworkError.getErrorMsg(String.valueOf(response.getStatusCode())), params, data);

                // Counter subtypes as dispatched here: 2 for failure; on success, 1 and then 3
                // with the duration.
                RVCountDispatcher.NetworkEvent eventFailed = new RVCountDispatcher.NetworkEvent();
                eventFailed.subtype = 2;
                RVProxy.get(RVCountDispatcher.class).dispatch(eventFailed);

                onRequestError(request.getUrl(), TBNetworkError.getErrorMsg(String.valueOf(response.getStatusCode())), request);
            } else {
                long duration = System.currentTimeMillis() - start;
                RVLogger.d(RVLogger.makeLogTag(TAG), "http request end, url:" + request.getUrl() + ", duration:" + duration);

                RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
                event.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);

                // The same event object is changed and dispatched a second time instead of a fresh
                // one being created, as the failure path does.
                event.subtype = 3;
                event.duration = duration;
                RVProxy.get(RVCountDispatcher.class).dispatch(event);

                onRequestSuccess(request.getUrl(), request);
            }
            RVLogger.d("Triver:HttpRequest", "syncHttpRequest finish");
            return result;
        } else {
            // A null response is counted as a failure and closes the trace stage with
            // "RESPONSE_NULL", but sends no monitor error.
            RVCountDispatcher.NetworkEvent event = new RVCountDispatcher.NetworkEvent();
            event.subtype = 2;
            RVProxy.get(RVCountDispatcher.class).dispatch(event);
            onRequestError(request.getUrl(), "RESPONSE_NULL", request);
            RVLogger.e("Triver:HttpRequest", "syncHttpRequest finish");
            return null;
        }
    }

    /**
     * Builds the request exactly as syncHttpRequest does, but sends it with callbacks. Each
     * callback posts its work to a private HandlerThread, so body reading, header capture and
     * completion run one after another on that thread. The caller waits up to 30 seconds on a
     * latch and then returns the same response object, whatever it holds by then.
     */
    private RVHttpResponse asyncHttpRequest(final RVHttpRequest rvHttpRequest) {
        final long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(TAG), "http request , url:" + rvHttpRequest.getUrl());

        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        Request req = new RequestImpl(rvHttpRequest.getUrl());
        if (rvHttpRequest != null) {
            Bundle startParams = getStartParams(rvHttpRequest);
            // Unlike the blocking path, a failure while setting the trace id is caught here and
            // the request still goes out.
            try {
                req.setExtProperty("f-traceId", AppManagerUtils.getSessionId(startParams));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        req.setBizId("windmill");
        String method = rvHttpRequest.getMethod();       // 请求方法
        byte[] bodyData = rvHttpRequest.getRequestData(); // post 需要提交的数据
        if (rvHttpRequest.getHeaders() != null) { // 请求 headers
            for (String key : rvHttpRequest.getHeaders().keySet()) {
                req.addHeader(key, (String) rvHttpRequest.getHeaders().get(key));
            }
        }
        req.addHeader("Accept-Language", getLanguageString());
        req.setMethod(TextUtils.isEmpty(method) ? "GET" : method); // GET, POST
        req.setCharset("UTF-8");
        int retryTime = 2;
        String retryTimeStr = rvHttpRequest.getExtParams("retryTime");
        if (!TextUtils.isEmpty(retryTimeStr)) {
            try {
                retryTime = Integer.parseInt(retryTimeStr);
            } catch (Exception e) {
                RVLogger.e(TAG, "parse retryTime error", e);
            }
        }
        req.setRetryTime(retryTime);
        int timeout = 15000;
        try {
            if (rvHttpRequest.getTimeout() > 0) {
                timeout = (int) rvHttpRequest.getTimeout();
            }
        } catch (Exception ignroe) {
        }
        req.setReadTimeout(timeout); // 超时时间
        req.setConnectTimeout(timeout); // 连接超时时间
        // cookie support
        if (TROrangeController.closeRevertHttpCookie()) {
            req.setExtProperty("KeepCustomCookie", "true");
            // add cookie from system
            req.addHeader("Cookie", android.webkit.CookieManager.getInstance().getCookie(rvHttpRequest.getUrl()));
        } else {
            String cookie = rvHttpRequest.getExtParams("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                req.addHeader("Cookie", cookie);
            } else {
                req.setExtProperty("KeepCustomCookie", "true");
            }
        }

        if (bodyData != null && bodyData.length > 0) {
            req.setBodyEntry(new ByteArrayEntry(bodyData));
        }

        DegradableNetwork degradableNetwork = new DegradableNetwork(application);
        // Released only at the end of the finish task, after status, body, reporting and trace
        // close are done.
        final CountDownLatch latch = new CountDownLatch(1);
        final RVHttpResponse rvHttpResponse = new RVHttpResponse();
        // A new thread is started per call and quit before returning, so each request has its own
        // single-threaded queue.
        final HandlerThread thread = new HandlerThread("TriverTransportThread");
        thread.start();
        final Handler netHandler = new Handler(thread.getLooper());
        // NetCallback merges the three listener interfaces so one object receives the stream, the
        // response code and the finish event.
        degradableNetwork.asyncSend(req, null, null, new NetCallback() {
            // Holds the body between the stream task and the finish task; both touch it only on
            // netHandler's thread.
            ByteArrayOutputStream mBos = null;

            @Override
            public void onInputStreamGet(final ParcelableInputStream parcelableInputStream, Object o) {
                netHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (parcelableInputStream == null) {
                                return;
                            } else {
                                // Sizes the buffer to the declared length when positive, otherwise
                                // 20480 bytes; a length of 0 or -1 both give 20480.
                                int lenght = parcelableInputStream.length() > 0 ? (int) parcelableInputStream.length() : 20480;
                                mBos = new ByteArrayOutputStream(lenght);
                                byte[] buffer = new byte[4096];
                                int len = 0;
                                while ((len = parcelableInputStream.read(buffer)) != -1) {
                                    mBos.write(buffer, 0, len);
                                }
                            }
                        } catch (Throwable e) {
                            // After a read failure the partial body is dropped, so the finish task
                            // sets no response stream.
                            mBos = null;
                            RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
                        } finally {
                            try {
                                if (parcelableInputStream != null) {
                                    parcelableInputStream.close();
                                }
                            } catch (Throwable ee) {
                                RVLogger.e("Triver:Request", "asyncHttpRequest error", ee);
                            } finally {
                                // Closing a ByteArrayOutputStream has no effect on its contents,
                                // so toByteArray still returns the body in the finish task.
                                try {
                                    if (mBos != null) {
                                        mBos.close();
                                    }
                                } catch (Exception ee2) {
                                    RVLogger.e("Triver:Request", "asyncHttpRequest error", ee2);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public boolean onResponseCode(int i, Map<String, List<String>> map, Object o) {
                netHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Headers are stored on the handler thread, so they land in the response
                        // in the order the callbacks were posted.
                        rvHttpResponse.setHeaders(map);
                    }
                });

                return false;
            }

            @Override
            public void onFinished(final NetworkEvent.FinishEvent event, Object context) {
                // The handler runs posted tasks in order, so a finish task posted after the stream
                // task starts only once the whole body has been read into mBos.
                netHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBos != null) {
                            rvHttpResponse.setResStream(new ByteArrayInputStream(mBos.toByteArray()));
                        }
                        // Status comes from the finish event; as in the blocking path, anything
                        // other than 200 goes down the error branch.
                        rvHttpResponse.setStatusCode(event.getHttpCode());
                        StatisticData statisticData = event.getStatisticData();

                        if (HttpURLConnection.HTTP_OK != rvHttpResponse.getStatusCode()) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("networkErrorUrl", rvHttpRequest.getUrl());
                            data.put("desc", event.getDesc());
                            if (statisticData != null) {
                                try {
                                    data.put("connectionType", statisticData.connectionType);
                                    data.put("dataSpeed", statisticData.dataSpeed);
                                    data.put("host", statisticData.host);
                                    data.put("ip_port", statisticData.ip_port);
                                    data.put("isSSL", statisticData.isSSL);
                                    data.put("resultCode", statisticData.resultCode);
                                    data.put("rtt", statisticData.rtt);
                                    data.put("sendSize", statisticData.sendSize);
                                    data.put("totalSize", statisticData.totalSize);
                                    data.put("cacheTime", statisticData.cacheTime);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                            Map<String, Object> params = new HashMap<>();

                            String networkAppId = rvHttpRequest.getExtParams("appId");
                            String networkSessionId = rvHttpRequest.getExtParams("sessionId");

                            params.put("appId", networkAppId);
                            params.put("pluginId", rvHttpRequest.getExtParams("pluginId"));

                            App app = AppLifecycleExtension.getAppBySessionId(networkSessionId);
                            Page networkContext = null;
                            if (app != null) {
                                networkContext = app.getActivePage();
                            }
                            RVProxy.get(RVMonitor.class).error(networkContext, "RV_NETWORK_ERROR",
                                    String.valueOf(rvHttpResponse.getStatusCode()), TBNetworkError.getErrorMsg(String.valueOf(rvHttpResponse.getStatusCode())), params, data);

                            RVCountDispatcher.NetworkEvent eventFailed = new RVCountDispatcher.NetworkEvent();
                            eventFailed.subtype = 2;
                            RVProxy.get(RVCountDispatcher.class).dispatch(eventFailed);

                            onRequestError(rvHttpRequest.getUrl(), TBNetworkError.getErrorMsg(String.valueOf(rvHttpResponse.getStatusCode())), rvHttpRequest);
                        } else {
                            long duration = System.currentTimeMillis() - start;
                            RVLogger.d(RVLogger.makeLogTag(TAG), "http request end, url:" + rvHttpRequest.getUrl() + ", duration:" + duration);

                            RVCountDispatcher.NetworkEvent eventSucceeded = new RVCountDispatcher.NetworkEvent();
                            eventSucceeded.subtype = 1;
                            RVProxy.get(RVCountDispatcher.class).dispatch(eventSucceeded);

                            eventSucceeded.subtype = 3;
                            eventSucceeded.duration = duration;
                            RVProxy.get(RVCountDispatcher.class).dispatch(eventSucceeded);

                            onRequestSuccess(rvHttpRequest.getUrl(), rvHttpRequest);
                        }

                        // Counting down last means the waiting caller never sees a response whose
                        // status, body or reporting is still pending.
                        latch.countDown();
                    }
                });

            }
        });
        try {
            // The boolean result is not checked: after 30 seconds the method returns the response
            // with whatever the callbacks had set, possibly nothing.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
        }
        // Quitting the looper drops tasks that have not yet run, so a finish event arriving after
        // a timeout is neither reported nor traced.
        thread.quit();
        RVLogger.d("Triver:HttpRequest", "asyncHttpRequest finish");
        return rvHttpResponse;
    }

    /**
     * Marker type only; it adds no members beyond the three listener interfaces.
     */
    abstract class NetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ResponseCodeListener,
            NetworkCallBack.InputStreamListener {
    }

    /**
     * Resolves the app record from the request's start token; returns null when no record exists,
     * including for the -1 token.
     */
    protected Bundle getStartParams(RVHttpRequest request) {
        RVAppRecord appRecord = RVMain.getAppRecord(getStartToken(request));
        if (appRecord != null) {
            return appRecord.getStartParams();
        }
        return null;
    }

    /**
     * Reads the "startToken" header as a long; "123" gives 123. Null headers, a missing header or
     * a non-numeric value is printed and gives -1.
     */
    protected long getStartToken(RVHttpRequest request) {
        long startToken;
        try {
            startToken = Long.valueOf((String) request.getHeaders().get("startToken"));
        } catch (Exception e) {
            e.printStackTrace();
            startToken = -1;
        }
        return startToken;
    }

    protected String getTriverRequestId(RVHttpRequest request) {
        try {
            // When headers exist but hold no id, String.valueOf on a null Object yields "null";
            // when headers are null, the NPE is caught and "" is returned.
            return String.valueOf(request.getHeaders().get("triverRequestId"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void onRequestStart(String url, RVHttpRequest request) {
        //目前统一记录为REQUEST+url，如果url相同则用requestId区分
        RVAppRecord appRecord = RVMain.getAppRecord(getStartToken(request));
        if (appRecord != null) {
            TROpenTraceUtils.startStage("REQUEST_" + url + "_" + getTriverRequestId(request), appRecord);
        }
    }

    /**
     * Must build exactly the same name as onRequestStart, or the open stage is never matched and
     * finished.
     */
    private void onRequestSuccess(String url, RVHttpRequest request) {
        //目前统一记录为REQUEST+url，如果url相同则用requestId区分
        RVAppRecord appRecord = RVMain.getAppRecord(getStartToken(request));
        if (appRecord != null) {
            TROpenTraceUtils.finishStage("REQUEST_" + url + "_" + getTriverRequestId(request), appRecord);
        }
    }

    /**
     * Same name as the start stage, with the error text passed along, such as a mapped status
     * message or "RESPONSE_NULL".
     */
    private void onRequestError(String url, String error, RVHttpRequest request) {
        //目前统一记录为REQUEST+url，如果url相同则用requestId区分
        RVAppRecord appRecord = RVMain.getAppRecord(getStartToken(request));
        if (appRecord != null) {
            TROpenTraceUtils.finishStage("REQUEST_" + url + "_" + getTriverRequestId(request), appRecord, error);
        }
    }
}
