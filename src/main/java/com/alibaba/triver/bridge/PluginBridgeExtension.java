/*
 * Preloads plugins for the running app on a background thread and reports each plugin's outcome to
 * the page as an event. preloadPluginBatch takes "id@version" strings, resolves each plugin's
 * model through an app updater and hands it to loadPluginByPluginModel. preloadPluginPkgBatch
 * takes pushed records holding Base64 plugin data, checks expiry, the app or template relation and
 * a signature, decodes and saves the model, and feeds the same loader. The loader downloads and
 * installs a plugin only when it is unavailable, blocking on a latch until that ends, then builds
 * the resource package and attaches it to the app's resource context. Every outcome goes through a
 * PreloadPluginBatchCallBack, whose implementations turn it into an event.
 */
package com.alibaba.triver.bridge;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.ResourcePackagePool;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.appinfo.core.PluginInfoCenter;
import com.alibaba.triver.appinfo.utils.AppInfoMonitorUtils;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.utils.TriverSignUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 插件相关的bridge
 */
public class PluginBridgeExtension implements BridgeExtension {
    private static final String TAG = "PluginBridge";

    /**
     * 错误码
     */
    public static final int ERROR_PLUGIN_INFO_REQUEST_ERROR = -1;
    /**
     * The -1 code is also sent for an empty input array and for a failed plugin info update, so it
     * does not by itself tell these cases apart.
     */
    public static final String ERROR_PLUGIN_INFO_REQUEST_ERROR_TEXT = "plugin info request error.";

    public static final int ERROR_PLUGIN_DOWNLOAD = -2;
    public static final String ERROR_PLUGIN_DOWNLOAD_TEXT = "plugin download failed";

    public static final int ERROR_PLUGIN_INSTALL = -3;
    public static final String ERROR_PLUGIN_INSTALL_TEXT = "plugin install failed";

    public static final int ERROR_PLUGIN_LOAD = -4;
    public static final String ERROR_PLUGIN_LOAD_TEXT = "plugin package load failed";

    /**
     * Codes -6 to -13 are used only by preloadPluginPkgBatch; -12 covers every signature problem,
     * and the messages are given inline at each failure site rather than as constants.
     */
    public static final int ERROR_PLUGIN_PRELOAD_EXPIRED = -6;
    public static final int ERROR_UNSUPPORTED_RUNTIME = -7;
    public static final int ERROR_UNKNOWN_RELATION = -8;
    public static final int ERROR_APPID_VERIFY = -9;
    public static final int ERROR_TEMPLATEID_VERIFY = -10;
    public static final int ERROR_EMPTY_PLUGIN_DATA = -11;
    public static final int ERROR_SIGN_VERIFY = -12;
    public static final int ERROR_PLUGIN_PARSE = -13;

