/*
 * Exposes bridge actions that carry a mini-app page's log messages and performance marks into
 * native logging and launch monitoring. remoteLog and traceLog wrap the caller's text in a JSON
 * object under "message" and pass it to a RemoteLogPoint extension created for the page's App,
 * with the event name chosen from the request. markPerformance writes timestamps into the
 * LaunchMonitorData that LaunchMonitorUtils keeps, and the two getters read that data back through
 * the callback. Every action runs on the IO executor, and failures inside the try blocks are
 * logged with RVLogger and swallowed.
 */
package com.alibaba.triver.basic.remotelog;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.utils.AppManagerUtils;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;
import com.alibaba.triver.trace.remoteLog.RemoteLogPoint;

import java.util.Map;

public class RemoteLogBridgeExtension implements BridgeExtension {
    private static final String TAG = "AriverAPI:RemoteLogBridgeExtension";

    @Override
    public void onInitialized() {

    }

    /**
     * Serializes the whole request into data.message. It copies the text into the monitor flow log
     * only in debug builds, and only when both params and app are present. The event is chosen
     * from the request fields, and the action always answers SUCCESS, even if logging threw.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IO)
    public BridgeResponse remoteLog(@BindingNode(Page.class) Page page, @BindingRequest JSONObject params) {

        try {
            JSONObject data = new JSONObject();
            String message = "";
            if (params != null) {
                message = params.toJSONString();
                data.put("message", message);
            }

            App app = null;
            if (page != null) {
                app = page.getApp();
            }
            if (params != null && app != null && CommonUtils.isApkDebug()) {
                RVProxy.get(RVMonitor.class).flowLog("REMOTE_LOG", message, "REMOTE_LOG", app.getAppId(), null, null);
            }
            // Only the pair type "error" with seedId "H5_CUSTOM_ERROR" takes this branch and emits
            // WORKER_JS_ERROR. For example, {"type":"error","seedId":"X"} falls through to
            // REMOTE_APPX_LOG.
            if (TextUtils.equals(params.getString("type"), "error") &&
                    TextUtils.equals(params.getString("seedId"), "H5_CUSTOM_ERROR")) {
                //上报H5自定义报错事件
                LaunchMonitorData subMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
                // The containsKey check means that after the first custom error, later ones do not
                // call addPoint("jsError") again on the same monitor data.
                if (subMonitorData != null && !subMonitorData.containsKey("jsError")) {
                    subMonitorData.addPoint("jsError");
                }
                // The extension is created against the app's node, so this event is sent to the
                // RemoteLogPoint bound for that app.
                RemoteLogPoint pNode = ExtensionPoint.as(RemoteLogPoint.class).node(app).create();
                pNode.eventLog("Triver/Runtime/JSFramework", "WORKER_JS_ERROR", AppManagerUtils.getSessionId(app), app, page, data);
            } else {
                RemoteLogPoint pNode = ExtensionPoint.as(RemoteLogPoint.class).node(app).create();
                pNode.eventLog("Triver/Runtime/JSFramework", "REMOTE_APPX_LOG", AppManagerUtils.getSessionId(app), app, page, data);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Logs a plain message under Triver/Runtime/JSLog, using stage as the event name. When stage
     * is missing it is "JS_LOG", so {message:"hi"} becomes event JS_LOG with data
     * {"message":"hi"}.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IO)
    public BridgeResponse traceLog(@BindingNode(Page.class) Page page,
                                  @BindingParam(value = "stage", stringDefault = "JS_LOG") String stage,
                                  @BindingParam("message") String message) {

        try {
            App app = null;
            if (page != null) {
                app = page.getApp();
            }

            JSONObject data = new JSONObject();
            // A missing message is stored as null rather than rejected.
            data.put("message", message);

            RemoteLogPoint pNode = ExtensionPoint.as(RemoteLogPoint.class).node(app).create();
            pNode.eventLog("Triver/Runtime/JSLog", stage, AppManagerUtils.getSessionId(app), app, page, data);
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Records a named timestamp in the page's sub monitor data. A missing name, or no monitor
     * data, records nothing.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IO)
    public BridgeResponse markPerformance(@BindingNode(Page.class) Page page, @BindingParam("name") String markName,
                                          @BindingParam(value = "time", longDefault = -1) long time) {

        try {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(page);
            if (launchMonitorData != null && !TextUtils.isEmpty(markName)) {
                // A missing time binds as -1, so any negative value means "now". For example,
                // time=-1 becomes System.currentTimeMillis(), while time=0 is kept as 0.
                if (time < 0) {
                    time = System.currentTimeMillis();
                }
                launchMonitorData.addPerformanceMark(markName, time);
                // For shop apps, the shopIndexRenderEnd mark is also stored as the point
                // uc_t2_time with the same timestamp.
                if (TextUtils.equals("shopIndexRenderEnd", markName) && page != null && TRiverUrlUtils.isShop(page.getApp())) {
                    launchMonitorData.addPoint("uc_t2_time", time);
                }
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }

        // In debug builds with merged data, the reply carries the stage fields under
        // kTRVLaunchDataNewStage and the performance marks under kTRVLaunchDataPerfMarks. Release
        // builds, or an absent merged record, reply SUCCESS.
        if (CommonUtils.isApkDebug()) {
            LaunchMonitorData data = LaunchMonitorUtils.getMergedMonitorData(page.getApp());
            if (data != null) {
                JSONObject d = new JSONObject();
                for (Map.Entry<String, String> entry : data.getData().entrySet()) {
                    d.put(entry.getKey(), entry.getValue());
                }

                JSONObject newResult = new JSONObject();
                newResult.put("kTRVLaunchDataNewStage", d);
                newResult.put("kTRVLaunchDataPerfMarks", data.getPerformanceMarks());

                return BridgeResponse.newValue("data", newResult);
            }
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Replies through the callback with {"data": ...} built from the app-level sub monitor data.
     * There is no AutoCallback, so when no data exists or an exception is caught, this method
     * never invokes the callback.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPerformanceModel( @BindingNode(App.class) App app, @BindingCallback BridgeCallback callback) {
        try {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getSubMonitorData(app);
            if (launchMonitorData != null) {
                JSONObject newResult = new JSONObject();
                newResult.put("data", launchMonitorData.getData());
                callback.sendJSONResponse(newResult);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    /**
     * Same as getPerformanceModel, but it reads the page-level record from getPageMonitorData.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getPagePerformanceModel( @BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        try {
            LaunchMonitorData launchMonitorData = LaunchMonitorUtils.getPageMonitorData(page);
            if (launchMonitorData != null) {
                JSONObject newResult = new JSONObject();
                newResult.put("data", launchMonitorData.getData());
                callback.sendJSONResponse(newResult);
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
        }
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
