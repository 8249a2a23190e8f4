/*
 * Builds a hidden, preloaded WebView page for mini app rendering before any app asks for it, and
 * returns it as a RenderPreloadResource. preLoad screens the engine, the process and the timing.
 * getRenderPreloadResource then checks the appx package held in memory and reuses a ready result
 * from the scheduler when one exists. Otherwise it builds the WebView on the UI executor while the
 * calling thread waits on a latch. The WebView client built here serves index.html, the appx CSS
 * and JS, and the index script from the package or a local fallback, and releases the latch when
 * the page finishes. Failures go through onFailed, which sets a volatile flag that the UI work,
 * the request interceptor and the waiting thread all check.
 */
package com.alibaba.triver.miniapp.preload.render;

import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;

import com.alibaba.ariver.app.NodeInstance;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.appmonitor.TriverLaunchPointer;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.annotation.PreloadThreadType;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.preload.core.IPreloadJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.VersionCompareUtils;
import com.alibaba.triver.miniapp.engine.BasicMiniAppRenderPreloadJob;
import com.alibaba.triver.miniapp.engine.BasicMiniAppRenderPreloadResource;
import com.alibaba.triver.miniapp.preload.appx.AppxLoadUtils;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.preload.callback.PreloadPointCallback;
import com.alibaba.triver.trace.remoteLog.RemoteLogUtils;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class WVRenderPreLoadJob implements IPreloadJob<RenderPreloadResource>, PreloadPointCallback {

    /**
     * Wall-clock millis used only by getCostTime; startTime changes only through setStartTime, and
     * endTime is filled lazily on the first cost query.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Volatile because onFailed can set it from the UI thread (runnable or WebView client) while
     * the preload thread reads it after the latch wait.
     */
    private volatile boolean failed = false;
    protected String sessionId;
    protected static int preLoadSession = 1;

    /**
     * Static, so shared by every job instance; written by the static setters and read by
     * canDoRenderPreloadJob. A start time of 0 means no start was recorded, and hasRegisterWorker
     * starts true, so preload is allowed until the setters say otherwise.
     */
    private static long lastAppStartTime;
    private static volatile boolean hasRegisterWorker = true;

    /**
     * When true, requests the interceptor does not serve itself return null instead of going to
     * the parent client; true until preLoad refreshes it from config.
     */
    private boolean doNotUseSuperRequest = true;

    @Override
    @PreloadThreadType(ExecutorType.IDLE)
    @RunningAfterAppxJob(true)
    public RenderPreloadResource preLoad(Map<String, Object> param, PreloadScheduler.PointType pointType) {
        RVLogger.e("WVRenderPreLoadJob preload start");
        try {
            // An exception from either check below is only logged, and execution falls through to
            // the timing gate. A missing JS engine reports code 1, while the wml5 process returns
            // null without calling onFailed.
            if (!Triver.isInitUCJSEngine()) {
                onFailed(getCostTime(), 1, sessionId);
                return null;
            }
            if (isARProcess()) {
                RVLogger.e("WVRenderPreLoadJob", "current process is wml5 , do not open preload render");
                return null;
            }
        } catch (Throwable throwable) {
            RVLogger.e("Render预启失败：" + throwable.getMessage());
        }
        // The timing gate is checked here, again twice on the UI thread, and on every intercepted
        // request, since an app start can be recorded between these points.
        if (!canDoRenderPreloadJob()) {
            onFailed(getCostTime(), 15, sessionId);
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "canDoRenderPreloadJob : false");
            return null;
        }
        // Read here, before the client below is created, so its request handling uses the current
        // config value.
        doNotUseSuperRequest = TROrangeController.renderPreloadDoNotUseSuperRequest();
        return getRenderPreloadResource();
    }

    @Override
    public Class<RenderPreloadResource> getResultClazz() {
        return RenderPreloadResource.class;
    }

    public RenderPreloadResource getRenderPreloadResource() {
        /**
         * 1、获取业务使用的appxPackageResource，不存在则预启失败
         * 2、如果已经存在，开启render预启
         */
        TriverAppxResourcePackage appxPackageResource = AppxLoadUtils.getAppxPackageFromRAM();

        if (appxPackageResource == null) {
            RVLogger.w("WVRenderPreLoadJob", "Appx package not found in global!");
            onFailed(getCostTime(), 3, sessionId);
            return null;
        }
        if (appxPackageResource.getAppModel() == null || appxPackageResource.getAppModel().getAppInfoModel() == null) {
            RVLogger.e("WVRenderPreLoadJob", "Appx pkg appModel or appInfoModel is null");
            onFailed(getCostTime(), 4, sessionId);
            return null;
        } else {
            String developerVersion = appxPackageResource.getAppModel().getAppInfoModel().getDeveloperVersion();
            RVLogger.d("WVRenderPreLoadJob", "Appx package already in global!");
            try {
                //Appx资源版本需要大于 1.23.4.0
                if (!VersionCompareUtils.aBiggerThanB(developerVersion, "1.23.4.0")) {
                    RVLogger.w("WVRenderPreLoadJob", "appx 不高于 1.23.4.0");
                    onFailed(getCostTime(), 5, sessionId);
                    return null;
                }
            } catch (Throwable throwable) {
                RVLogger.e("Render预启失败：" + throwable.getMessage());
            }
            try {
                //Basic类型的预启使用 BasicMiniAppRenderPreloadResource
                if (this instanceof BasicMiniAppRenderPreloadJob) {
                    BasicMiniAppRenderPreloadResource presetPreloadSessionResult = PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, BasicMiniAppRenderPreloadResource.class);
                    if (presetPreloadSessionResult != null) {
                        RVLogger.d("WVRenderPreLoadJob", "preload resource reuse.");
                        return presetPreloadSessionResult;
                    }
                } else {
                    RenderPreloadResource presetPreloadSessionResult = PreloadScheduler.getInstance().getAndRemoveReadyResult(-1L, RenderPreloadResource.class);
                    if (presetPreloadSessionResult != null) {
                        RVLogger.d("WVRenderPreLoadJob", "preload resource reuse.");
                        return presetPreloadSessionResult;
                    }
                }
            } catch (Throwable throwable) {
                RVLogger.e("Render预启失败：" + throwable.getMessage());
            }
            // On verification failure code 9 is reported and then the onVerifyFailed hook runs,
            // which does nothing in this class.
            if (!verifyAppXResource(appxPackageResource)) {
                onFailed(getCostTime(), 9, sessionId);
                onVerifyFailed();
                return null;
            }
            RenderPreloadResource result;
            try {
                // The single-slot array and ErrorCodeWrap let the UI runnable hand the view and a
                // failure code back to this thread. The latch of count one is released either by
                // onPageFinished or by the runnable's error paths.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // The same nodeId goes into the bridge token injected into the page and into the
                // result, tying the page to that resource.
                final long nodeId = NodeInstance.generateNodeId();
                final WMLTRWebView[] wmltrWebViews = new WMLTRWebView[1];
                final ErrorCodeWrap errorCodeWrap = new ErrorCodeWrap();
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (countDownLatch != null && RVProxy.get(RVEnvironmentService.class).getApplicationContext() != null) {
                                // On this path onFailed sets the failed flag but the latch is not
                                // counted down. The waiting thread therefore resumes only when the
                                // six-second wait ends, and then sees isFailed.
                                if (!canDoRenderPreloadJob()) {
                                    onFailed(getCostTime(), 15, sessionId);
                                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "canDoRenderPreloadJob : false");
                                    return;
                                }
                                wmltrWebViews[0] = new WMLTRWebView(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
                                wmltrWebViews[0].setWebViewClient(getPreloadWebViewClient(appxPackageResource, countDownLatch));
                                wmltrWebViews[0].setPreload(true);
                                try {
                                    wmltrWebViews[0].setPreInitState(true);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                                // The bridge script placeholder is replaced with a token built
                                // from nodeId (for example nodeId 42 gives bridge_token_42). It is
                                // injected before loadUrl so it is in place when the page starts.
                                String taobaoBridgeCode = IOUtils.readAsset(RVProxy.get(RVEnvironmentService.class).getResources(null), "h5_bridge_part1.js")
                                        .replace("{bridge_token}", "bridge_token_" + nodeId);
                                wmltrWebViews[0].injectJsEarly(taobaoBridgeCode);
                                // A third check, just before loading, for the same reason. Failing
                                // here destroys the WebView that was already built.
                                if (!canDoRenderPreloadJob()) {
                                    wmltrWebViews[0].destroy();
                                    wmltrWebViews[0] = null;
                                    onFailed(getCostTime(), 15, sessionId);
                                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "canDoRenderPreloadJob : false");
                                    return;
                                }
                                wmltrWebViews[0].loadUrl("https://hybrid.miniapp.taobao.com/index.html#pages/index/index");

                                // Stores the WebView's user agent plus the engine suffix in the
                                // scheduler's static UA field.
                                PreloadScheduler.UA = wmltrWebViews[0].getUserAgentString() + " " + EngineUtils.getUserAgentSuffix();
                            } else {
                                // Code 7 when there is no application context; code 8 when the
                                // runnable throws. Both paths release the latch so the waiting
                                // thread resumes at once.
                                wmltrWebViews[0] = null;
                                errorCodeWrap.setCode(7);
                                if (countDownLatch != null) {
                                    countDownLatch.countDown();
                                }
                            }

                        } catch (Throwable throwable) {
                            errorCodeWrap.setCode(8);
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                        }
                    }
                });

                // The return value of await is not checked: whether the page finished or six
                // seconds passed, the thread goes on with whatever the runnable left in the array.
                countDownLatch.await(6, TimeUnit.SECONDS);
                //failed 为 true，说明已经记录过失败码了
                if (isFailed()) {
                    // A WebView already built is destroyed on the UI executor, since WebView calls
                    // run there.
                    final WMLTRWebView abandoned = wmltrWebViews[0];
                    if (abandoned != null) {
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                            @Override
                            public void run() {
                                abandoned.destroy();
                            }
                        });
                    }
                    return null;
                }
                // A null view without the failed flag means the runnable took the code 7 or 8
                // path, or had not yet run when the wait ended. In that case ErrorCodeWrap still
                // holds its default of 100.
                if (wmltrWebViews[0] == null) {
                    onFailed(getCostTime(), errorCodeWrap.getCode(), sessionId);
                    return null;
                }
                result = new RenderPreloadResource(wmltrWebViews[0], nodeId);
            } catch (Throwable throwable) {
                // Exceptions here, including an interrupted wait, are only logged; no failure code
                // is reported and the failed flag stays as it was.
                RVLogger.e("WVRenderPreLoadJob", "Render preload failed");
                return null;
            }
            try {
                // Records the appx package instance the page was built from by its hash code; any
                // exception while setting these fields is ignored.
                result.setAppxDepolyVersion(appxPackageResource.hashCode());
                result.setSessionId(sessionId);
            } catch (Throwable throwable) {
            }
            RVLogger.e("WVRenderPreLoadJob", "Render preload success");
            return result;
        }
    }

    /**
     * Concatenates byte1 then byte2; for lengths 3 and 2 it returns a new 5-byte array with byte2
     * starting at index 3. If only one is null, the other array itself is returned, not a copy;
     * both null give an empty array.
     */
    public static byte[] mergeByteArray(byte[] byte1, byte[] byte2) {
        if (byte1 == null && byte2 != null) {
            return byte2;
        } else if (byte2 == null && byte1 != null) {
            return byte1;
        } else if (byte1 == null && byte2 == null) {
            return new byte[0];
        } else {
            byte[] buf = new byte[byte1.length + byte2.length];

            System.arraycopy(byte1, 0, buf, 0, byte1.length);
            System.arraycopy(byte2, 0, buf, byte1.length, byte2.length);

            return buf;
        }
    }

    private WVUCWebViewClient getPreloadWebViewClient(final TriverAppxResourcePackage appxPackageResource, final CountDownLatch countDownLatch) {
        return new WVUCWebViewClient(RVProxy.get(RVEnvironmentService.class).getApplicationContext()) {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Once the job has failed, every request returns null at this first check, so no
                // local content is served afterwards.
                if (WVRenderPreLoadJob.this.isFailed()) {
                    return null;
                }
                // A gate failure during loading marks the whole job failed with code 15.
                if (!canDoRenderPreloadJob()) {
                    WVRenderPreLoadJob.this.onFailed(WVRenderPreLoadJob.this.getCostTime(), 15, WVRenderPreLoadJob.this.sessionId);
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "canDoRenderPreloadJob : false");
                    return null;
                }
                if (webResourceRequest == null) {
                    return null;
                }
                if (webResourceRequest.getUrl() == null || TextUtils.isEmpty(webResourceRequest.getUrl().toString())) {
                    return null;
                }
                WebResourceResponse webResourceResponse = null;
                String requestUrl = webResourceRequest.getUrl().toString();
                // Any URL containing index.js is answered directly by getIndexJsResource, without
                // headers and without the parent client. That hook returns null in this class.
                if (requestUrl.contains("index.js")) {
                    return getIndexJsResource();
                } else if (requestUrl.equals("https://hybrid.miniapp.taobao.com/index.html#pages/index/index")) {
                    try {
                        InputStream inputStream = getIndexHtmlInputStream(appxPackageResource);
                        if (inputStream != null) {
                            webResourceResponse = new WebResourceResponse("text/html", "utf-8", inputStream);
                            Map<String, String> header = new HashMap<>();
                            header.put("Access-Control-Allow-Origin", "*");
                            header.put("Cache-Control", "no-cache");
                            webResourceResponse.setResponseHeaders(header);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return webResourceResponse;
                } else if (requestUrl.startsWith("https://appx/")) {
                    // Only the CSS and JS prefixes under the appx host are served; prefix matching
                    // means a query string after the file name still matches. Other appx URLs fall
                    // through unserved.
                    if (requestUrl.startsWith("https://appx/af-appx.min.css")) {
                        InputStream inputStream = getAppxCssResource(requestUrl, appxPackageResource);
                        if (inputStream != null) {
                            webResourceResponse = new WebResourceResponse("text/css", "utf-8", inputStream);
                        }
                    } else if (requestUrl.startsWith("https://appx/af-appx.min.js")) {
                        InputStream inputStream = getAppxJsResource(requestUrl, appxPackageResource);
                        if (inputStream != null) {
                            webResourceResponse = new WebResourceResponse("application/javascript", "utf-8", inputStream);
                        }
                    }
                }
                // Served CSS and JS get the same headers as index.html.
                if (webResourceResponse != null) {
                    Map<String, String> header = new HashMap<>();
                    header.put("Access-Control-Allow-Origin", "*");
                    header.put("Cache-Control", "no-cache");
                    webResourceResponse.setResponseHeaders(header);
                    return webResourceResponse;
                }
                // Requests nothing above served either return null or go to the parent client,
                // depending on the config read in preLoad.
                if (doNotUseSuperRequest) {
                    return null;
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Releasing the latch here is what ends the wait in getRenderPreloadResource on a
                // normal load.
                super.onPageFinished(view, url);
                RVLogger.e("WVRenderPreLoadJob", "onPageFinish : " + url);
                try {
                    if (countDownLatch != null) {
                        countDownLatch.countDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Looks the requested path up in the package first. If the package is null or lacks it, the
     * bundled fallback CSS is used, keyed on the fixed CSS URL whatever the path, and turned into
     * bytes with the platform default charset. Returns null if the fallback is absent or its
     * lookup throws.
     */
    public InputStream getAppxCssResource(String path, AppxResourcePackage appxPackageResource)  {
        Resource appxResource = null;
        if (appxPackageResource != null) {
            appxResource = appxPackageResource.get(new ResourceQuery(path));
        }
        if (appxResource != null) {
            return appxResource.getStream();
        } else {
            try {
                String appxAssertResource = ResourceFallbackCenter.getAppxAssertResource("https://appx/af-appx.min.css");

                InputStream inputStream = null;
                if (appxAssertResource != null) {
                    inputStream = new ByteArrayInputStream(appxAssertResource.getBytes());
                }
                return inputStream;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 判断当前进程是否为wml5进程
     */
    protected boolean isARProcess() {
        // Only a process name ending in wml5 counts; a null name does not.
        String processName = ProcessUtils.getProcessName();
        return processName != null && processName.endsWith("wml5");
    }

    protected boolean isMainProcess() {
        // Asks Triver with the application context from the environment service.
        return Triver.isMainProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }

    /**
     * A null package or a package without index.html both fall back to the local copy; a package
     * stream is returned as is.
     */
    public InputStream getIndexHtmlInputStream(TriverAppxResourcePackage resourcePackage) {
        /**
         * 如果 resourcePackage 为null或其中没有index.html，就使用本地兜底的index.html，否则使用Appx包中的index.html
         */
        if (resourcePackage == null) {
            return getLocalIndexHtmlStream();
        }
        Resource appxResource = resourcePackage.get(new ResourceQuery("https://appx/index.html"));
        InputStream inputStream = null;
        if (appxResource != null) {
            inputStream = appxResource.getStream();
        } else {
            return getLocalIndexHtmlStream();
        }
        return inputStream;
    }

    private InputStream getLocalIndexHtmlStream() {
        // Returns null when the fallback is absent or its lookup throws; bytes use the platform
        // default charset.
        try {
            String index = ResourceFallbackCenter.getAppxAssertResource("https://appx/index.html");
            InputStream inputStream = null;
            if (index != null) {
                inputStream = new ByteArrayInputStream(index.getBytes());
            }
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Carries a failure code out of the UI runnable; 100 is reported when no path set a code
     * before the wait ended.
     */
    private static class ErrorCodeWrap {
        private int code = 100;

        public ErrorCodeWrap() {
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public boolean verifyAppXResource(ResourcePackage resourcePackage) {
        // Verification is delegated with the tag RenderResourceVerify; false leads to code 9 in
        // getRenderPreloadResource.
        return TRiverUtils.verifyAppXResource(resourcePackage, "RenderResourceVerify");
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * endTime is fixed on the first call, so later calls return the same value. For example, with
     * startTime 1000 and a first call at 1500, every call returns 500. If startTime was never set
     * it stays 0.
     */
    public long getCostTime() {
        if (getEndTime() == 0) {
            setEndTime(System.currentTimeMillis());
        }
        return getEndTime() - getStartTime();
    }

    @Override
    public void onSuccess(long cost, String sessionId) {
        // Commits a perf point with the success flag and code 0, logs the stage with its cost, and
        // for basic jobs also sends a remote event.
        TriverLaunchPointer pointer = TriverLaunchPointer.build().setStatus(1.0)
                .create();
        /**
         * 上报预加载性能
         */
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(pointer, getRenderType(), true, cost, 0);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", getRenderType() + " render preload success , costTime = :" + cost);
        if (this instanceof BasicMiniAppRenderPreloadJob) {
            RemoteLogUtils.eventLog("Triver/Preload", "RENDER_PRELOAD_SUCCESS", sessionId, null);
        }
    }

    @Override
    public void onFailed(long cost, int errorCode, String sessionId) {
        // The flag is set before reporting, so concurrent checks on the UI thread and the waiting
        // thread stop as early as possible. The report carries the cost and the error code.
        setFailed(true);
        TriverLaunchPointer pointer = TriverLaunchPointer.build().setStatus(1.0)
                .create();
        /**
         * 上报预加载性能
         */
        RVProxy.get(ITriverAppMonitorProxy.class).commitTRiverPreloadPerf(pointer, getRenderType(), false, cost, errorCode);
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", getRenderType() + " render preload failed ,code =  " + errorCode);
        if (this instanceof BasicMiniAppRenderPreloadJob) {
            RemoteLogUtils.eventLog("Triver/Preload", "RENDER_PRELOAD_FAILED", sessionId, null);
        }
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public static void setLastAppStartTime(long lastAppStartTime) {
        WVRenderPreLoadJob.lastAppStartTime = lastAppStartTime;
    }

    public static void setHasRegisterWorker(boolean hasRegisterWorker) {
        WVRenderPreLoadJob.hasRegisterWorker = hasRegisterWorker;
    }

    /**
     * 启动后3s内仅在已注册worker时可以做预启，3s后都可以做预启
     */
    public static boolean canDoRenderPreloadJob() {
        long now = System.currentTimeMillis();
        long lastStartTime = lastAppStartTime;
        if (lastStartTime == 0) {
            return true;
        } else {
            if (now - lastStartTime < 3000) {
                //3s内
                if (hasRegisterWorker) {
                    return true;
                }
                return false;
            } else {
                //3s外
                return true;
            }
        }
    }

    /**
     * Hook run after verification fails and code 9 is reported; empty here.
     */
    public void onVerifyFailed() {
    }

    /**
     * Subclasses return the appx JS stream for the path; null leaves that request unserved here.
     */
    public abstract InputStream getAppxJsResource(String path, AppxResourcePackage appxPackageResource);

    /**
     * Override to serve index.js; null lets the WebView load it normally.
     */
    protected WebResourceResponse getIndexJsResource() {
        return null;
    }

    /**
     * Label used in perf reports and stage logs; subclasses may override it.
     */
    public String getRenderType() {
        return "WVRender";
    }
}
