/*
 * Builds JSON trace records for events, errors and points. Each record is written to RVLogger
 * under TAG and to AdapterForTraceLog.event, then appended to an in-memory buffer that getLog
 * reads and reBuildLog empties. The public eventLog, errorLog and pointLog overloads only derive
 * appId and pageId from whatever App, Page or strings they receive, using empty strings for
 * missing ones. They then delegate to doTraceLog or doErrorTraceLog and catch every throwable, so
 * logging failures never reach the caller. Only buffer access is synchronized on the class; record
 * building is not.
 */
package com.alibaba.triver.trace;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tlog.adapter.AdapterForTraceLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 远程日志帮助类，tag为TR_REMOTE_LOG
 *
 */
public class RemoteLogUtils {

    /**
     * Tag passed to RVLogger for every record built here.
     */
    public static final String TAG = "TR_REMOTE_LOG";

    /**
     * A single static buffer shared by all callers under the class lock; entries pile up until
     * reBuildLog swaps in an empty builder.
     */
    private static StringBuilder traceLog = new StringBuilder();

    /**
     * Each entry is followed by a newline, so getLog returns entries separated by line breaks.
     */
    public static synchronized void appendLog(String log) {
        if (traceLog != null) {
            traceLog.append(log).append("\n");
        }
    }

    /**
     * Replaces the builder instead of clearing it; appends after this start from an empty buffer.
     */
    public static synchronized void reBuildLog() {
        if (traceLog != null) {
            traceLog = new StringBuilder();
        }
    }

    /**
     * Returns a snapshot string of everything appended since the last reBuildLog.
     */
    public static synchronized String getLog() {
        if (traceLog != null) {
            return traceLog.toString();
        }else {
            return "";
        }
    }

