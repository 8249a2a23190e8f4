/*
 * Answers feature-switch and tuning questions for the mini-app container by reading remote
 * configuration at call time and falling back to hard-coded defaults. Single-key values and
 * JSON-array lists come from the RVConfigService resolved through RVProxy, while grouped string
 * maps come from IConfigProxy, chiefly the "triver_common_config" and "triver_white_list_config"
 * groups; a few checks read the launch Bundle or the App's data instead. Nothing is cached: each
 * call re-queries configuration, so answers can change between calls. Several app-level gates
 * first defer to NativeSwitchController when it reports native mode, then apply kill switches,
 * allow lists and block lists in a fixed order, while private helpers turn raw lookups into
 * booleans, numbers or never-null arrays.
 */
package com.alibaba.triver.kit.api.orange;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.NativeSwitchController;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * TR orange controller
 */
public class TROrangeController {
    private static final String TAG = "TROrangeController";
    public static final String RENDER_PRELOAD_V_HOST = "https://hybrid.miniapp.taobao.com";

    /**
     * 是否用原生的输入键盘
     */
    public static boolean useNativeInput(App app) {
        // The global "nativeInput" switch is checked first and the appId allow list is only
        // consulted when that switch is off, so either source can turn native input on.
        boolean useNativeInput = false;
        try {
            // equalsIgnoreCase below means "TRUE" or "True" also enable the switch; any other text
            // leaves it off.
            String useNativeInputValue = RVProxy.get(RVConfigService.class).getConfig("nativeInput", "false");
            RVLogger.e("Triver nativeInput: ", useNativeInputValue);

            if (!useNativeInput && "true".equalsIgnoreCase(useNativeInputValue)) {
                useNativeInput = true;
            }

            if (!useNativeInput) {
                // appId 白名单
                JSONArray nativeInputWhiteList = getNativeInputWhiteList();
                String appId = app.getAppId();
                // JSONArray.contains compares with equals, so an entry matches only when it is a
                // String equal to the appId; a null list means no allow list is configured.
                if (nativeInputWhiteList != null && nativeInputWhiteList.contains(appId)) {
                    useNativeInput = true;
                }
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return useNativeInput;
    }

    /**
     * 是否使用 wasminit
     * @param bundle
     * @return
     */
    public static boolean hasWasmEnable(Bundle bundle){
        // Reads the launch parameters rather than remote configuration; a missing Bundle or key
        // means disabled.
        if (bundle == null){
            return false;
        }
        boolean enable = false;
        try{
            if(bundle.containsKey("enableWasm")){
                // Boolean.valueOf on the string form is true only for "true" in any case, so a
                // Boolean true or the text "TRUE" enable it while "1" or "yes" do not; a null
                // value makes toString throw, which the catch turns into false.
                enable = Boolean.valueOf(bundle.get("enableWasm").toString());
            }

        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        if(enable){
            RVLogger.e("Triver Use Wasm");
        }
        return enable;
    }

    /**
     * Returns the comma-separated dependency names from the "wasmDeps" launch parameter, or null
     * when the Bundle, the key or its text is missing or empty, or when reading it fails.
     */
    public static String[] getWasmDEPS(Bundle bundle){
        if (bundle == null){
            return null;
        }
        String[] deps = null;
        try{
            if(bundle.containsKey("wasmDeps")){
                String depsStr = bundle.get("wasmDeps").toString();
                // Only the outer whitespace is trimmed, so " a,b " gives ["a","b"] but "a, b"
                // gives ["a"," b"]; an empty value skips the split and leaves deps null rather
                // than an empty array.
                if(!TextUtils.isEmpty(depsStr))
                deps = depsStr.trim().split(",");
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return deps;
    }

    /**
     * 是否使用原生 Canvas（GPU 加速）
     * @param bundle
     * @return
     */
    public static boolean hasGpuAccelerate(Bundle bundle){
        if (bundle == null){
            return false;
        }
        boolean enable = false;
        try{
            // "gpuAccelerate" wins whenever present and "enableSkia" is only read when that key is
            // absent, so gpuAccelerate="false" with enableSkia="true" still yields false. Parsing
            // follows the same Boolean.valueOf rule as hasWasmEnable.
            if(bundle.containsKey("gpuAccelerate")){
                enable = Boolean.valueOf(bundle.get("gpuAccelerate").toString());
            }else if(bundle.containsKey("enableSkia")){
                enable = Boolean.valueOf(bundle.get("enableSkia").toString());
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        if(enable){
            RVLogger.e("Triver Use Native Canvas");
        }else{
            RVLogger.e("Triver Use Web Canvas");
        }
        return enable;
    }

    /**
     * 多长时间未初始化UC后进行提示
     */
    public static int waitUCInitTime() {
        int waitUCInitTime = 10000; // 默认10秒
        try {
            String waitUCInitTimeStr = RVProxy.get(RVConfigService.class).getConfig("waitUCInitTime", "10000");
            RVLogger.e("Triver waitUCInitTime: ", waitUCInitTimeStr);
            // A non-numeric value such as "10s" throws NumberFormatException, which the catch
            // absorbs, so the 10000 millisecond default survives; zero or negative values are
            // returned unchanged.
            if (waitUCInitTimeStr != null) {
                waitUCInitTime = Integer.parseInt(waitUCInitTimeStr);
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return waitUCInitTime;
    }

    /**
     * 是否使用 TBVideo SDK
     */
    public static boolean useTBVideoSDK(App app) {

        // Decision order: the native switch overrides everything, then the force-disable key, then
        // the app's own app.json opt-in, then the global switch combined with the appId and
        // template block list.
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableTBVideo();
        }

        // 外部强制关闭
        if (readBooleanConfig("forceDisableTBVideoSDK",false)) {
            return false;
        }

        // appx 启用配置
        if (TRiverUtils.getBooleanConfigFromAppJSON("useTBVideoSDK", false, app)) {
            return true;
        }

        // orange 总开关
        boolean defSwitch = true;
        try {
            String useNativeInputValue = RVProxy.get(RVConfigService.class).getConfig("useTBVideoSDK", "true");
            RVLogger.e("Triver useTBVideoSDK: ", useNativeInputValue);
            // Only the text "false" in any case turns the switch off; a read failure keeps the
            // true default.
            defSwitch =!"false".equalsIgnoreCase(useNativeInputValue);
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }

        // 黑名单
        if (inTBVideoSDKBlackList(app)) {
            return false;
        }

        return defSwitch;
    }

    /**
     * 是否在 TBVideo SDK 黑名单
     */
    public static boolean inTBVideoSDKBlackList(App app) {
        // A null app counts as not block-listed. There is no try/catch here, so a failure from the
        // config service reaches the caller.
        if (app == null) {
            return false;
        }

        String appId = app.getAppId();
        String templateId = TRiverUtils.getAppTemplateId(app);

        JSONArray blackListAppIds = RVProxy.get(RVConfigService.class).getConfigJSONArray("tbVideoSDKBlackListAppId");
        JSONArray blackListTemplateIds = RVProxy.get(RVConfigService.class).getConfigJSONArray("tbVideoSDKBlackListTemplateId");

        // Missing lists become empty arrays so contains can run without null checks; a match on
        // either the appId or the template id is enough.
        blackListAppIds = ifArrayNullReturnEmptyArray(blackListAppIds);
        blackListTemplateIds = ifArrayNullReturnEmptyArray(blackListTemplateIds);

        if (blackListAppIds.contains(appId)) {
            return true;
        }

        if (blackListTemplateIds.contains(templateId)) {
            return true;
        }

        return false;
    }

    public static boolean openSrcDomainCheck() {
        // Enabled unless the "openSrcDomainCheckNew" key holds exactly "false"; the comparison is
        // case-sensitive, so "FALSE" keeps the check on.
        boolean openSrcDomainCheck = true; // 开关默认打开
        try {
            String openSrcDomainCheckStr = RVProxy.get(RVConfigService.class).getConfig("openSrcDomainCheckNew", "true");
            RVLogger.e("Triver openSrcDomainCheck : " + openSrcDomainCheckStr);
            if ("false".equals(openSrcDomainCheckStr)) {
                openSrcDomainCheck = false;
            }
        } catch (Exception ex) {
           RVLogger.w(Log.getStackTraceString(ex));
        }
        return openSrcDomainCheck;
    }

    public static boolean enableExecutorCountV2() {
        // Same rule as openSrcDomainCheck: only the exact text "false" turns this off, and a
        // failed lookup keeps the true default.
        boolean enableExecutorCountV2 = true;
        try {
            String enableExecutorCountV2Str = RVProxy.get(RVConfigService.class).getConfig("enableExecutorCountV2", "true");
            if ("false".equals(enableExecutorCountV2Str)) {
                enableExecutorCountV2 = false;
            }
        }catch (Exception ex) {
            RVLogger.w(Log.getStackTraceString(ex));
        }
        return enableExecutorCountV2;
    }

    public static JSONArray getNativeInputWhiteList(){
        // Unlike readArrayConfigReturnNoNullArray, this returns null when the lookup yields null
        // or throws, so callers such as useNativeInput must null-check it.
        JSONArray nativeInputWhiteList = null;
        try {
            nativeInputWhiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("nativeInputWhiteList");
        }catch (Exception ex) {
            RVLogger.w(Log.getStackTraceString(ex));
        }

        return nativeInputWhiteList;
    }

    public static boolean enableRenderPreload(String appId, String templateId) {

        // When native mode is on, its answer replaces every configured list and the sampling rate
        // below.
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableRenderPreload();
        }

        // Only the case where both ids are null is rejected; with one null id the lists are still
        // searched, and contains(null) matches only a null entry.
        if (appId == null && templateId == null) {
            return false;
        }

        // The appId block list is checked before any allow list, so a block-listed app never
        // preloads even if its template or the "all" entry is listed.
        if (thisAppIdInRenderPreloadBlackList(appId)) {
            return false;
        }

        boolean enable = false;
        try {
            JSONArray enableRenderPreloadAppIdList = RVProxy.get(RVConfigService.class).getConfigJSONArray("enableRenderPreloadAppIdList");
            JSONArray enableRenderPreloadTemplateList = RVProxy.get(RVConfigService.class).getConfigJSONArray("enableRenderPreloadTemplateList");

            // Template entries are checked before appId entries; the literal "all" in either list
            // enables preloading for every app that passed the block list.
            if (enableRenderPreloadTemplateList != null) {
                if (enableRenderPreloadTemplateList.contains(templateId)) {
                    return true;
                }
                if (enableRenderPreloadTemplateList.contains("all")) {
                    return true;
                }
            }

            if (enableRenderPreloadAppIdList != null) {
                if (enableRenderPreloadAppIdList.contains(appId)) {
                    return true;
                }
                if (enableRenderPreloadAppIdList.contains("all")) {
                    return true;
                }
            }

            String renderNeedPreloadRate = RVProxy.get(RVConfigService.class).getConfig("renderPreloadRate", "0");
            if (!TextUtils.isEmpty(renderNeedPreloadRate)) {
                // A non-numeric rate throws NumberFormatException, which the catch turns into a
                // false result; an empty or null rate skips sampling.
                int rate = Integer.valueOf(renderNeedPreloadRate);
                // nextInt(100)+1 draws 1 to 100, so a rate of 30 enables about 30 calls in 100, 0
                // never enables and 100 or more always does. A fresh draw on each call means
                // repeated calls for the same app can disagree.
                enable = rate >= new Random().nextInt(100) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enable;
    }

    public static boolean isSnapshotEnable(App app) {
        // An exited app or one without an appId never gets a snapshot, and neither does one with
        // no AppModel data.
        if(app == null || app.isExited() || TextUtils.isEmpty(app.getAppId())) {
            return false;
        }

        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
        String appId = appModel.getAppId();
        // Without a template configuration the template id is the empty string, which matches only
        // an empty-string entry in the template allow list.
        String templateId = (templateConfigModel != null ? templateConfigModel.getTemplateId() : "");
        // The "appxRouteFramework" launch parameter, compared case-insensitively with "YES", picks
        // which set of lists applies; the two branches never combine.
        if ("YES".equalsIgnoreCase(BundleUtils.getString(app.getStartParams(), "appxRouteFramework"))) {
            JSONArray whiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_snapshotWhiteList_appxng");
            // In this branch there is no block list and no template list: "all" or the exact appId
            // is required.
            if (whiteList != null
                    && (whiteList.contains("all") || whiteList.contains(appId))) {
                RVLogger.d("TROrangeController", "ta_snapshotWhiteList_appxng hit, appId: " + appId);
                return true;
            }
        } else {
            JSONArray whiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_snapshotWhiteListV2");
            JSONArray templateIdWhiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_snapshotWhiteListTemplateId");
            JSONArray blackList = RVProxy.get(RVConfigService.class).getConfigJSONArray("ta_snapshotBlackList");
            // The block list is consulted first, so an appId present in both the block list and an
            // allow list is refused.
            if (blackList != null && blackList.contains(appId)) {
                RVLogger.d("TROrangeController", "ta_snapshotBlackList hit, appId: " + appId);
                return false;
            }
            if (whiteList != null && whiteList.contains(appId)) {
                RVLogger.d("TROrangeController", "ta_snapshotWhiteList hit, appId: " + appId);
                return true;
            }
            if (templateIdWhiteList != null && templateIdWhiteList.contains(templateId)) {
                RVLogger.d("TROrangeController", "ta_snapshotWhiteListTemplateId hit, appId: " + templateId);
                return true;
            }
        }

        return false;
    }

    public static boolean enableWVJSBridgeEnable(){
        // Enabled only when the value is exactly "true", case-sensitive; an exception leaves the
        // false default without being logged.
        boolean enableWVJSBridgeEnable = false;
        try {
            String enableWVJSBridgeEnableStr = RVProxy.get(RVConfigService.class).getConfig("enableWVJSBridgeEnable", "false");
            RVLogger.e("Triver enableWVJSBridgeEnable : " + enableWVJSBridgeEnableStr);
            if ("true".equals(enableWVJSBridgeEnableStr)) {
                enableWVJSBridgeEnable = true;
            }
        }catch (Exception ex) {
        }
        return enableWVJSBridgeEnable;
    }

    /**
     * 多长时间未加载首页后进行提示
     */
    public static int whiteScreenTime() {
        // Same parsing rules as waitUCInitTime: milliseconds, default 10000, kept when the value
        // is not a whole number.
        int whiteScreenTime = 10000; // 默认10秒
        try {
            String whiteScreenTimeStr = RVProxy.get(RVConfigService.class).getConfig("whiteScreenTime", "10000");
            RVLogger.e("Triver whiteScreenTime: ", whiteScreenTimeStr);
            if (whiteScreenTimeStr != null) {
                whiteScreenTime = Integer.parseInt(whiteScreenTimeStr);
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return whiteScreenTime;
    }

    public static int widgetSyncAPITimeout() {
        // Default 3000 from the "widgetSyncAPITimeout" key; a non-numeric value leaves that
        // default in place, and any integer, including a negative one, is returned as configured.
        int syncAPITimeout = 3000;
        try {
            String syncAPITimeoutStr = RVProxy.get(RVConfigService.class).getConfig("widgetSyncAPITimeout", "3000");
            RVLogger.e("Triver widgetSyncAPITimeout: ", syncAPITimeoutStr);
            if (syncAPITimeoutStr != null) {
                syncAPITimeout = Integer.parseInt(syncAPITimeoutStr);
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return syncAPITimeout;
    }

    /**
     * 多长时间打开页面未有首页后进行提示
     */
    public static int pageWhiteScreenTime() {
        // Same pattern as whiteScreenTime but with its own key and an 8000 millisecond default for
        // page-level checks.
        int whiteScreenTime = 8000; // 默认8秒
        try {
            String whiteScreenTimeStr = RVProxy.get(RVConfigService.class).getConfig("pageWhiteScreenTime", "8000");
            RVLogger.e("Triver pageWhiteScreenTime: ", whiteScreenTimeStr);
            if (whiteScreenTimeStr != null) {
                whiteScreenTime = Integer.parseInt(whiteScreenTimeStr);
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return whiteScreenTime;
    }

    /**
     * 是否使用 批量渲染 ，在 tiny 中使用，fc 中不使用
     */
    public static boolean isUseBatchMode(App app) {
        boolean isUseBatchMode = false;
        // A null app never uses batch mode.
        if (app == null) {
            return isUseBatchMode;
        }
        try {
            JSONArray whiteList = RVProxy.get(RVConfigService.class).getConfigJSONArray("tiny_nativeCanvasUseCommandBuffer");
            if (whiteList != null && whiteList.size() > 0) {
                for (int i = 0; i < whiteList.size(); i++){
                    // Non-String entries are skipped by the instanceof test, so an appId written
                    // as a JSON number never matches; the loop stops at the first match.
                    if(whiteList.get(i) instanceof String && ((String)whiteList.get(i)).equals(app.getAppId())){
                        isUseBatchMode = true;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            RVLogger.w(Log.getStackTraceString(ex));
        }
        return isUseBatchMode;
    }

    public static boolean thisAppIdInRenderPreloadBlackList(String appId){
        // The config list is copied into a local array, so an absent list or a lookup Exception
        // leaves it empty and the method answers false.
        JSONArray arr = new JSONArray();
        try {
            JSONArray renderPreloadBlackList = RVProxy.get(RVConfigService.class).getConfigJSONArray("renderPreloadBlackList");
            if(renderPreloadBlackList != null) {
                arr.addAll(renderPreloadBlackList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr.contains(appId);
    }

    /**
     * prefetchJs 的黑名单
     *
     *  1. 是否在 app 的黑名单中
     *  2. 是否在模板的黑名单中
     *
     * @param app 当前的应用
     */
    private static boolean isAppIdInPrefetchJsBlackList(App app){
        // Helper for enablePrefetchJs; a null app is never block-listed.
        if (app == null) {
            return false;
        }
        String appId = app.getAppId();
        String templateId = TRiverUtils.getAppTemplateId(app);

        // 1. 是否在 app 的黑名单中
        JSONArray blackList = readArrayConfigReturnNoNullArray("prefetchJsAppIdBlackList");
        // 2. 是否在模板黑名单中
        JSONArray blackTemplateList = readArrayConfigReturnNoNullArray("prefetchJsTemplateIdList");

        // Both lists come back non-null from readArrayConfigReturnNoNullArray; a match on the
        // appId, or on the template id read from the "prefetchJsTemplateIdList" key, is enough.
        if (blackList.contains(appId)) {
            return true;
        }
        if (blackTemplateList.contains(templateId)) {
            return true;
        }
        return false;
    }

    /**
     * 是否启用 prefetchJs 对 js 源码的预加载
     * @param app 当前的应用
     */
    public static boolean enablePrefetchJs(App app) {
        // Order: native switch, the "forceDisableEnablePrefetchJs" kill switch, the block list,
        // then the app.json opt-in, which defaults to false.
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enablePrefetchJs();
        }

        // 外部强制关闭
        if (readBooleanConfig("forceDisableEnablePrefetchJs",false)) {
            return false;
        }

        // Read up front but only returned after the block list check below.
        boolean enablePrefetchJsInAppx = TRiverUtils.getBooleanConfigFromAppJSON("enablePrefetchJs", false, app);

        if(isAppIdInPrefetchJsBlackList(app)){ // 黑名单优先级高于 appx 配置
            return false;
        }

        return enablePrefetchJsInAppx;
    }

    /**
     * 是否启用 worker 预加载
     * @return
     */
    public static boolean enableWorkerCodePreload(){
        // With native mode off, preloading stays on unless the key holds exactly "false"; a lookup
        // exception also yields true.
        if (NativeSwitchController.isEnableNative()) {
            return NativeSwitchController.enableWorkerCodePreload();
        }

        boolean enableWorkerCodePreload;

        try {
            String enableWorkerCodePreloadStr = RVProxy.get(RVConfigService.class).getConfig("enableWorkerCodePreload","true");
            enableWorkerCodePreload = !"false".equals(enableWorkerCodePreloadStr);
        }catch (Exception e){
            e.printStackTrace();
            enableWorkerCodePreload = true;
        }
        return enableWorkerCodePreload; // 该功能默认开启，只有orange配置关闭的时候，才会关闭；
    }


    /**
     * 判断应用是否开启后台播放
     */
    public static boolean enableBackGroundAduioPlay(String appId, String templateId) {
        // Rejected only when both ids are null; a fixed appId is accepted before any configuration
        // is read.
        if (appId == null && templateId == null) {
            return false;
        }

        if("19764305".equals(appId)){
            return true;
        }

        JSONArray enableBackGroundPlayList = RVProxy.get(RVConfigService.class)
                .getConfigJSONArray("enableBackGroundPlayList");
        JSONArray enableBackGroundPlayTemplateList = RVProxy.get(RVConfigService.class)
                .getConfigJSONArray("enableBackGroundPlayTemplateList");
        // With neither list configured the answer is false; otherwise the appId list is searched
        // before the template list.
        if (enableBackGroundPlayList == null && enableBackGroundPlayTemplateList == null) {
            return false;
        }

        if (enableBackGroundPlayList != null) {
            if (enableBackGroundPlayList.contains(appId)) {
                return true;
            }
        }

        if(enableBackGroundPlayTemplateList!=null){
            if (enableBackGroundPlayTemplateList.contains(templateId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replaces a null list with a new empty JSONArray and otherwise returns the given instance,
     * letting callers use contains without null checks.
     */
    public static JSONArray ifArrayNullReturnEmptyArray(JSONArray jsonArray){
        if(jsonArray == null){
            return new JSONArray();
        }else{
            return jsonArray;
        }
    }

    public static boolean shouldLoadFCanvasJSIPlugin(){
        // Reads the "FCanvas_Android" group through IConfigProxy. Boolean.parseBoolean is true
        // only for "true" in any case, so a non-empty value like "1" disables loading, while an
        // empty or null value, or any Throwable, keeps the true default.
        String str = "true";
        boolean configValue = true;
        try{
            str = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("FCanvas_Android", "enable_load_fcanvas_jsi_plugin", "true");
            if(!TextUtils.isEmpty(str)) {
                configValue = Boolean.parseBoolean(str);
            }
        } catch(Throwable throwable){
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return configValue;
    }

    public static boolean shouldLoadMNNJSIPlugin(){
        // Same rules as shouldLoadFCanvasJSIPlugin, applied to the "enable_load_mnn_jsi_plugin"
        // key of the same group.
        String str = "true";
        boolean configValue = true;
        try{
            str = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("FCanvas_Android", "enable_load_mnn_jsi_plugin", "true");
            if(!TextUtils.isEmpty(str)) {
                configValue = Boolean.parseBoolean(str);
            }
        } catch(Throwable throwable){
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return configValue;
    }

    public static boolean closeCdnRequestDowngrade() {
        // Reads the "triver_common_config" group map: a missing map or empty value means false and
        // only the exact text "true" means true. There is no try/catch, so an exception from the
        // proxy reaches the caller.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeCdnRequestDowngrade");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    public static boolean drowngradeSyncCdnRequest() {
        // Same group-map rule as closeCdnRequestDowngrade, for the "drowngradeSyncCdnRequest" key
        // as spelled.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("drowngradeSyncCdnRequest");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }


    public static boolean brandZoneInMainProcess() {
        // Same group-map rule, case-sensitive "true" only, with exceptions left to the caller.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("brandZoneInMainProcess");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * 是否由 Activity 拦截返回键，默认开启，只有配置为 "false" 时关闭
     * @return
     */
    public static boolean enableActivityBackKeyIntercept() {
        // Only the exact text "false" disables interception; exceptions are printed and leave it
        // on.
        boolean enableActivityBackKeyIntercept = true;
        String stringConfig = null;
        try {
            stringConfig = RVProxy.get(RVConfigService.class).getConfig("enableActivityBackKeyIntercept", "true");
            if ("false".equals(stringConfig)) {
                enableActivityBackKeyIntercept = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enableActivityBackKeyIntercept;
    }

    public static boolean downgradeInstanceOptimization() {
        // Same group-map rule as closeCdnRequestDowngrade for the "downgradeInstanceOptimization"
        // key.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("downgradeInstanceOptimization");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    public static boolean closeAppInfoForceUpdate() {
        // Same group-map rule; "True" or "TRUE" do not count as true here.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeAppInfoForceUpdate");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    public static boolean isThisDeviceInPreloadBlackList(){
        JSONArray arr = null;
        // Compares Build.MODEL exactly against the "preloadDeviceBlackList" entries; a missing
        // list is treated as empty, and lookup failures are not caught.
        arr = RVProxy.get(RVConfigService.class).getConfigJSONArray("preloadDeviceBlackList");
        String deviceModel = Build.MODEL;
        return ifArrayNullReturnEmptyArray(arr).contains(deviceModel);
    }

    public static boolean closeAppInfoUpdateOptimization() {
        // Same group-map rule as closeCdnRequestDowngrade for the "closeAppInfoUpdateOptimization"
        // key.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeAppInfoUpdateOptimization");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    public static boolean closeAppxUpdate() {
        // Same group-map rule for the "closeAppxUpdate" key.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeAppxUpdate");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * 判断web端是否使用自定义埋点数据上报参数
     * @return
     */
    public static boolean enableCustomUT(App app) {
        if (app == null) {
            return false;
        }

        // enable stays false, so true comes only from one of the list matches below; a missing
        // match or any Exception falls through to false.
        boolean enable = false;
        try {
            JSONArray enableCustomUTAppList = RVProxy.get(RVConfigService.class).getConfigJSONArray("enableCustomUTAppList");
            JSONArray enableCustomUTTemplateList = RVProxy.get(RVConfigService.class).getConfigJSONArray("enableCustomUTTemplateList");

            enableCustomUTAppList = ifArrayNullReturnEmptyArray(enableCustomUTAppList);
            enableCustomUTTemplateList = ifArrayNullReturnEmptyArray(enableCustomUTTemplateList);

            // The appId list is searched first; the template id is only resolved when the appId
            // does not match.
            if (enableCustomUTAppList.contains(app.getAppId())) {
                return true;
            }
            String templateId = TRiverUtils.getAppTemplateId(app);
            if (enableCustomUTTemplateList.contains(templateId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    public static boolean closeAppInfoParamsOptimization() {
        // Same group-map rule as closeCdnRequestDowngrade for the "closeAppInfoParamsOptimization"
        // key.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeAppInfoParamsOptimization");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    public static int getAppLimitWaitMillis() {
        try {
            // Default 500 when the group map, the key or the value is missing; a non-numeric value
            // is logged and also yields 500, while any parsed integer is returned unchanged.
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("appLimitWaitMillis");
                if (!TextUtils.isEmpty(value)) {
                    return Integer.parseInt(value);
                }
            }
        } catch (Exception e) {
            RVLogger.e("TROrangeController", "getAppLimitWaitMillis error", e);
        }
        return 500;
    }

    public static boolean closeAppLimit() {
        // Same group-map rule, exact "true" only, with no exception handling.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeAppLimit");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }

    public static boolean closeRevertHttpCookie() {
        // Same group-map rule for the "closeRevertHttpCookie" key.
        Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if (configMap != null) {
            String value = configMap.get("closeRevertHttpCookie");
            if (!TextUtils.isEmpty(value)) {
                return "true".equals(value);
            }
        }
        return false;
    }


    private static boolean readBooleanConfig(String key, Boolean defaultValue) {
        boolean result = defaultValue;
        String propertyValue = null;

        try {
            propertyValue = RVProxy.get(RVConfigService.class).getConfig(key, defaultValue.toString());
            // 'true' is default, we change it to false.
            // 'false' is default, we change it to true
            if (!defaultValue.toString().equals(propertyValue)) {
                result = !defaultValue;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String readStringConfig(String key, String defaultValue) {
        String result;
        try {
            // On an exception the result is null rather than the default, so callers such as
            // getAppXOrangeConfig can receive null.
            result = RVProxy.get(RVConfigService.class).getConfig(key, defaultValue.toString());

        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private static JSONArray readArrayConfigReturnNoNullArray(String key) {

        JSONArray array = null;
        try {
            array = RVProxy.get(RVConfigService.class).getConfigJSONArray(key);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Guarantees a non-null array: a null lookup result and a failed lookup both give a new
        // empty array.
        array = ifArrayNullReturnEmptyArray(array);
        return array;
    }

    public static boolean enableSubProcess(String appId) {
        // Empty or null appIds are rejected; otherwise the app runs in a sub process only if
        // listed in "enableSubProcessAppList", and lookup errors yield false.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        try {
            JSONArray enableSubProcessAppList = RVProxy.get(RVConfigService.class).getConfigJSONArray("enableSubProcessAppList");
            enableSubProcessAppList = ifArrayNullReturnEmptyArray(enableSubProcessAppList);

            if(enableSubProcessAppList.contains(appId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 是否放开MTOP缓存
     *
     * @param app
     * @return
     */
    public static boolean enableMtopCache(App app) {

        if (app == null) {
            return false;
        }

        String templateId = TRiverUtils.getAppTemplateId(app);
        String appId = app.getAppId();
        JSONArray enableMtopCacheAppIdList = readArrayConfigReturnNoNullArray("enableMtopCacheAppIdList");
        JSONArray enableMtopCacheTemplateList = readArrayConfigReturnNoNullArray("enableMtopCacheTemplateList");

        // AppId list first, then template list, then enablePrefetchJs, which brings its own native
        // switch, kill switch and block list into this decision.
        if(enableMtopCacheAppIdList.contains(appId)){
            return true;
        }

        if (enableMtopCacheTemplateList.contains(templateId)) {
            return true;
        }

        if(TROrangeController.enablePrefetchJs(app)) { // prefetchJs 使用缓存来保持
            return true;
        }

        return false;
    }

    private static long readLongConfig(String key, Long defaultValue) {
        long result = 0;

        // A null default returns 0 without reading configuration.
        if(defaultValue == null ) {
            return result;
        }

        try {
            String defaultStr = defaultValue.toString();

            String funcPointValue = RVProxy.get(RVConfigService.class).getConfig(key, defaultStr);
            // Parsed in base 10; a non-numeric value or a failed lookup makes the catch return the
            // default, so "60s" for mtopCacheTimeBySecond yields 60.
            result = Long.parseLong(funcPointValue, 10);

        } catch (Exception e) {
            result = defaultValue;
            e.printStackTrace();
        }
        return result;
    }

    private static int readIntConfig(String key, Integer defaultValue) {
        int result;

        String defaultStr = defaultValue.toString();
        // The default is assigned before the lookup so a parse failure keeps it; defaultValue must
        // not be null because toString runs outside the try.
        result = defaultValue;
        try {
            String funcPointValue = RVProxy.get(RVConfigService.class).getConfig(key, defaultStr);
            result = Integer.parseInt(funcPointValue, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the key as raw text through getConfig and parses it with fastjson; an empty string, a
     * parse failure or a null parse result all give an empty array.
     */
    private static JSONArray getArrayConfigReturnNoNullArray(String key) {

        JSONArray array = null;
        try {
            String jsonStr = getConfig(key, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                array = JSONArray.parseArray(jsonStr);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        array = ifArrayNullReturnEmptyArray(array);
        return array;
    }

    /**
     * 获取配置
     * @param key    配置key
     * @param value  如果没有 Orange 配置,返回的默认值
     * @return       配置的key对应的配置值
     */
    private static String getConfig(String key, String value) {
        try {
            // The parameter doubles as the result, so the passed default survives when the lookup
            // throws.
            value = RVProxy.get(RVConfigService.class).getConfig(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // ============ 以下是 读写 Orange 的配置，都有默认值 ===========

    /**
     * 能否使用 mtop Cache 的 缓存时长（时间单位是s）
     * @return
     */
    public static long getMtopCacheTimeoutBySecond(){
        // readLongConfig returns 60 when the value is not a whole number or the lookup fails.
        return readLongConfig("mtopCacheTimeBySecond",  60L);
    }

    /**
     * 打开小程序后台返回针对异常页面的等待时间
     */
    public static int miniAppBackWaitTime() {
        int waitTime = 0; // 默认 0
        try {
            String time = RVProxy.get(RVConfigService.class).getConfig("miniAppBackWaitTime", "0");
            RVLogger.e("Triver miniAppBackWaitTime: ", time);
            // Non-numeric text is caught and leaves 0; any integer, including a negative one, is
            // returned as configured.
            if (time != null) {
                waitTime = Integer.parseInt(time);
            }
        } catch (Throwable throwable) {
            RVLogger.w(Log.getStackTraceString(throwable));
        }
        return waitTime;
    }

    /**
     * 是否启用 IDEPush, 默认开启
     * @return  是否启用
     */
    public static boolean enableIDEPush(){

        boolean enableIDEPush = true;
        try {
            String enableIDEPushStr = RVProxy.get(RVConfigService.class).getConfig("enableIDEPush", "true");
            // Only the exact text "false" disables it; other text, including "FALSE", keeps it on,
            // as does a lookup exception.
            enableIDEPush = !"false".equals(enableIDEPushStr);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return enableIDEPush;
    }


    /**
     * 是否使用 index.appx.html ，默认开启
     * @return  是否使用 index.appx.html
     */
    public static boolean useAppxIndexHtml(){

        boolean enableIDEPush = true;
        try {
            String useAppxIndexHtmlStr = RVProxy.get(RVConfigService.class).getConfig("useAppxIndexHtml", "true");
            // Same rule as enableIDEPush, applied to the "useAppxIndexHtml" key.
            enableIDEPush = !"false".equals(useAppxIndexHtmlStr);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return enableIDEPush;
    }

    /**
     * 是否启用二跳页面预加载
     * @param app 当前的应用
     * @return 是否允许
     */
    public static boolean enableSecondaryPagePreload(App app) {

        if (app == null) {
            return false;
        }

        String appId = app.getAppId();
        JSONArray enumArray = readArrayConfigReturnNoNullArray("secondaryPagePreloadAppIDList");

        // readArrayConfigReturnNoNullArray never returns null, so this fires on an empty list; a
        // configured list replaces the built-in single appId rather than extending it.
        if(enumArray == null || enumArray.size() <= 0){
            // 未配置时使用内置的默认 appId
            enumArray = new JSONArray();
            enumArray.add("11509317");
        }
        return enumArray.contains(appId);
    }
    /**
     * @return  是否使用 renderPreload 相关的功能
     */
    public static boolean enableBasicRenderPreload(){
        // Through readBooleanConfig, any configured text other than exactly "true" turns this off.
        return readBooleanConfig("enableBasicRenderPreload",true);
    }

    /**
     * @return  是否使用 WorkerPreload 相关的功能
     */
    public static boolean enableBasicWorkerPreload(){
        // Same inversion rule: default on, and any stored value other than exactly "true" disables
        // worker preload.
        return readBooleanConfig("enableBasicWorkerPreload",true);
    }


    public static String widgetPreviewPageUrl(){
        // No try/catch; returns whatever the config service yields for the key with the built-in
        // preview page as the default.
        return RVProxy.get(RVConfigService.class).getConfig("widgetPreviewPageUrl","https://market.m.taobao.com/app/weex-canal/widget-preview/main?wh_weex=true&wx_navbar_hidden=true");
    }

    public static boolean enableOpenFromShopPageSubProcess() {
        // Off unless the value is exactly "true"; exceptions keep it off.
        boolean result = false;
        try {
            String str = RVProxy.get(RVConfigService.class).getConfig("enableOpenFromShopPageSubProcess", "false");
            if ("true".equals(str)) {
                result = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否关闭开放代理
     * @return
     */
    public static boolean closeOpenProxy(){
        // Unlike the earlier group-map getters, the match is case-insensitive and any Throwable is
        // logged and mapped to false.
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("closeOpenProxy");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "closeOpenProxy error", throwable);
        }
        return false;
    }


    /**
     * 是否关闭性能调试工具
     * @return
     */
    public static boolean closePerfDebugTool(){
        // Same case-insensitive group-map rule as closeOpenProxy for the "closePerfDebugTool" key.
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("closePerfDebugTool");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "closePerfDebugTool error", throwable);
        }
        return false;
    }

    /**
     * 是否关闭内存detect
     * @return
     */
    public static boolean closeMemoryMonitor(){
        // Same case-insensitive group-map rule for the "closeMemoryMonitor" key.
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("closeMemoryMonitor");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "closeMemoryMonitor error", throwable);
        }
        return false;
    }

    /**
     * 长连接提供url
     * @return
     */
    public static String perfDebugSocketUrl(){
        // The built-in socket URL is kept unless the group holds a non-empty "perfDebugSocketUrl";
        // errors are logged and also keep it.
        String url = "wss://miniapp-dev.taobao.com/ws/performance/client/";
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("perfDebugSocketUrl");
                if (!TextUtils.isEmpty(value)) {
                    url = value;
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "perfDebugSocketUrl error", throwable);
        }
        return url;
    }

    /**
     * 性能调试工具黑名单
     * @return  黑名单列表
     */
    public static String perfDebugBlackList(){
        // Returns the raw configured string without parsing it, or null when it is absent, empty
        // or unreadable.
        try {
            Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configs != null) {
                String perfDebugBlackList = configs.get("perfDebugBlackList");
                if (!TextUtils.isEmpty(perfDebugBlackList)) {
                    return perfDebugBlackList;
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "perfDebugBlackList error", throwable);
        }
        return null;
    }

    /**
     * 禁止后台发送 Perf 上传
     * @return  true关闭
     */
    public static boolean disablePerfDebugBackground(){
        // Case-insensitive "true" in "disablePerfDebugBackground" blocks background uploads;
        // anything else, or a failure, allows them.
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("disablePerfDebugBackground");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "disablePerfDebugBackground error", throwable);
        }
        return false;
    }

    /**
     * 离线包获取超时时间
     * @return long
     */
    public static long getZCacheTimeout() {
        // readLongConfig falls back to 30000 on a non-numeric value or a failed lookup.
        return readLongConfig("zcacheTimeout",  30000l);
    }

    public static int getLocationTimeout(){
        // Default 5000 through readIntConfig, which also keeps it when the value is not a base-10
        // integer.
        return readIntConfig("getLocationTimeout", 5000);
    }

    /**
     * 是否启用paint上传
     * @return
     */
    public static boolean enableT2PaintUpload(){
        // Reads the "enableT2Paint" key, which differs from the method name; case-insensitive
        // "true" enables it.
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("enableT2Paint");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "enableT2Paint error", throwable);
        }
        return false;
    }
    /**
     * 是否关闭open的finishClient
     * @return
     */
    public static boolean closeContainerTypeCanFinishClient(){
        // Catches Exception only, unlike the neighbouring getters that catch Throwable; otherwise
        // the same case-insensitive rule.
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("closeContainerTypeCanFinishClient");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Exception throwable) {
            RVLogger.e("TROrangeController", "closeContainerTypeCanFinishClient error", throwable);
        }
        return false;
    }

    public static boolean canSwitchToAppxNg(AppModel appModel){
        // Defaults to true: only the "closeAppxNg" kill switch or a block-list match returns
        // false, and an exception, such as malformed ngBlackList JSON, is logged and allows the
        // switch.
        if(appModel == null){
            return false;
        }
        try {
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("closeAppxNg");
                if (!TextUtils.isEmpty(value) && "true".equalsIgnoreCase(value)) {
                    return false;
                }
            }

            Map<String, String> blackList = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if(blackList != null) {
                String ngBlackListStr = blackList.get("ngBlackList");
                if(!TextUtils.isEmpty(ngBlackListStr)) {
                    // ngBlackList holds one JSON array mixing appIds and template ids; a match of
                    // either kind blocks the app.
                    JSONArray ngJsonList = JSONArray.parseArray(ngBlackListStr);
                    if(ngJsonList != null && !ngJsonList.isEmpty()) {
                        String appId = appModel.getAppId();
                        // The template id is null when the app info or template config is absent,
                        // and contains(null) then matches only a null entry.
                        String templateId = (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) ? appModel.getAppInfoModel().getTemplateConfig().getTemplateId() : null;

                        if (ngJsonList.contains(appId) || ngJsonList.contains(templateId)) {
                            RVLogger.e("AppxNg", appId + "in black list, can't switch to appx ng!");
                            return false;
                        }
                    }
                }
            }
        }catch (Exception throwable) {
            RVLogger.e("TROrangeController", "canSwitchToAppxNg error", throwable);
        }
        return true;
    }

    public static boolean useSystemDatePickerByAppid(String appId){
        // AppIds listed in "useOldStyleDatePicker" use the system picker; an absent list matches
        // nothing.
        JSONArray enumArray = readArrayConfigReturnNoNullArray("useOldStyleDatePicker");
        return enumArray.contains(appId);
    }

    /**
     * 根据 pluginId 关闭域名检查
     * @param pluginId
     * @return
     */
    public static boolean domainNameCheckIgnoreByPluginId(String pluginId){
        // A pluginId present in "domainNameCheckIgnoreByPluginId" skips the domain check; an
        // absent list matches nothing.
        JSONArray enumArray = readArrayConfigReturnNoNullArray("domainNameCheckIgnoreByPluginId");
        return enumArray.contains(pluginId);
    }

    /**
     * 获取PhaApi接口黑名单
     * @return
     */
    public static List<String> getPHAApiBlackList() {
        // Parses the "phaApiBlackList" JSON text into a list of strings; returns null, not an
        // empty list, when the group, key or value is missing or parsing fails.
        List<String> phaApiBlackList = null;
        try {
            Map<String,String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configMap != null) {
                String phaApiBlackListStr = configMap.get("phaApiBlackList");

                if (!TextUtils.isEmpty(phaApiBlackListStr)) {
                    phaApiBlackList = JSON.parseObject(phaApiBlackListStr, new TypeReference<List<String>>() {});
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "getPHAApiBlackList error", throwable);
        }
        return phaApiBlackList;
    }

    /**
     * 获取PHA事件白名单
     * @return
     */
    public static List<String> getPHAEventWhiteList() {
        // Same parsing as getPHAApiBlackList but for the "phaEventWhiteList" key, so callers must
        // also handle null here.
        List<String> phaApiBlackList = null;
        try {
            Map<String,String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_white_list_config");

            if (configMap != null) {
                String phaApiBlackListStr = configMap.get("phaEventWhiteList");
                if (!TextUtils.isEmpty(phaApiBlackListStr)) {
                    phaApiBlackList = JSON.parseObject(phaApiBlackListStr, new TypeReference<List<String>>() {});
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "getPHAEventWhiteList error", throwable);
        }
        return phaApiBlackList;
    }

    /**
     * 是否关闭PhaAbout能力
     * @return
     */
    public static boolean closePHAAbout(){

        try {
            // Same case-insensitive group-map rule as closeOpenProxy for the "closePHAAbout" key.
            Map<String, String> configMap = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (configMap != null) {
                String value = configMap.get("closePHAAbout");
                if (!TextUtils.isEmpty(value)) {
                    return "true".equalsIgnoreCase(value);
                }
            }
        }catch (Throwable throwable) {
            RVLogger.e("TROrangeController", "closePHAAbout error", throwable);
        }
        return false;
    }

    /**
     * 是否使用系统的 location 方法
     */
    public static boolean enableUseSystemLocation(){
        // Default on: any value other than exactly "true" disables it through readBooleanConfig.
        return readBooleanConfig("enableUseSystemLocation", true);
    }

    /**
     * widget 实例缓存池大小 (默认为 5/ 5/ 5)
     * @return widget 实例缓存池大小
     */
    public static int getWidgetInstanceCacheSize(int position) {
        int defaultValue = 5;
        String defaultString = "5/5/5";
        String[] tempAry = defaultString.split("/");
        // position must be 0, 1 or 2: this index into the default triple runs outside the try, so
        // any other position throws to the caller.
        String propertyValue = tempAry[position];

        int result = defaultValue;
        try {
            propertyValue = getConfig("trWidgetInstanceCacheSize", defaultString);
            String[] array = propertyValue.split("/");
            // A configured "3/4/6" with position 2 gives 6; "3/4" with position 2, or a
            // non-numeric part, throws inside the try and leaves the default 5.
            result = Integer.valueOf(array[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 是否可以跳转到 TRiver 小程序（不在黑名单中）
     */
    public static boolean canJumpToTRiverMiniApp(String appId){
        // A null appId is refused; otherwise any appId not in "jumpToTRiverBlackList" may jump.
        if(appId == null){
            return false;
        }
        JSONArray jsonArray = readArrayConfigReturnNoNullArray("jumpToTRiverBlackList");
        return !jsonArray.contains(appId);
    }

    /**
     * 选择城市后键盘收起的修复开关
     */
    public static boolean enableChooseCityKeyBoardFix(){
        // Default on; any stored text other than exactly "true" turns the fix off.
        return readBooleanConfig("enableChooseCityKeyBoardFix", true);
    }

    /**
     * appx 相关配置
     */
    public static String getAppXOrangeConfig(){
        // Returns the raw "appXConfig" text, or null if the lookup throws.
        return readStringConfig("appXConfig", "");
    }

    /**
     * 是否启用移除定位 listener 的逻辑
     */
    public static boolean enableRemoveLocationListener(){
        return readBooleanConfig("enableRemoveLocationListener", true);
    }


    public static boolean enableAppXNGSubPkg() {
        // Default on; through readBooleanConfig any configured text other than exactly "true"
        // turns it off.
        return readBooleanConfig("enableAppXNGSubPkg", true);
    }

    /**
     * 验证 extraData 的长度
     */
    public static boolean enableExtraDataLenCheck() {
        return readBooleanConfig("enableExtraDataLenCheck", true);
    }

    /**
     * 获取 getFileInfo 对端的 url 验证
     */
    public static boolean enableGetFileInfoUrlCheck() {
        return readBooleanConfig("enableGetFileInfoUrlCheck", true);
    }

    /**
     * 切换 Executor 方案
     */
    public static boolean enableNewExecutor() {
        return readBooleanConfig("enableNewExecutor", true);
    }

    /**
     * appStartup 和 appPause 之间完成录制
     */
    public static boolean enableAppPauseStopRecord() {
        return readBooleanConfig("enableAppPauseStopRecord", true);
    }

    /**
     * 淘集市使用子进程
     */
    public static boolean enableTaojimuSubProcess() {
        // Default off; through readBooleanConfig any configured text other than exactly "false",
        // such as "no", turns it on.
        return readBooleanConfig("enableTaojimuSubProcess", false);
    }

    /**
     * 内置浏览器是否关闭页面重新加载
     */
    public static boolean disableEmbedWebReloadPage() {
        // Default off; any stored value other than exactly "false" disables page reloads.
        return readBooleanConfig("disableEmbedWebReloadPage", false);
    }

    /**
     * WebView url 黑名单
     */
    public static JSONArray getWebViewUrlBlackList() {
        // Never null; a missing list comes back as an empty array.
        return readArrayConfigReturnNoNullArray("webViewUrlBlackList");
    }

    public static JSONArray getPkgPreloadList() {
        return readArrayConfigReturnNoNullArray("pkgPreloadList");
    }

    public static JSONArray getPkgPreloadUrlList() {
        return readArrayConfigReturnNoNullArray("pkgPreloadUrlList");
    }

    /**
     * pri add
     */
    public static boolean enablePriAdd(){
        return readBooleanConfig("enablePriAdd", true);
    }

    /**
     * 模板ID是否可以添加到 getAppInfo 请求中
     */
    public static boolean isTemplateCanAddToAppInfoRequest(String templateId) {
        JSONArray jsonArray = readArrayConfigReturnNoNullArray("isTemplateCanAddToAppInfoRequest");
        JSONArray blackList = readArrayConfigReturnNoNullArray("isTemplateCanAddToAppInfoRequestBlackList");
        // Block list first, then the configured allow list, then one built-in template id that is
        // accepted even without configuration.
        if(blackList.contains(templateId)) {
            return false;
        }
        if(jsonArray.contains(templateId)) {
            return true;
        }
        if("3000000049226621".equals(templateId)) {
            return true;
        }
        return false;
    }

    /**
     * 回源请求不使用 superRequest
     * @return 是否不使用 superRequest
     */
    public static boolean renderPreloadDoNotUseSuperRequest() {
        // Default off; any configured text other than exactly "false" turns it on.
        return readBooleanConfig("renderPreloadDoNotUseSuperRequest", false);
    }

    /**
     * 定位缓存过期逻辑增加开关，默认开启
     */
    public static boolean enableLocationCacheControl(){
        return readBooleanConfig("enableLocationCacheControl", true);
    }

    /**
     * 全局二楼的Url
     */
    public static String getGlobalSecondFloorUrl(){
        // readStringConfig returns the configured or built-in URL, or null if the lookup throws.
        return readStringConfig("globalSecondFloorUrl", "https://market.m.taobao.com/app/tbhome/secondfloor/home?wh_weex=true&wx_navbar_hidden=true&wx_navbar_transparent=true&_wx_statusbar_hidden=true&bgContainerColor=%2300ffffff");
    }

    public static String getGlobalMenuCommentUrl(){
        return readStringConfig("globalMenuCommentUrl", "https://m.duanqu.com?_ariver_appid=3000000002007701&enableKeepAlive=NO&page=pages/experience/experience");
    }

    public static boolean enableGlobalSecondFloor(){
        // Default off; any stored text other than exactly "false" turns it on.
        return readBooleanConfig("enableGlobalSecondFloor", false);
    }

    /**
     * 优化衍生ut日志上报，默认开启
     */
    public static boolean enableNewReportData(){
        return readBooleanConfig("enableNewReportData", true);
    }

    /**
     * 关闭预加载
     * @return
     */
    public static boolean closeWidgetFrameworkPreload(){
        // The key is "closeWidgetAppX2Preload", not the method name; default off under the
        // readBooleanConfig inversion rule.
        return readBooleanConfig("closeWidgetAppX2Preload", false);
    }

    /**
     * 是否开启添加到手机桌面
     * @return
     */
    public static boolean enableAddToDesktop() {
        // Default off; any configured text other than exactly "false" enables adding to the
        // desktop.
        return readBooleanConfig("enableAddToDesktop", false);
    }

    /**
     * 原生店铺页预加载
     */
    public static boolean enableNativeShopUseCommonRenderPreload() {
        return readBooleanConfig("enableNativeShopUseCommonRenderPreload", true);
    }

    public static boolean enableNetworkApiPermissionCallback() {
        return readBooleanConfig("enableNetworkApiPermissionCallback", true);
    }

    /**
     * 二跳预加载优化UA
     */
    public static boolean enableRenderUACache() {
        return readBooleanConfig("enableRenderUACache", true);
    }

    public static boolean enableMultiProcessCodeOpt() {
        return readBooleanConfig("enableMultiProcessCodeOpt", true);
    }

    /**
     * prefetch query 修复
     */
    public static boolean enablePrefetchQueryFix() {
        return readBooleanConfig("enablePrefetchQueryFix", true);
    }

    public static boolean enableRaxWidget() {
        return readBooleanConfig("enableRaxWidget", true);
    }

    /**
     * 全局菜单使用 PRI 实现
     */
    public static boolean enableNewGlobalMenuInPri() {
        return readBooleanConfig("enableNewGlobalMenuInPri", true);
    }

    /**
     * H5 是否可以通过 scheme 启动 Activity
     */
    public static boolean enableWebSchemeToStartActivity(){
        // Default off, so pages may start activities only when the key holds text other than
        // exactly "false".
        return readBooleanConfig("enableWebSchemeToStartActivity",  false);
    }

    /**
     * appInfo 更新时是否预加载店铺插件包
     */
    public static boolean enableShopPluginPKGPreloadByAppInfoUpdate() {
        return readBooleanConfig("enableShopPluginPKGPreloadByAppInfoUpdate", true);
    }

    /**
     *  ALI轻加购弹层开启通过接口检查商品是否已经加购逻辑
     */
    public static boolean enableALIPopWindowCheckFavorStatus() {
        // Default off; any stored value other than exactly "false" turns on the favourite-status
        // check.
        return readBooleanConfig("enableALIPopWindowCheckFavorStatus", false);
    }

    /**
     *  appx2 发生 onVerifyError 后自动删除开关
     */
    public static boolean enableAppX2OnVerifyErrorAutoRemove(){
        return readBooleanConfig("enableAppX2OnVerifyErrorAutoRemove",  true);
    }

    /**
     *  在 open 链接的逻辑中，增加开关，等待 zcache 一定时间，然后再执行 open 逻辑
     */
    public static boolean enableOpenLinkWaitZcache(){
        return readBooleanConfig("enableOpenLinkWaitZcache",  true);
    }

    /**
     * 是否启用新的请求权限逻辑，默认开启
     */
    public static boolean enableNewRequestPermission() {
        return readBooleanConfig("enableNewRequestPermission", true);
    }

    /**
     * 网络请求是否使用 Executor，默认开启
     */
    public static boolean enableRequestUseExecutor() {
        // Default on; any configured text other than exactly "true" turns it off.
        return readBooleanConfig("enableRequestUseExecutor", true);
    }

}
