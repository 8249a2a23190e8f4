/*
 * Builds one JSON trace record per call and sends it to three places: the RVLogger error channel,
 * AdapterForTraceLog.event, and an in-memory text buffer that getLog reads back. Every public
 * logging overload turns an optional App or Page into string appId and pageId values, using ""
 * when they are absent. Each then hands off to doTraceLog for events or to doErrorTraceLog for
 * errors and points. The buffer is a single static field shared by every instance. onFinalized
 * drops the buffer and onInitialized recreates it, so records are kept only between those calls.
 */
package com.alibaba.triver.trace.remoteLog;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tlog.adapter.AdapterForTraceLog;

import java.text.SimpleDateFormat;

/**
 * Log point. Integrated TLOG extension.
 */
public class TBRemoteLogExtension implements RemoteLogPoint {

    /**
     * Tag used by both record builders when writing to RVLogger.
     */
    public static final String TAG = "TR_REMOTE_LOG";

    /**
     * Static, so every instance appends to and reads from the same buffer. Null means logging into
     * memory is off and appends are skipped.
     */
    private static StringBuilder traceLog = new StringBuilder();

    @Override
    public synchronized void onInitialized() {
        // Only recreates a buffer that onFinalized has nulled; a live buffer keeps its records.
        if (traceLog == null) {
            traceLog = new StringBuilder();
        }
    }

    /**
     * After this call, appends are dropped and getLog returns "" until onInitialized runs again.
     */
    @Override
    public synchronized void onFinalized() {
        traceLog = null;
    }

    /**
     * Records are separated by one newline each. The lock is taken on the buffer object, not the
     * instance, so appends and getLog reads serialize with each other.
     */
    private void appendLog(String log) {
        // local copy, the buffer may be cleared concurrently by onFinalized
        StringBuilder traceLog = TBRemoteLogExtension.traceLog;
        if (traceLog != null) {
            synchronized (traceLog) {
                traceLog.append(log).append("\n");
            }
        }
    }

    @Override
    public String getLog() {
        // Reads the field once so the null check and the lock use the same buffer.
        StringBuilder traceLog = TBRemoteLogExtension.traceLog;
        if (traceLog == null) {
            return "";
        }
        synchronized (traceLog) {
            return traceLog.toString();
        }
    }

