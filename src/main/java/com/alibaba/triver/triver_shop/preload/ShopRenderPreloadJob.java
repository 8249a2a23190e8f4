/*
 * Builds a preloaded web render environment for the shop template on top of WVRenderPreLoadJob.
 * preLoad checks the process, device blacklist and switches, then refreshes the template package
 * and rejects it if the snapshot, component JS or required plugin files look invalid. Only then
 * does super.preLoad create the WebView, after which official plugin JS is evaluated on the UI
 * thread while the caller waits. The overrides feed the base job's page loading: the template
 * snapshot as index html, the template index.js as a response, and appx JS with the cached
 * component JS appended. preloadShopPkg is static and is also called by the worker preload job.
 */
package com.alibaba.triver.triver_shop.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.content.AppxResourcePackage;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.triver.kit.api.cache.ResourceFallbackCenter;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.orange.TBShopOrangeController;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.preload.annotation.RunningAfterAppxJob;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.miniapp.preload.render.RenderPreloadResource;
import com.alibaba.triver.miniapp.preload.render.WVRenderPreLoadJob;
import com.alibaba.triver.miniapp.resource.TriverAppxResourcePackage;
import com.alibaba.triver.trace.RemoteLogUtils;
import com.alibaba.triver.triver_render.render.ComponentJsCache;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 小程序web环境预加载
 */
public class ShopRenderPreloadJob extends WVRenderPreLoadJob {

    @Override
    @RunningAfterAppxJob(true)
    public RenderPreloadResource preLoad(Map<String, Object> map, PreloadScheduler.PointType pointType) {
        //初始化sessionId
        sessionId = "ShopRenderPreload_" + (preLoadSession++);
        RenderPreloadResource renderPreloadResource = null;
        RemoteLogUtils.eventLog("Triver/Preload","RENDER_PRELOAD_START",sessionId,null);
        try{
            // These three gates return null inside the try, so neither onFailed nor onSuccess is
            // reported for them.
            if(!isMainProcess()){
                return null;
            }
            if (TROrangeController.isThisDeviceInPreloadBlackList()){
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "this device in preload black list ,preload stop");
                return null;
            }
            if (!TBShopOrangeController.enableShopRenderPreload()) {
                return null;
            }
            // The cost reported by onSuccess is measured from here, after the gates, to setEndTime
            // below.
            setStartTime(System.currentTimeMillis());
            //更新模版资源
            try {
                // A throw here is reported with code 21; failed verification below uses 22.
                preloadShopPkg();
            }catch (Exception e){
                e.printStackTrace();
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "preloadShopPkg failed");
                onFailed(System.currentTimeMillis(),21, sessionId);
                return null;
            }

            //资源异常检测
            if (!verifyShopResource()){
                onFailed(System.currentTimeMillis(), 22, sessionId);
                onVerifyFailed();
                return null;
            }

            // The base job creates the WebView and page; its null result ends the preload here
            // without a failure code from this method.
            renderPreloadResource = super.preLoad(map, pointType);
            if (renderPreloadResource == null) {
                return null;
            }

            //加载官方插件
            preloadOfficialPlugin(renderPreloadResource.getWebView());