    /**
     * preload plugin by appid and version, for request
     */
    @ActionFilter
    public void preloadPluginBatch(
            @BindingApiContext final ApiContext apiContext,
            @BindingNode(App.class) final App app,
            @BindingCallback final BridgeCallback callback,
            @BindingParam("pluginInfos") final JSONArray pluginInfos) {
        // indicate plugins to load
        if (pluginInfos == null || pluginInfos.size() == 0) {
            // An absent or empty array is rejected at once through the bridge callback; once
            // plugins are queued, outcomes arrive only as preloadPluginBatchCallBack events and
            // the bridge callback is not answered.
            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_PLUGIN_INFO_REQUEST_ERROR,
                    "No plugin info"));
            return;
        }
        // The app model is read once here, on the calling thread, and shared by every plugin load
        // below.
        final AppModel appModel = app.getData(AppModel.class);
        // One start time is taken for the whole batch, so every plugin load and event for this
        // call carries the same value.
        final long startTime = System.currentTimeMillis();
        // to load plugin list, get versions for plugins from pluginInfos
        final Set<Pair<String, String>> pluginSet = getPluginSet(pluginInfos);
        // Entries that do not parse are dropped by getPluginSet; if none survive, the else branch
        // sends the same error as for empty input.
        if (pluginSet.size() != 0) {

            // Each outcome becomes a preloadPluginBatchCallBack event whose data holds the plugin
            // id, plus errorId and errorMessage on failure; the start time is not put into the
            // event.
            final PreloadPluginBatchCallBack callBack = new PreloadPluginBatchCallBack() {
                @Override
                public void onPluginLoadSuccess(String pluginId, long startTime) {
                    JSONObject pluginDetailObj = new JSONObject();
                    pluginDetailObj.put("pluginId", pluginId);
                    JSONObject responseObj = new JSONObject();
                    responseObj.put("data", pluginDetailObj);
                    apiContext.sendEvent("preloadPluginBatchCallBack",
                            responseObj, null);
                }

                @Override
                public void onPluginLoadFailed(String pluginId, long startTime, int errorId, String errorMessage) {
                    JSONObject pluginDetailObj = new JSONObject();
                    pluginDetailObj.put("pluginId", pluginId);
                    pluginDetailObj.put("errorId", errorId);
                    pluginDetailObj.put("errorMessage", errorMessage);
                    JSONObject responseObj = new JSONObject();
                    responseObj.put("data", pluginDetailObj);
                    apiContext.sendEvent("preloadPluginBatchCallBack",
                            responseObj, null);
                }
            };

            // download,load,...。。。
            Runnable loadPlugins = new Runnable() {
                @Override
                public void run() {
                    // One updater serves the whole batch; updatePlugin is called once per pair in
                    // HashSet iteration order, so the order of the request array is not kept.
                    IAppUpdater updater = AppUpdaterFactory.createUpdater(app.getAppId(), app.getStartParams());
                    for (final Pair<String, String> pluginIdVersion : pluginSet) {
                        final String pluginId = pluginIdVersion.first;
                        final String pluginVersion = pluginIdVersion.second;
                        UpdatePluginParam pluginParam = new UpdatePluginParam(app.getAppId(), pluginId);
                        pluginParam.setApp(app);
                        // The requested version goes into the update request and, on success, back
                        // onto the returned model, so the loaded model records the version the
                        // caller asked for.
                        pluginParam.setRequiredVersion(pluginVersion);
                        pluginParam.setApiContext(apiContext);
                        updater.updatePlugin(pluginParam, new UpdatePluginCallback() {
                            @Override
                            public void onSuccess(final PluginModel pluginModel) {
                                //load plugin one by one
                                pluginModel.setRequireVersion(pluginVersion);

                                // From here on the reported id is the one on the returned model,
                                // while update failures report the id parsed from the request
                                // string.
                                PluginBridgeExtension.this.loadPluginByPluginModel(
                                        appModel, pluginModel.getAppId(), pluginModel, app,
                                        startTime, callBack);
                            }

                            // A failed update is reported as a plugin info request error for that
                            // plugin; the other plugins in the set are still attempted.
                            @Override
                            public void onError(UpdateAppException e) {
                                // send fail msg
                                sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                        ERROR_PLUGIN_INFO_REQUEST_ERROR, ERROR_PLUGIN_INFO_REQUEST_ERROR_TEXT,
                                        callBack);
                            }
                        });
                    }
                }
            };

            // exec in background thread
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            // Loading blocks on downloads, so it runs off the calling thread: on the network
            // executor when one is registered, otherwise on a new thread per call.
            if (executorService != null) {
                Executor executor = executorService.getExecutor(ExecutorType.NETWORK);
                executor.execute(loadPlugins);
            } else {
                Thread t = new Thread(loadPlugins);
                t.start();
            }
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_PLUGIN_INFO_REQUEST_ERROR, "No plugin info"));
        }
    }


    /**
     * parse "pluginId@version" entries into (pluginId, version) pairs
     */
    private Set<Pair<String, String>> getPluginSet(JSONArray array) {
        Set<Pair<String, String>> plugins = new HashSet<>();
        for (Object pluginIdVersionData : array) {
            if (pluginIdVersionData instanceof String) {
                String pluginIdVersion = (String) pluginIdVersionData;
                String[] split = pluginIdVersion.split("@");
                if (split.length == 2) {
                    String pluginId = split[0];
                    String pluginVersion = split[1];
                    plugins.add(new Pair<>(pluginId, pluginVersion));
                }
            }
        }
        return plugins;
    }


    /**
     * load plugin one by one
     */
    private void loadPluginByPluginModel(final AppModel appModel,
                                         final String pluginId,
                                         final PluginModel pluginModel,
                                         final App app, final long startTime,
                                         final PreloadPluginBatchCallBack callBack) {
        // Every outcome below, success or failure, reaches callBack only through the two send
        // helpers.
        final RVPluginResourceManager pluginResourceManager =
                RVProxy.get(RVPluginResourceManager.class);
        if (pluginModel == null) {
            sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                    ERROR_PLUGIN_LOAD, "插件信息为空",
                    callBack);
            return;
        }
        RVLogger.e("PluginBridgeExtension", Thread.currentThread().getId() + " get pluginModel : " + pluginModel.getAppId());
        // A plugin not yet available locally is downloaded, then installed, then loaded, and the
        // worker thread waits on a one-count latch until install succeeds or a step fails; this
        // keeps the caller's loop handling plugins one after another.
        if (!pluginResourceManager.isAvailable(appModel, Collections.singletonList(pluginModel))) {
            // download, and set onSuccess，wait for synchronization
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            pluginResourceManager.downloadPlugins(appModel, Collections.singletonList(pluginModel),
                    new PluginDownloadCallback() {
                        @Override
                        public void onSuccess() {
                            RVLogger.e("PluginBridgeExtension", Thread.currentThread().getId() + " download success : " + pluginModel.getAppId());
                            pluginResourceManager.installPlugins(appModel,
                                    Collections.singletonList(pluginModel), new PluginInstallCallback() {
                                        // The package is loaded inside the install callback,
                                        // before the latch is released, so the loop does not move
                                        // on until this plugin is attached or reported as failed.
                                        @Override
                                        public void onSuccess(List<Pair<PluginModel, String>> installedPlugins) {
                                            // install success，load plugins
                                            if (PluginBridgeExtension.this.loadPluginPackage(appModel,
                                                    pluginModel, app)) {
                                                RVLogger.e("PluginBridgeExtension", Thread.currentThread().getId()
                                                        + " install success pluginModel : "
                                                        + pluginModel.getAppId());
                                                sendPreloadPluginBatchCallBackSuccessMessage(
                                                        pluginId, startTime, callBack);
                                            } else {
                                                sendPreloadPluginBatchCallBackFailedMessage(
                                                        pluginId, startTime, ERROR_PLUGIN_LOAD,
                                                        ERROR_PLUGIN_LOAD_TEXT, callBack);
                                            }
                                            // The latch is counted down on each of the three
                                            // terminal paths: install success (whatever the load
                                            // result), install failure and download failure.
                                            countDownLatch.countDown();
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String errorMessage) {
                                            sendPreloadPluginBatchCallBackFailedMessage(pluginId,
                                                    startTime, ERROR_PLUGIN_INSTALL,
                                                    ERROR_PLUGIN_INSTALL_TEXT, callBack);
                                            countDownLatch.countDown();
                                        }

                                        // Per-plugin failures are not reported here and do not
                                        // release the latch; only the whole-request onFailed
                                        // callbacks do.
                                        @Override
                                        public void onSingleFailed(PluginModel installedPlugin,
                                                                   int errorCode, String errorMessage) {

                                        }
                                    });
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            sendPreloadPluginBatchCallBackFailedMessage(pluginId,
                                    startTime, ERROR_PLUGIN_DOWNLOAD, ERROR_PLUGIN_DOWNLOAD_TEXT,
                                    callBack);
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onSingleFailed(PluginModel resource, int errorCode, String errorMessage) {

                        }
                    });
            try {
                // await has no timeout, so this thread stays blocked until a callback above counts
                // down; an interrupt only prints the trace and the method returns.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // available, continue to load package
            if (loadPluginPackage(appModel, pluginModel, app)) {
                // An already available plugin skips download and install and goes straight to
                // package creation, with no latch.
                sendPreloadPluginBatchCallBackSuccessMessage(pluginId, startTime, callBack);
            } else {
                sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                        ERROR_PLUGIN_LOAD, ERROR_PLUGIN_LOAD_TEXT, callBack);
            }
        }
    }

    /**
     * create the plugin package and attach it to the app's resource context
     *
     * @return whether the package was created and attached
     */
    private boolean loadPluginPackage(AppModel appModel,
                                      PluginModel pluginModel,
                                      App app) {
        // Starts false so that a null package from the query point is reported as a load failure.
        boolean loadSuccess = false;

        // The context is keyed by the host app id, not the plugin id, so every plugin loaded for
        // this app attaches to the same context.
        ResourceContext resourceContext =
                ResourceContextManager.getInstance().get(app.getAppId());

        // The query point is created for this app's node, so package creation uses the
        // implementation registered for this app.
        PackageQueryPoint tinyAppPackageQueryPoint =
                ExtensionPoint.as(PackageQueryPoint.class).node(app).create();

        ResourcePackage pluginResourcePackage = tinyAppPackageQueryPoint
                .createPluginPackage(appModel, pluginModel, resourceContext);

        if (pluginResourcePackage != null) {
            // The package goes into the shared pool first, since the context is then given only
            // the plugin's app id rather than the package object.
            ResourcePackagePool.getInstance().attach(pluginResourcePackage);
            String pluginAppId = pluginModel.getAppId();
            // attach to the resource context
            resourceContext.attachResourcePackage(pluginAppId);
            loadSuccess = true;
        }
        return loadSuccess;
    }

    /**
     * notify the callback that the plugin was loaded
     */
    private void sendPreloadPluginBatchCallBackSuccessMessage(String pluginId, long startTime, PreloadPluginBatchCallBack callBack) {
        // A null callBack makes this helper and the failure helper below do nothing.
        if (callBack != null) {
            callBack.onPluginLoadSuccess(pluginId, startTime);
        }
    }

    private void sendPreloadPluginBatchCallBackFailedMessage(String pluginId, long startTime, int errorId, String errorMessage, PreloadPluginBatchCallBack callBack) {
        if (callBack != null) {
            callBack.onPluginLoadFailed(pluginId, startTime, errorId, errorMessage);
        }
    }

    /**
     * preload plugin pkg by plugin data，for push
     */
    @ActionFilter
    public void preloadPluginPkgBatch(
            @BindingApiContext final ApiContext apiContext,
            @BindingNode(App.class) final App app,
            @BindingCallback final BridgeCallback callback,
            @BindingParam("pluginPkgInfos") final JSONArray pluginPkgInfos) {
        // indicate plugins to load
        if (pluginPkgInfos == null || pluginPkgInfos.size() == 0) {
            // Checks run in order: non-empty input, a running app, and a non-empty app id; each
            // failure answers the bridge callback once and returns before any background work
            // starts.
            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_PLUGIN_INFO_REQUEST_ERROR,
                    "No plugin info"));
            return;
        }

        if (app == null) {
            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_UNSUPPORTED_RUNTIME,
                    "Your app is not running!"));
            return;
        }
        final String appId = app.getAppId();

        // tinyapp id can not be null, must be run by tinyapp runtime
        if (TextUtils.isEmpty(appId)) {
            callback.sendBridgeResponse(BridgeResponse.newError(ERROR_UNSUPPORTED_RUNTIME,
                    "Your app is not running？"));
            return;
        }

        // Besides a preloadPluginPkgBatchCallBack event with success true or false, plus errorId
        // and errorMessage on failure, each outcome is committed to the monitor with its start
        // time; the error id is sent there as a string.
        final PreloadPluginBatchCallBack callBack = new PreloadPluginBatchCallBack() {
            @Override
            public void onPluginLoadSuccess(String pluginId, long startTime) {
                JSONObject pluginDetailObj = new JSONObject();
                pluginDetailObj.put("pluginId", pluginId);
                pluginDetailObj.put("success", true);
                JSONObject responseObj = new JSONObject();
                responseObj.put("data", pluginDetailObj);
                apiContext.sendEvent("preloadPluginPkgBatchCallBack",
                        responseObj, null);
                AppInfoMonitorUtils.commitPluginSignCheckSuccess(appId, pluginId, startTime);
            }

            @Override
            public void onPluginLoadFailed(String pluginId, long startTime, int errorId, String errorMessage) {
                JSONObject pluginDetailObj = new JSONObject();
                pluginDetailObj.put("pluginId", pluginId);
                pluginDetailObj.put("success", false);
                pluginDetailObj.put("errorId", errorId);
                pluginDetailObj.put("errorMessage", errorMessage);
                JSONObject responseObj = new JSONObject();
                responseObj.put("data", pluginDetailObj);
                apiContext.sendEvent("preloadPluginPkgBatchCallBack",
                        responseObj, null);
                AppInfoMonitorUtils.commitPluginSignCheckError(appId, pluginId, startTime, errorId + "", errorMessage);
            }
        };

        // download,load,...。。。
        Runnable loadPlugins = new Runnable() {
            @Override
            public void run() {
                // pluginId, realTemplateId and appModel are declared outside the loop, so a value
                // set for one entry carries over to later entries unless reassigned; appModel is
                // assigned only in the template branch.
                String pluginId = "undefine";
                String realTemplateId = "undefine";
                AppModel appModel = null;
                for (Object pluginPkgData : pluginPkgInfos) {

                    // Each entry gets its own start time, unlike preloadPluginBatch, so each
                    // monitor record and event times one plugin.
                    long startTime = System.currentTimeMillis();

                    // A non-object entry is reported under the id "undefine" with code -1, and the
                    // loop moves on to the next entry.
                    if (!(pluginPkgData instanceof JSONObject)) {
                        //callback
                        PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage("undefine", startTime,
                                -1, "本地化插件信息异常", callBack);
                        continue;
                    }
                    // verify
                    JSONObject pluginPkgInfo = (JSONObject) pluginPkgData;
                    // The reported plugin id comes from the record's appId field.
                    pluginId = pluginPkgInfo.getString("appId");


                    String pluginData = pluginPkgInfo.getString("pluginData");
                    // An absent or empty pluginData fails with the empty-data code before any
                    // other check.
                    if (TextUtils.isEmpty(pluginData)) {
                        RVLogger.e(TAG, "plugin " + pluginId + " 插件信息为空"
                                + pluginPkgInfo.toJSONString());
                        PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                ERROR_EMPTY_PLUGIN_DATA, "插件信息为空", callBack);
                        continue;
                    }

                    // validTime is compared with the current time in milliseconds; a missing field
                    // reads as 0 and so counts as expired.
                    long expireTime = pluginPkgInfo.getLongValue("validTime");
                    if (expireTime < System.currentTimeMillis()) {
                        RVLogger.e(TAG, "plugin " + pluginId + " 插件信息已过期:"
                                + pluginPkgInfo.toJSONString());
                        PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                ERROR_PLUGIN_PRELOAD_EXPIRED, "插件信息已过期", callBack);
                        continue;
                    }

                    // The record must be bound to this app: relationType "app" needs relationId
                    // equal to the running app id, "template" needs it equal to the app model's
                    // template id, and any other type, including a missing one, is rejected.
                    String relationType = pluginPkgInfo.getString("relationType");
                    String relationId = pluginPkgInfo.getString("relationId");
                    if ("app".equals(relationType)) {
                        if (!TextUtils.equals(appId, relationId)) {
                            RVLogger.e(TAG, "plugin " + pluginId + " relationId is " + relationId);
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_APPID_VERIFY, "appId校验失败", callBack);
                            continue;
                        }
                    } else if ("template".equals(relationType)) {
                        // If the app model, its info model or its template config is missing,
                        // realTemplateId is not updated and keeps the value from an earlier entry,
                        // or "undefine" for the first.
                        appModel = app.getData(AppModel.class);
                        if (appModel != null && appModel.getAppInfoModel() != null
                                && appModel.getAppInfoModel().getTemplateConfig() != null) {
                            realTemplateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                        }

                        if (!TextUtils.equals(realTemplateId, relationId)) {
                            RVLogger.e(TAG, "plugin " + pluginId + " relationId is " + relationId);
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_TEMPLATEID_VERIFY, "templateId校验失败", callBack);
                            continue;
                        }
                    } else {
                        RVLogger.e(TAG, "plugin " + pluginId + " relationType is " + relationType);
                        PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                ERROR_UNKNOWN_RELATION, "未知的relationType", callBack);
                        continue;
                    }

                    // sign
                    boolean skipSign = skipPluginSign();
                    // The config is read again for every entry; when checking, the record needs
                    // signMap, its triver object, signMethod "aes128" and a non-empty sign, and
                    // each missing piece fails with the same sign-verify code.
                    if (!skipSign) {
                        JSONObject signMapObj = pluginPkgInfo.getJSONObject("signMap");
                        if (signMapObj == null) {
                            RVLogger.e(TAG, "plugin " + pluginId + " 未找到签名信息");
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_SIGN_VERIFY, "未找到签名信息", callBack);
                            continue;
                        }

                        JSONObject triverSignObj = signMapObj.getJSONObject("triver");
                        if (triverSignObj == null) {
                            RVLogger.e(TAG, "plugin " + pluginId + " 未找到签名信息");
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_SIGN_VERIFY, "未找到签名信息", callBack);
                            continue;
                        }

                        String signMethod = triverSignObj.getString("signMethod");
                        if (!"aes128".equals(signMethod)) {
                            RVLogger.e(TAG, "plugin " + pluginId + " 不能识别的签名类型");
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_SIGN_VERIFY, "不能识别的签名类型", callBack);
                            continue;
                        }

                        String sign = triverSignObj.getString("sign");
                        if (TextUtils.isEmpty(sign)) {
                            RVLogger.e(TAG, "plugin " + pluginId + " 未找到签名信息");
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_SIGN_VERIFY, "未找到签名信息", callBack);
                            continue;
                        }

                        // The expected signature covers every other field of the record: signMap
                        // is dropped from the keys, the rest are ordered by sortString and
                        // formatted as "key=value" strings such as "relationType=app", and
                        // generateSignStr turns that list into the string compared with sign.
                        Set<String> keys = pluginPkgInfo.keySet();
                        keys.remove("signMap");
                        List<String> sortKeys = TriverSignUtils.sortString(keys);
                        List<String> keyValues = new ArrayList<>();
                        for (String key:sortKeys) {
                            keyValues.add(key+"="+pluginPkgInfo.get(key));
                        }

                        String calSign = TriverSignUtils.generateSignStr(keyValues);
                        // The comparison is exact, so any difference, including letter case, fails
                        // the record with the sign-verify code.
                        if (!TextUtils.equals(sign, calSign)) {
                            RVLogger.e(TAG, "plugin " + pluginId + " 签名校验失败");
                            PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                    ERROR_SIGN_VERIFY, "签名校验失败", callBack);
                            continue;
                        }
                    } else {
                        RVLogger.d(TAG, "plugin " + pluginId + " skip sign checking!");
                    }


                    PluginModel pluginModel = null;
                    try {
                        // pluginData is decoded as Base64 with the NO_WRAP flag, then read as
                        // UTF-8 JSON into a PluginModel; an empty decode result or any exception
                        // leaves pluginModel null, which is reported below as a parse failure.
                        byte[] data = Base64.decode(pluginData, Base64.NO_WRAP);
                        if (data != null && data.length > 0) {
                            String pluginDataJson = new String(data,"utf-8");
                            pluginModel = JSON.parseObject(pluginDataJson, PluginModel.class);
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "plugin "  + pluginId + " 插件对象解析失败");
                    }

                    if (pluginModel == null) {
                        PluginBridgeExtension.this.sendPreloadPluginBatchCallBackFailedMessage(pluginId, startTime,
                                ERROR_PLUGIN_PARSE, "插件信息解析失败", callBack);
                    } else {
                        // A parsed model is saved to PluginInfoCenter before loading, so it is
                        // stored even when the load that follows fails.
                        PluginInfoCenter.savePluginInfo(pluginModel);
                        // appModel is passed as it stands; it holds a value only when this or an
                        // earlier entry took the template branch.
                        PluginBridgeExtension.this.loadPluginByPluginModel(appModel, pluginId, pluginModel, app, startTime, callBack);
                    }
                }

            }
        };

        // exec in background thread
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        // As in preloadPluginBatch, the batch runs on the network executor or a new thread, and
        // from this point the bridge callback is not answered.
        if (executorService != null) {
            Executor executor = executorService.getExecutor(ExecutorType.NETWORK);
            executor.execute(loadPlugins);
        } else {
            Thread t = new Thread(loadPlugins);
            t.start();
        }

    }

    /**
     * Reads skipPluginSign from the common config group; only the exact string "true" returns
     * true, while a missing group, a missing or empty value, or other text such as "TRUE" keeps
     * signature checking on.
     */
    public static boolean skipPluginSign() {
        boolean skipSign = false;

        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> skipSignConfig = proxy.getConfigsByGroup("triver_common_config");
        if (skipSignConfig != null) {
            String skipSignConfigValue = skipSignConfig.get("skipPluginSign");
            if (!TextUtils.isEmpty(skipSignConfigValue)) {
                skipSign = "true".equals(skipSignConfigValue);
            }
        }
        return skipSign;
    }


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        // No permission object is supplied for these actions.
        return null;
    }

    /**
     * Receives one call per plugin outcome with the start time of that plugin or batch; the
     * actions in this class supply implementations that turn each call into a page event.
     */
    public interface PreloadPluginBatchCallBack {
        void onPluginLoadSuccess(String pluginId, long startTime);

        void onPluginLoadFailed(String pluginId, long startTime, int errorId, String errorMessage);
    }
}
