/*
 * Streams runtime diagnostics of one target app to a remote debug server over a websocket.
 * enableIdeDebugInfo switches the channel on for a target id and loads the blacklist; startConnect
 * then builds a fresh HandlerThread, and every socket write, including heartbeats, runs on that
 * one thread. Each public send method checks the enabled and paused flags and wraps its payload as
 * {type, data}; sendEvent wraps it again with a messageId, and sendEventInner writes it or caches
 * it until the socket opens. A close or error from the current client, or disableIdeDebugInfo,
 * ends the session through release.
 */
package com.alibaba.triver.kit.api.idePanel;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.ErrReportBean;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IPerfToolSocketEventProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alipay.android.phone.mobilesdk.socketcraft.api.DefaultWebSocketClient;
import com.alipay.android.phone.mobilesdk.socketcraft.api.WebSocketCallback;

import java.io.Serializable;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class IDEPanelUtils {
    private static final String TAG = "IDEPanel";
    private static final String APP_GLOBAL = "APP_GLOBAL";

    //每30s发送个心跳，避免不必要的空闲断链
    private static final long WS_HEARTBEAT_INTERVAL = 30 * 1000;
    /**
     * Read without locks by every sender; only the synchronized enable and disable methods change
     * it.
     */
    private static volatile boolean ENABLE_IDE_DEBUG_INFO = false;
    /**
     * Pause silences only the public send* methods; heartbeats, the public sendEvent and cached
     * messages keep flowing.
     */
    private static volatile boolean IS_DEBUG_TOOL_PAUSED = false;
    /**
     * Message ids shared by heartbeats and wrapped events; release resets it to 0, so ids restart
     * with each connection.
     */
    private static final AtomicInteger countId = new AtomicInteger();
    /**
     * Incremented on each startConnect, so callbacks of an earlier client can tell they are stale.
     */
    private static final AtomicInteger connectGen = new AtomicInteger();

    /**
     * Replaced as a whole by initBlackList on each enable; volatile so senders on other threads
     * see the latest one.
     */
    private static volatile BlackListConfig blackListConfig;
    /**
     * Handler and thread exist only between prepare and release; senders copy the handler to a
     * local first because release can null the field at any time.
     */
    private static Handler handler;
    private static HandlerThread handlerThread;
    private static DefaultWebSocketClient client;
    private static volatile String curTargetAppId;
    /**
     * Holds fully wrapped JSON strings written before the socket opened; drained on open, emptied
     * by release.
     */
    private static Queue<String> msgCache = new ConcurrentLinkedQueue<>();
    /**
     * Does nothing until enableIdeDebugInfo has run, or when wsId is empty. Each call bumps
     * connectGen, lets prepare drop any previous thread, client and cache, then connects on the
     * new thread to the configured base URL with wsId appended.
     */
    public synchronized static void startConnect(final String wsId) {
        if (!ENABLE_IDE_DEBUG_INFO) {
            return;
        }
        if (TextUtils.isEmpty(wsId)) {
            return;
        }
        final int gen = connectGen.incrementAndGet();
        prepare();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // An already open client is kept, so this task never replaces a live socket.
                    if (isAvailable()) {
                        return;
                    }
                    String url = TROrangeController.perfDebugSocketUrl() + wsId;
                    // Callbacks capture gen so close and error from an earlier client are ignored.
                    // Example: the first call gets gen 1, a second makes connectGen 2; when the
                    // first client reports close, 1 != 2 and the new session stays enabled.
                    client = new DefaultWebSocketClient(
                            new URI(url),
                            null, new WebSocketCallback() {
                        @Override
                        public void onSocketOpen() {
                            RVLogger.d(TAG, "onSocketOpen");
                            // 通知 IDE 调试：websocket 已经建立连接
                            TRiverUtils.toastInDebugAndRelease("链接IDE调试服务器成功");
                            JSONObject object = new JSONObject();
                            object.put("type", "ClientConnected");
                            // Posted through the handler, so ClientConnected is queued ahead of
                            // the cached messages posted below.
                            sendEvent(object);
                            if (handler != null) {
                                //连上后开启心跳
                                handler.postDelayed(new HeartBeatRunnable(), WS_HEARTBEAT_INTERVAL);
                            }

                            // Each cached message is posted back to the handler thread unchanged;
                            // if the socket closes meanwhile the loop stops and the rest stay
                            // cached.
                            while (msgCache != null && msgCache.size() > 0) {
                                if (client == null || !client.isOpen()) {
                                    break;
                                }
                                sendEvent(msgCache.poll());
                            }
                        }

                        @Override
                        public void onSocketClose() {
                            RVLogger.d(TAG, "onSocketClose");
                            if (gen != connectGen.get()) {
                                return;
                            }
                            // Ends the whole session for the current target, releasing thread and
                            // client; a new enable and startConnect are needed to resume.
                            disableIdeDebugInfo(curTargetAppId);
                        }

                        @Override
                        public void onSocketMessage(ByteBuffer message) {
                            RVLogger.d(TAG, "onSocketMessageByteBuffer");
                        }

                        // Only JSON shaped {data:{type:...}} is acted on: the two known types go
                        // to IPerfToolSocketEventProxy when one is registered; anything else is
                        // only logged.
                        @Override
                        public void onSocketMessage(String message) {
                            RVLogger.d(TAG, "onSocketMessage : " + message);
                            if (TextUtils.isEmpty(message)) return;
                            try {
                                JSONObject msg = JSON.parseObject(message);
                                if (msg == null) return;
                                JSONObject data = msg.getJSONObject("data");
                                if (data == null || data.getString("type") == null) return;
                                String type = data.getString("type");
                                IPerfToolSocketEventProxy proxy = RVProxy.get(IPerfToolSocketEventProxy.class);
                                if (proxy != null) {
                                    if ("commitAppLaunchStat".equals(type)) {
                                        //commitAppLaunchStat 埋点
                                        proxy.onCommitAppLaunchStat();
                                    } else if ("clearUcHttpCache".equals(type)) {
                                        proxy.onClearUcHttpCache();
                                    }
                                }
                            } catch (Throwable e) {
                                RVLogger.e(TAG, e);
                            }
                        }

                        @Override
                        public void onSocketError(String message) {
                            RVLogger.e(TAG, "onSocketError : " + message);
                            if (gen != connectGen.get()) {
                                return;
                            }
                            // 提示 IDE 调试：websocket 链接异常
                            TRiverUtils.toastInDebugAndRelease("链接IDE调试服务器出错 ：" + message);
                            disableIdeDebugInfo(curTargetAppId);
                        }
                    });
                    // 提示 IDE 调试：正在链接 websocket
                    TRiverUtils.toastInDebugAndRelease("开始链接IDE调试服务器");
                    client.connectWithSSL();

                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }
            }
        });

    }

    /**
     * Runs on the handler thread via HeartBeatRunnable; written raw without the send envelope, and
     * skipped, not cached, while the socket is closed.
     */
    private static void sendHeartBeat() {
        if (!isAvailable()) return;
        JSONObject heartBeatObj = new JSONObject();
        heartBeatObj.put("messageId", countId.getAndIncrement());
        heartBeatObj.put("type", "heartbeat");
        sendEventInner(heartBeatObj.toJSONString());
    }


    /**
     * Reposts itself each interval on the handler thread until release clears the queue and nulls
     * the handler; removeCallbacks(this) first ensures this instance is never queued twice.
     */
    private static class HeartBeatRunnable implements Runnable{

        @Override
        public void run() {
            if (handler != null) {
                try {
                    handler.removeCallbacks(this);
                    sendHeartBeat();
                    handler.postDelayed(this, WS_HEARTBEAT_INTERVAL);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }


    /**
     * Runs on the handler thread. Writes when open; while enabled with no open client the message
     * is cached for the open callback; when disabled it is dropped.
     */
    private static void sendEventInner(String msg) {
        if (msg == null) return;
        try {
            if (isAvailable()) {
                client.send(msg);
            } else {
                if (ENABLE_IDE_DEBUG_INFO && (client == null || !client.isOpen())) {
                    //没有链接上，并且没有连接成功时，先缓存，等待重连上再发
                    msgCache.offer(msg);
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * The time is taken when the stage is reported, not when the handler thread later sends it.
     */
    public static void sendStageEvent(String stage, String info) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        try {
            long currentTime = System.currentTimeMillis();
            JSONObject object = new JSONObject();
            object.put("stage", stage);
            object.put("info", info);
            object.put("time", currentTime);
            // Final frame: {messageId:n, type:"send", data:{type:"stageInfo", data:{stage, info,
            // time}}}.
            sendEvent(getWrapObjectByType("stageInfo", object));
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    public static void sendStarterMonitorData(String monitorJson) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        try {
            sendEvent(getWrapObjectByType("startUpModel", JSONObject.parseObject(monitorJson)));
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    public static void sendPageMonitorData(String monitorJson, String url, long pageStartCost) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        try {
            JSONObject pageStartModel = JSONObject.parseObject(monitorJson);
            pageStartModel.put("pageUrl", url);
            // Zero or negative costs are omitted.
            if (pageStartCost > 0) {
                pageStartModel.put("pageStartCost", pageStartCost);
            }
            sendEvent(getWrapObjectByType("pageStartModel", pageStartModel));
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }


    private static JSONObject getWrapObjectByType(String type, JSONObject object) {
        JSONObject wrapObj = new JSONObject();
        wrapObj.put("data", object);
        wrapObj.put("type", type);
        return wrapObj;
    }

    public static void sendApiTimeCost(String api, long time, JSONObject param, JSONObject data, boolean isSync, long startTime, long endTime, String phase) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        // The blacklist matches a derived name: internalAPI with a method param becomes
        // internalAPI.<method>, else render-phase calls become render.<api>. Example: internalAPI
        // with method getX gives internalAPI.getX; request in phase render gives render.request.
        // The raw api is still what gets reported.
        if (blackListConfig != null && blackListConfig.jsapi != null && blackListConfig.jsapi.size() > 0) {
            String apiName = api;
            if ("internalAPI".equals(api) && param != null && param.containsKey("method")) {
                apiName += "." + param.getString("method");
            } else if ("render".equals(phase)){
                apiName = "render." + api;
            }
            if (blackListConfig.jsapi.contains(apiName)) return;
        }
        JSONObject apiInfo = new JSONObject();
        apiInfo.put("apiName", api);
        apiInfo.put("timeCost", time);
        apiInfo.put("isSync", isSync);
        apiInfo.put("param", param);
        apiInfo.put("retData", data);
        apiInfo.put("startTime", startTime);
        apiInfo.put("endTime", endTime);
        apiInfo.put("source", phase);
        sendEvent(getWrapObjectByType("Api", apiInfo));
    }

    public static void sendPerfInfo(JSONObject object) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        if (object == null) return;
        sendEvent(getWrapObjectByType("Perf", object));
    }

    public static void sendError(ErrReportBean bean) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        if (bean == null) return;
        if (!("RV_JSAPI_RESULT_ERROR".equals(bean.errorType) || "RV_JSFRAMEWORK_ERROR".equals(bean.errorType))) {
            return;//Error 面板只接收以上两种 Error
        }
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        data.put("errorType", bean.errorType);
        // Missing code or detail become empty strings, so both keys are always present.
        data.put("errorCode", bean.errorAggregationCode == null ? "" : bean.errorAggregationCode);
        data.put("errorMsg", bean.errorDetail == null ? "" : bean.errorDetail);
        data.put("timeStamp", now);
        // From commonDatas only non-empty appId, pluginId and url are kept, stored as a JSON
        // string rather than a nested object; a parse failure drops commonInfo but the error is
        // still sent.
        if (bean.args != null && bean.args.size() > 0) {
            try {
                if (!TextUtils.isEmpty(bean.args.get("commonDatas"))) {
                    JSONObject commonDatas = JSON.parseObject(bean.args.get("commonDatas"));
                    if (commonDatas != null) {
                        JSONObject commonInfo = new JSONObject();
                        String appId = commonDatas.getString("appId");
                        String pluginId = commonDatas.getString("pluginId");
                        String url = commonDatas.getString("url");
                        if (!TextUtils.isEmpty(appId)) {
                            commonInfo.put("appId", appId);
                        }
                        if (!TextUtils.isEmpty(pluginId)) {
                            commonInfo.put("pluginId", pluginId);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            commonInfo.put("url", url);
                        }
                        data.put("commonInfo", commonInfo.toJSONString());
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
            if (!TextUtils.isEmpty(bean.args.get("extDatas"))) {
                data.put("extraInfo", bean.args.get("extDatas"));
            }
        }
        sendEvent(getWrapObjectByType("Error", data));
    }

    public static void sendResourceData(String url, int statusCode, long startTime, long endTime, long size) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        if (TextUtils.isEmpty(url)) return;
        // Entries are URL prefixes; any prefix match drops the report.
        if (blackListConfig != null && blackListConfig.resource != null && blackListConfig.resource.size() > 0) {
            for (String prefix : blackListConfig.resource) {
                if (url.startsWith(prefix)) return;
            }
        }
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("statusCode", statusCode);
        data.put("requestTime", startTime);
        data.put("responseTime", endTime);
        // Example: startTime 1000 and endTime 1250 give timeCost 250, in the caller's unit.
        data.put("timeCost", endTime - startTime);
        data.put("dataSize", size);
        sendEvent(getWrapObjectByType("Resource", data));
    }

    public static void sendSystemInfo(String appName, String appxVersion) {
        if (!ENABLE_IDE_DEBUG_INFO || IS_DEBUG_TOOL_PAUSED) return;
        JSONObject data = new JSONObject();
        data.put("deviceModel", Build.BRAND + " " + Build.MODEL);
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("clientVersion", RVKernelUtils.getClientVersion());
        data.put("appxVersion", appxVersion);
        data.put("appName", appName);
        data.put("platform", "Android");
        sendEvent(getWrapObjectByType("SystemInfo", data));
    }

    /**
     * True only for the exact id given to the last enable; after the no-argument overload that id
     * is APP_GLOBAL, which a real app id does not equal.
     */
    public static boolean isAppPerfDebugEnabled(String appId) {
        if (!ENABLE_IDE_DEBUG_INFO) return false;
        return !TextUtils.isEmpty(appId) && appId.equals(curTargetAppId);
    }

    /**
     * Not gated by the enabled or paused flags here, but dropped while no handler exists, before
     * startConnect or after release. Ids are assigned on the handler thread, so they follow
     * posting order.
     */
    public static void sendEvent(final JSONObject info) {
        if (info == null) return;
        Handler currentHandler = handler;
        if (currentHandler == null) return;
        currentHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject wrapObject = new JSONObject();
                wrapObject.put("messageId", countId.getAndIncrement());
                wrapObject.put("type", "send");
                wrapObject.put("data", info);
                sendEventInner(wrapObject.toJSONString());
            }
        });

    }

    /**
     * For strings already wrapped, such as cached messages, so no second envelope or new id is
     * added.
     */
    private static void sendEvent(final String msg) {
        if (TextUtils.isEmpty(msg)) return;
        Handler currentHandler = handler;
        if (currentHandler == null) return;
        currentHandler.post(new Runnable() {
            @Override
            public void run() {
                sendEventInner(msg);
            }
        });

    }

    /**
     * Available means enabled, a client exists and it reports open; any exception counts as
     * unavailable.
     */
    private static boolean isAvailable() {
        try {
            if (!ENABLE_IDE_DEBUG_INFO) {
                return false;
            }
            if (client == null) {
                return false;
            }
            return client.isOpen();
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return false;
    }

    public synchronized static void enableIdeDebugInfo() {
        enableIdeDebugInfo(APP_GLOBAL);
    }

    /**
     * Enabling does not connect; startConnect must follow. A new id replaces the target, so later
     * disable, pause and resume must pass that id.
     */
    public synchronized static void enableIdeDebugInfo(String targetAppId) {
        if (TextUtils.isEmpty(targetAppId)) return;
        initBlackList();
        ENABLE_IDE_DEBUG_INFO = true;
        curTargetAppId = targetAppId;
        try {
            IDEPerfMemoryMonitor.getInstance().start();
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * An empty or unparsable config leaves both lists null, which the senders treat as no
     * blacklist.
     */
    private static void initBlackList() {
        String config = TROrangeController.perfDebugBlackList();
        if (TextUtils.isEmpty(config)) {
            blackListConfig = new BlackListConfig();
        } else {
            try {
                blackListConfig = JSON.parseObject(config, BlackListConfig.class);
            } catch (Exception e) {
                RVLogger.w(TAG, "parse black list error", e);
                blackListConfig = new BlackListConfig();
            }
        }
    }

    /**
     * Only the current target id can end the session; any other id is ignored.
     */
    public synchronized static void disableIdeDebugInfo(String targetAppId) {
        if (!ENABLE_IDE_DEBUG_INFO) return;
        if (TextUtils.isEmpty(targetAppId) || !targetAppId.equals(curTargetAppId)) return;
        ENABLE_IDE_DEBUG_INFO = false;
        curTargetAppId = null;
        try {
            IDEPerfMemoryMonitor.getInstance().stop();
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
        release();
    }

    /**
     * Requires the current target id; the socket and handler thread stay alive.
     */
    public synchronized static void pauseIdeDebugInfo(String targetAppId) {
        if (!ENABLE_IDE_DEBUG_INFO) return;
        if (TextUtils.isEmpty(targetAppId) || !targetAppId.equals(curTargetAppId)) return;
        IS_DEBUG_TOOL_PAUSED = true;
    }

    public synchronized static void resumeIdeDebugInfo(String targetAppId) {
        if (!ENABLE_IDE_DEBUG_INFO) return;
        if (TextUtils.isEmpty(targetAppId) || !targetAppId.equals(curTargetAppId)) return;
        IS_DEBUG_TOOL_PAUSED = false;
    }

    /**
     * Releasing first keeps at most one handler thread and one client.
     */
    private synchronized static void prepare() {
        try {
            release();
            handlerThread = new HandlerThread("IDE_DEBUG_CONNECT");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Also called by prepare, so each startConnect starts with an empty cache, no client and ids
     * from 0. Pending sends and heartbeats are removed before the thread quits; a failure in
     * either try is logged and does not stop the other.
     */
    private synchronized static void release() {
        try {
            msgCache.clear();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (handlerThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
                handlerThread = null;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        try {
            if (client != null) {
                client.close();
                client = null;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

        countId.set(0);
    }

    /**
     * Parsed from the remote config: jsapi holds names in the derived form used by
     * sendApiTimeCost, resource holds URL prefixes; either may be null.
     */
    public static class BlackListConfig implements Serializable {
        public List<String> jsapi;
        public List<String> resource;
    }
}