            //处理自渲染模版预加载信息
            if (TBShopOrangeController.enableNSRRenderPreload()) {
                renderPreloadResource.setTemplateRender(true);
                renderPreloadResource.setTemplateVerion(ResourceFallbackCenter.getTemplateVersion());
            }

        }catch (Throwable e){
            RVLogger.e("Render预启失败：" + e.getMessage());
        }

        if (renderPreloadResource != null){
            setEndTime(System.currentTimeMillis());
            onSuccess(getCostTime(), sessionId);
            // Pairs with getIndexJsResource, which serves the template index.js only under this
            // same switch.
            if (TBShopOrangeController.enableShopIndexJsPreExe()) {
                renderPreloadResource.getWebView().setPreExeIndexJs(true);
            }
        }

        return renderPreloadResource;
    }


    @Override
    public InputStream getIndexHtmlInputStream(TriverAppxResourcePackage triverAppxResourcePackage) {
        // With the switch on, a missing snapshot yields null; there is no fall back to the
        // package's index html.
        if (TBShopOrangeController.enableNSRRenderPreload()) {
            return getTemplateSnapshotFileStream();
        }

        return super.getIndexHtmlInputStream(triverAppxResourcePackage);
    }



    /**
     * Evaluates each configured official plugin's index.js in the WebView and records the plugin
     * URLs and versions on it; returns quietly when the switch is off, the list is null or empty,
     * or there is no WebView.
     */
    private void preloadOfficialPlugin(WMLTRWebView webView){

        if (!TBShopOrangeController.enableOfficialPluginPreload()){
            return;
        }

        JSONArray preloadPlugins = TBShopOrangeController.getTemplatePreloadPluginList();

        if (preloadPlugins == null) {
            return;
        }
        int preloadPluginCount = preloadPlugins.size();

        if (preloadPluginCount == 0) {
            return;
        }

        if (webView == null){
            return;
        }

        // Pairs of plugin id and its JS are gathered off the UI thread; a HashSet drops exact
        // duplicates and does not keep the list's order.
        final Set<Pair<String,String>> pluginIdDataSet = new HashSet<>();

        for (Object preloadPlugin : preloadPlugins){
            //校验插件ID是否合规
            if (preloadPlugin instanceof String){
                String pluginJS = getOfficialPluginJS(preloadPlugin.toString());
                if (pluginJS != null){
                    pluginIdDataSet.add(new Pair<>((String)preloadPlugin, pluginJS));
                }
            }
        }

        // One count, released in the finally below, lets the calling thread wait for the UI work.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        //UI线程执行
        executorService.getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //插件以及对应的版本号map
                    Map<String, String> alreadyLoadedPluginVersionMap = new ConcurrentHashMap<>();
                    Iterator<Pair<String, String>> iterator = pluginIdDataSet.iterator();
                    while (iterator.hasNext()){
                        Pair<String, String> pic = iterator.next();
                        String pluginId = pic.first;
                        String pluginJS = pic.second;
                        //插件版本号
                        String pluginVersion = getOfficialPluginVersion(pluginId);
                        //插件版本号异常
                        if (pluginVersion == null){
                            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "plugin version is null , plugin = " + pluginId + " has been skipped");
                            continue;
                        }
                        //能否执行预加载
                        if (!WVRenderPreLoadJob.canDoRenderPreloadJob()){
                            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", "canDoRenderPreloadJob : false , plugin = " + pluginId + " has been skipped");
                            continue;
                        }
                        //预加载插件
                        webView.evaluateJavascript(pluginJS);
                        // The plugin's index.js URL is built from its id and added to the
                        // WebView's loaded-URL set, which is created on the first plugin.
                        String pluginIndexJsUrl = "https://hybrid.miniapp.taobao.com/__plugins__/" + pluginId + "/index.js";
                        //已加载插件url集合
                        Set<String> alreadyLoadedPluginSet = new HashSet<>();
                        alreadyLoadedPluginSet.add(pluginIndexJsUrl);
                        if (webView.getAlreadyLoadedPluginUrlSet() == null){
                            webView.setAlreadyLoadedPluginUrlSet(alreadyLoadedPluginSet);
                        }else {
                            webView.getAlreadyLoadedPluginUrlSet().addAll(alreadyLoadedPluginSet);
                        }
                        //记录插件版本号
                        alreadyLoadedPluginVersionMap.put(pluginId, pluginVersion);
                        //打印日志
                        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopRender", getClass().getName() + " : this plugin has exe : " + pluginIndexJsUrl + ", plugin Version = " + pluginVersion);

                    }
                    //记录所有加载过的插件以及版本号
                    webView.setAlreadyLoadedPluginVersionMap(alreadyLoadedPluginVersionMap);
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Counting down in finally releases the waiting thread even when the loop
                    // throws.
                    countDownLatch.countDown();
                }
            }
        });

        try {
            //最多等待10s
            countDownLatch.await(10, TimeUnit.SECONDS);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

    }

    private String  getOfficialPluginJS(String pluginId){

        return ResourceFallbackCenter.getPluginResource(pluginId, "index.js");
    }

    private String getOfficialPluginVersion(String pluginId){

        return ResourceFallbackCenter.getPluginVersion(pluginId);
    }

    /**
     * Returns the snapshot html as bytes in the platform default charset, or null when the
     * template has no snapshot.
     */
    private InputStream getTemplateSnapshotFileStream(){

        String indexHtml = ResourceFallbackCenter.getTemplatePkgResource("templateSnapshot.html");
        if (indexHtml == null){
            return null;
        }

        return new ByteArrayInputStream(indexHtml.getBytes());
    }

    /**
     * 资源校验
     * @return 是否成功
     */
    private boolean verifyShopResource(){
        //首先检查模版资源
        String indexHtml = ResourceFallbackCenter.getTemplatePkgResource("templateSnapshot.html");
        String componentJs = ResourceFallbackCenter.getTemplatePkgResource("renderComponents.js");

        if (indexHtml == null || indexHtml.length() < 100){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " template index html is invalid");
            return false;
        }

        if (componentJs == null || componentJs.length() < 100){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " component js is invalid");
            return false;
        }

        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " shop template resource is OK");
        //开启了插件资源异常校验
        if (TBShopOrangeController.enablePluginResourceCheck()){
            JSONArray preloadPlugins = TBShopOrangeController.getTemplatePreloadPluginList();
            if (preloadPlugins != null){
                // The first plugin that fails isPluginResourceValid fails the whole check; a null
                // plugin list passes.
                for (Object preloadPlugin : preloadPlugins){
                    if (!(preloadPlugin instanceof String)){
                        continue;
                    }
                    String pluginId = (String) preloadPlugin;
                    boolean ret = isPluginResourceValid(pluginId);
                    if (!ret) {
                        return false;
                    }
                    RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " plugin : " + pluginId + " verify ok");
                }
            }else {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " preload plugin list is empty , verify skip");
                return true;
            }
        }
        return true;
    }

    /**
     * A plugin is valid only with a non-empty version, index.js and index.worker.js; a null id is
     * passed as valid.
     */
    private boolean isPluginResourceValid(String pluginId){

        if (pluginId == null){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " plugin : " + pluginId + " , plugin id is null , verify skip");
            return true;
        }

        String pluginVersion = ResourceFallbackCenter.getPluginVersion(pluginId);
        if (TextUtils.isEmpty(pluginVersion)){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " plugin : " + pluginId + " , pluginVersion is empty");
            return false;
        }

        String indexJs = ResourceFallbackCenter.getPluginResource(pluginId, "index.js");

        if (TextUtils.isEmpty(indexJs)){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " plugin : " + pluginId + " , index.js is empty");
            return false;
        }

        String indexChildJs = ResourceFallbackCenter.getPluginResource(pluginId, "index.worker.js");

        if (TextUtils.isEmpty(indexChildJs)){
            RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("ShopResourceVerify", " plugin : " + pluginId + " , index.worker.js is empty");
            return false;
        }

        return true;
    }

    @Override
    protected WebResourceResponse getIndexJsResource() {
        if (!TBShopOrangeController.enableShopIndexJsPreExe()) {
            return null;
        }

        String indexJsStr = ResourceFallbackCenter.getTemplatePkgResource("index.js");
        if (indexJsStr == null) {
            return null;
        }

        InputStream inputStream = new ByteArrayInputStream(indexJsStr.getBytes());
        WebResourceResponse response = new WebResourceResponse("application/javascript", "utf-8", inputStream);
        Map<String, String> reponseHeaders = new HashMap<>();
        reponseHeaders.put("Access-Control-Allow-Origin", "*");
        reponseHeaders.put("Cache-Control", "no-cache");
        response.setResponseHeaders(reponseHeaders);
        return response;
    }


    @Override
    public InputStream getAppxJsResource(String path, AppxResourcePackage pkg) {
        // Looks up the path in the package first, then falls back to the bundled af-appx.min.js
        // asset.
        Resource res = pkg != null ? pkg.get(new ResourceQuery(path)) : null;
        InputStream stream = res != null ? res.getStream() : null;
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        try {
            if (stream == null) {
                stream = context.getResources().getAssets().open("af-appx.min.js");
            }
            if (stream != null) {
                // The cached component JS is appended after the appx bytes so both run as one
                // script; a null read from the stream yields null.
                byte[] appxJSBytes = IOUtils.readToByte(stream);
                if (appxJSBytes != null) {
                    String additionalJS = ComponentJsCache.readComponentJsInWebViewResource();
                    if (additionalJS != null) {
                        byte[] mergedJSBytes = mergeByteArray(appxJSBytes, additionalJS.getBytes());//需要被放到app-serivce.js里的js文件
                        // 拼接后的文件
                        stream = new ByteArrayInputStream(mergedJSBytes);
                    } else {
                        // 需要拼接的文件为空
                        stream = new ByteArrayInputStream(appxJSBytes);
                    }
                } else {
                    stream = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stream;
    }


    /**
     * 检测是否需要更新，如果需要，更新组件js
     */
    public static void preloadShopPkg() {
        ResourceFallbackCenter.updateResourceFromOrange();
        String componentJs  = ResourceFallbackCenter.getTemplatePkgResource("renderComponents.js");
        if (componentJs != null) {
            ComponentJsCache.saveJsToFile(componentJs);
        }
    }

    @Override
    public void onVerifyFailed() {
        super.onVerifyFailed();
        //强制更新模版资源
        ResourceFallbackCenter.forceUpdateResourceFromOrange();
    }

    @Override
    public String getJobName() {
        return "ShopRenderPreloadJob";
    }

    @Override
    public String getRenderType() {
        return "ShopRender";
    }
}