    /**
     * Builds error and point records. Unlike doTraceLog, it adds errorCode and errorMessage at the
     * top level and puts appId and pageId inside ext instead of beside it. Example: errorLog("M",
     * "P", "7", "E1", "msg", null) yields moduleName M, error P, ID 7_M, PID 7, errorCode E1,
     * errorMessage msg and ext {appId:"", pageId:""}.
     */
    private static void doErrorTraceLog(IRemoteLogProxy.LogLevel logLevel, String moduleName, String type, String point,
                                        String pid, String appId, String pageId, String errorCode, String errorMsg, JSONObject extra){
        try {
            JSONObject finalLog = new JSONObject();
            finalLog.put("moduleName", moduleName);
            try {
                // Formatted in the device's default time zone; if formatting throws, the record
                // simply lacks the time key.
                long currentTimeMillis = System.currentTimeMillis();
                Date date = new Date(currentTimeMillis);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                finalLog.put("time", dateFormat.format(date));
            }catch (Throwable throwable){}

            // The type argument becomes the key and point its value, giving "error": point or
            // "point": point.
            finalLog.put(type, point);
            finalLog.put("ID", pid + "_" + moduleName);
            finalLog.put("PID", pid);
            finalLog.put("errorCode", errorCode);
            finalLog.put("errorMessage", errorMsg);

            // A caller-supplied extra is modified in place, so the caller's object gains appId and
            // pageId keys.
            if(extra == null){
                extra = new JSONObject();
            }
            extra.put("appId", appId);
            extra.put("pageId", pageId);
            finalLog.put("ext", extra);

            // The five listed levels all take the same path; any other level produces no output at
            // all.
            switch (logLevel) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:

                    RVLogger.e(TAG, finalLog.toJSONString());
                    // The trace event gets the raw fields plus the full JSON, with a fresh
                    // timestamp that can differ slightly from the formatted time.
                    AdapterForTraceLog.event(pid, pageId, moduleName, System.currentTimeMillis(), point, errorCode, errorMsg, finalLog.toJSONString());
                    appendLog(finalLog.toJSONString());

                    break;
                default:
                    break;
            }
        } catch (Throwable exception) {
        }

    }

    /**
     * Builds event records: appId and pageId sit at the top level, ext holds the caller's extra
     * untouched, and there are no error fields. Example: eventLog("M", "P", "7", "app1", null)
     * gives moduleName M, event P, ID 7_M, PID 7, appId app1, pageId "" and ext {}.
     */
    private static void doTraceLog(IRemoteLogProxy.LogLevel logLevel, String moduleName, String type, String point,
                                   String pid, String appId, String pageId, JSONObject extra){
        try {
            JSONObject finalLog = new JSONObject();
            finalLog.put("moduleName", moduleName);
            try {
                long currentTimeMillis = System.currentTimeMillis();
                Date date = new Date(currentTimeMillis);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                finalLog.put("time", dateFormat.format(date));
            }catch (Throwable throwable){}

            finalLog.put(type, point);
            finalLog.put("ID", pid + "_" + moduleName);
            finalLog.put("PID", pid);
            finalLog.put("appId", appId);
            finalLog.put("pageId", pageId);
            // A null extra becomes an empty object, so ext is always present.
            if(extra == null){
                extra = new JSONObject();
            }

            finalLog.put("ext", extra);

            switch (logLevel) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:

                    RVLogger.e(TAG, finalLog.toJSONString());
                    // Empty strings fill the error code and message slots because event records
                    // carry no error.
                    AdapterForTraceLog.event(pid, pageId, moduleName, System.currentTimeMillis(), point, "", "", finalLog.toJSONString());
                    appendLog(finalLog.toJSONString());
                    break;
                default:
                    break;
            }
        } catch (Throwable exception) {
        }

    }

    /**
     * Records empty appId and pageId; like every eventLog overload, it logs at Debug level under
     * the key "event".
     */
    public static void eventLog(String moduleName, String point, String pid, JSONObject extra) {
        try {
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", point, pid, "", "", extra);
        } catch (Throwable throwable) {
        }
    }

    /**
     * appId comes from the App argument, not from the page's own app.
     */
    public static void eventLog(String moduleName, String point, String pid, App app, Page page, JSONObject extra) {
        try {
            String appId = "";
            if (app != null) {
                appId = app.getAppId();
            }
            String pageId = "";
            if (page != null) {
                // The page id is turned into text with String.valueOf.
                pageId = String.valueOf(page.getPageId());
            }
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", point, pid, appId, pageId, extra);
        } catch (Throwable throwable) {
        }
    }

    /**
     * appId is read from the page's own app; a page without an app leaves appId empty but still
     * records pageId.
     */
    public static void eventLog(String moduleName, String point, String pid, Page page, JSONObject extra) {
        try {
            String appId = "";
            if (page != null && page.getApp() != null) {
                appId = page.getApp().getAppId();
            }
            String pageId = "";
            if (page != null) {
                pageId = String.valueOf(page.getPageId());
            }

            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", point, pid, appId, pageId, extra);
        } catch (Throwable throwable) {
        }
    }

    public static void eventLog(String moduleName, String point, String pid, App app, JSONObject extra) {
        try {
            String appId = "";
            if (app != null) {
                appId = app.getAppId();
            }
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", point, pid, appId, "", extra);
        } catch (Throwable throwable) {
        }
    }

    public static void eventLog(String moduleName, String point, String pid, String appId, JSONObject extra) {
        try {
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", point, pid, appId, "", extra);
        } catch (Throwable throwable) {
        }
    }

    public static void eventLog(String moduleName, String point, String pid, String appId, String pageId, JSONObject extra) {
        try {
            doTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "event", point, pid, appId, pageId, extra);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Every errorLog overload uses Error level and the key "error".
     */
    public static void errorLog(String moduleName, String point, String pid, String errorCode, String errorMsg, JSONObject extra) {
        try {
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", point, pid, "", "", errorCode, errorMsg, extra);
        } catch (Throwable throwable) {
        }
    }

    public static void errorLog(String moduleName, String point, String pid, Page page, String errorCode, String errorMsg, JSONObject extra) {
        try {
            String appId = "";
            if (page != null && page.getApp() != null) {
                appId = page.getApp().getAppId();
            }
            String pageId = "";
            if (page != null) {
                pageId = String.valueOf(page.getPageId());
            }
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", point, pid, appId, pageId, errorCode, errorMsg, extra);
        } catch (Throwable throwable) {
        }
    }

    public static void errorLog(String moduleName, String point, String pid, App app, String errorCode, String errorMsg, JSONObject extra) {
        try {
            String appId = "";
            if (app != null) {
                appId = app.getAppId();
            }
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", point, pid, appId, "", errorCode, errorMsg, extra);
        } catch (Throwable throwable) {
        }
    }

    public static void errorLog(String moduleName, String point, String pid, String appId, String errorCode, String errorMsg, JSONObject extra) {
        try {
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Error, moduleName, "error", point, pid, appId, "", errorCode, errorMsg, extra);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Reuses the error record layout with errorCode "0" and an empty message, stored under the key
     * "point" at Debug level.
     */
    public static void pointLog(String moduleName, String point, String pid, Page page, JSONObject extra) {
        try {
            String appId = "";
            if (page != null && page.getApp() != null) {
                appId = page.getApp().getAppId();
            }
            String pageId = "";
            if (page != null) {
                pageId = String.valueOf(page.getPageId());
            }
            doErrorTraceLog(IRemoteLogProxy.LogLevel.Debug, moduleName, "point", point, pid, appId, pageId, "0", "", extra);
        } catch (Throwable throwable) {
        }
    }



}