    /**
     * All eventLog overloads use Debug level and the "event" key, and they swallow any Throwable
     * so a logging failure never reaches the caller.
     */
    @Override
    public void eventLog(String module, String event, String traceId, JSONObject data) {
        try {
            doTraceLog(RemoteLogUtils.LogLevel.Debug, module, "event", event, traceId, "", "", data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void eventLog(String module, String event, String traceId, App app, Page page, JSONObject data) {
        try {
            // A null app or page becomes "". The page id is turned into text with String.valueOf.
            String appId = (app == null ? "" : app.getAppId());
            String pageId = (page != null ? String.valueOf(page.getPageId()) : "");
            doTraceLog(RemoteLogUtils.LogLevel.Debug, module, "event", event, traceId, appId, pageId, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void eventLog(String module, String event, String traceId, Page page, JSONObject data) {
        try {
            // The app id comes through the page, and both page and page.getApp() are checked for
            // null.
            String appId = (page != null && page.getApp() != null ? page.getApp().getAppId() : "");
            String pageId = page != null ? String.valueOf(page.getPageId()) : "";
            doTraceLog(RemoteLogUtils.LogLevel.Debug, module, "event", event, traceId, appId, pageId, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void eventLog(String module, String event, String traceId, App app, JSONObject data) {
        try {
            String appId = (app == null ? "" : app.getAppId());
            doTraceLog(RemoteLogUtils.LogLevel.Debug, module, "event", event, traceId, appId, "", data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void eventLog(String module, String event, String traceId, String appId, JSONObject data) {
        try {
            doTraceLog(RemoteLogUtils.LogLevel.Debug, module, "event", event, traceId,
                    appId, "", data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void eventLog(String module, String event, String traceId, String appId, String pageId, JSONObject data) {
        try {
            doTraceLog(RemoteLogUtils.LogLevel.Debug, module, "event", event, traceId,
                    appId, pageId, data);
        } catch (Throwable e) {
        }
    }

    /**
     * Error level and the "error" key, with no app or page, so both ids are "".
     */
    @Override
    public void errorLog(String module, String event, String traceId, String errorCode, String errorMsg, JSONObject data) {
        try {
            doErrorTraceLog(RemoteLogUtils.LogLevel.Error, module, "error", event, traceId,
                    "", "", errorCode, errorMsg, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void errorLog(String module, String event, String traceId, Page page, String errorCode, String errorMsg, JSONObject data) {
        try {
            String appId = (page != null && page.getApp() != null ? page.getApp().getAppId() : "");
            String pageId = page != null ? String.valueOf(page.getPageId()) : "";
            doErrorTraceLog(RemoteLogUtils.LogLevel.Error, module, "error", event, traceId,
                    appId, pageId, errorCode, errorMsg, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void errorLog(String module, String event, String traceId, App app, String errorCode, String errorMsg, JSONObject data) {
        try {
            String appId = (app == null ? "" : app.getAppId());
            doErrorTraceLog(RemoteLogUtils.LogLevel.Error, module, "error", event, traceId,
                    appId, "", errorCode, errorMsg, data);
        } catch (Throwable e) {
        }
    }

    @Override
    public void errorLog(String module, String event, String traceId, String appId, String errorCode, String errorMsg, JSONObject data) {
        try {
            doErrorTraceLog(RemoteLogUtils.LogLevel.Error, module, "error", event, traceId,
                    appId, "", errorCode, errorMsg, data);
        } catch (Throwable e) {
        }
    }

    /**
     * Routed through the error builder with errorCode "0" and an empty message, so the record
     * carries the "point" key and error fields even though the level is Debug.
     */
    @Override
    public void pointLog(String module, String event, String traceId, Page page, JSONObject data) {
        try {
            String appId = (page != null && page.getApp() != null ? page.getApp().getAppId() : "");
            String pageId = page != null ? String.valueOf(page.getPageId()) : "";
            doErrorTraceLog(RemoteLogUtils.LogLevel.Debug, module, "point", event, traceId,
                    appId, pageId, "0", "", data);
        } catch (Throwable e) {
        }
    }

    /**
     * Here appId and pageId go inside "ext" rather than at the top level. For example, traceId
     * "t1" with module "m" gives ID "t1_m" and PID "t1".
     */
    private void doErrorTraceLog(RemoteLogUtils.LogLevel level, String module, String prefix, String event, String traceId,
                                 String appId, String pageId,
                                 String errorCode, String errorMsg, JSONObject data) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("moduleName", module);
            // The timestamp has its own try block, so a formatting failure only leaves out "time"
            // and the record is still written.
            try {
                long currentTime = System.currentTimeMillis();
                jsonObj.put("time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
            } catch (Throwable t) {
            }
            // The prefix becomes the key, for example {"error": event} or {"point": event}.
            jsonObj.put(prefix, event);
            jsonObj.put("ID", traceId + "_" + module);
            jsonObj.put("PID", traceId);
            jsonObj.put("errorCode", errorCode);
            jsonObj.put("errorMessage", errorMsg);
            // A null data becomes a fresh object so the id fields below can still be added.
            if (data == null) {
                data = new JSONObject();
            }
            // These puts act on the caller's JSONObject when one was passed, so it gains appId and
            // pageId keys.
            data.put("appId", appId);
            data.put("pageId", pageId);
            jsonObj.put("ext", data);
            // All five listed levels take the same path. Any other level builds the record but
            // writes it nowhere.
            switch (level) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:
                    RVLogger.e(TAG, jsonObj.toJSONString());
                    // The adapter gets the page id, module, event, error code and message as
                    // separate arguments, and the full JSON as the last one.
                    AdapterForTraceLog.event(traceId, pageId, module, System.currentTimeMillis(), event,
                            errorCode, errorMsg, jsonObj.toJSONString());
                    appendLog(jsonObj.toJSONString());
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike doErrorTraceLog, this places appId and pageId at the top level and never writes into
     * data. It passes empty error code and message to the adapter.
     */
    private void doTraceLog(RemoteLogUtils.LogLevel level, String module, String prefix, String event, String traceId,
            String appId, String pageId, JSONObject data) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("moduleName", module);
            try {
                long currentTime = System.currentTimeMillis();
                jsonObj.put("time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime));
            } catch (Throwable t) {
            }
            jsonObj.put(prefix, event);
            jsonObj.put("ID", traceId + "_" + module);
            jsonObj.put("PID", traceId);
            jsonObj.put("appId", appId);
            jsonObj.put("pageId", pageId);
            // A null data becomes an empty "ext" object, so the key is always present.
            jsonObj.put("ext", data == null ? new JSONObject() : data);
            switch (level) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:
                    RVLogger.e(TAG, jsonObj.toJSONString());
                    AdapterForTraceLog.event(traceId, pageId, module, System.currentTimeMillis(), event, "", "", jsonObj.toJSONString());
                    appendLog(jsonObj.toJSONString());
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // This is the only catch in the file that prints the failure instead of silently
            // discarding it.
            e.printStackTrace();
        }
    }
}
