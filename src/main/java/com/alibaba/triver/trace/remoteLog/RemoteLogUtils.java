/*
 * Builds JSON trace-log entries for module events and errors and writes each both to RVLogger
 * under TR_REMOTE_LOG and to AdapterForTraceLog.event. The eventLog overloads differ only in where
 * appId and pageId come from (a Page, an explicit appId, or neither), and all of them call
 * doTraceLog. errorLog calls doErrorTraceLog, which also records an error code and message. Every
 * method catches Throwable, so a logging failure never reaches the caller.
 */
package com.alibaba.triver.trace.remoteLog;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tlog.adapter.AdapterForTraceLog;

import java.text.SimpleDateFormat;

public class RemoteLogUtils {

    /**
     * Every level takes the same branch in the switches below, so the level does not change where
     * or how an entry is written.
     */
    public enum LogLevel {
        Verbose,
        Info,
        Warn,
        Debug,
        Error
    }

    public static final String TAG = "TR_REMOTE_LOG";


    /**
     * Page事件上报，主要为代码调试日志
     *
     * @param moduleName 模块名称
     * @param eventName  事件名称
     * @param pid        单个事件的唯一标识
     * @param page       Page
     * @param ext        扩展字段
     */
    public static void eventLog(String moduleName, String eventName, String pid, Page page, JSONObject ext) {
        try {
            // appId falls back to "" if either the page or its app is null, while pageId needs
            // only the page, so a page without an app still logs its page id.
            doTraceLog(LogLevel.Debug, moduleName, "event", eventName, pid, page != null && page.getApp() != null ? page.getApp().getAppId() : "",
                    page != null ? String.valueOf(page.getPageId()):"", ext);
        } catch (Throwable t) {

        }
    }

    /**
     * App纬度事件上报，主要为服务事件日志
     *
     * @param moduleName 模块名称
     * @param eventName  事件名称
     * @param pid        单个事件的唯一标识
     * @param appId      AppId
     * @param ext        扩展字段
     */
    public static void eventLog(String moduleName, String eventName, String pid, String appId, JSONObject ext) {
        try {
            // pageId is always empty for app-level events.
            doTraceLog(LogLevel.Debug, moduleName, "event", eventName, pid, appId, "", ext);
        }catch (Throwable t){

        }
    }

    /**
     * 系统级别事件上报，主要为服务事件日志
     *
     * @param moduleName 模块名称
     * @param eventName  事件名称
     * @param pid        单个事件的唯一标识
     * @param ext        扩展字段
     */
    public static void eventLog(String moduleName, String eventName, String pid, JSONObject ext) {
        try {
            // Neither app nor page is known here, so both fields are empty strings.
            doTraceLog(LogLevel.Debug, moduleName, "event", eventName, pid, "", "", ext);
        }catch (Throwable t){

        }
    }

    /**
     * App纬度错误事件上报，主要为服务事件错误日志
     *
     * @param moduleName   模块名称
     * @param errorName    错误名称
     * @param pid          单个事件的唯一标识
     * @param appId        AppId
     * @param errorCode    错误编码
     * @param errorMessage 错误消息
     * @param ext          扩展字段
     */
    public static void errorLog(String moduleName, String errorName, String pid, String appId, String errorCode, String errorMessage, JSONObject ext) {
        try {
            // Only app-level errors are exposed, so pageId is always an empty string here.
            doErrorTraceLog(LogLevel.Error, moduleName, "error", errorName, pid, appId, "", errorCode, errorMessage, ext);
        }catch (Throwable t){

        }
    }

    /**
     * category is the JSON key that holds value, and every caller here passes "event", giving
     * entries with moduleName, time, event, ID, PID, appId, pageId and ext.
     */
    private static void doTraceLog(LogLevel level, final String moduleName, final String category, String value, String pid, String appId, String pageId, JSONObject ext) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("moduleName", moduleName);
            try {
                long time = System.currentTimeMillis();

                // A new formatter on each call gives a 19-character local-time string to the
                // second; if formatting throws, only the time field is left out.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.put("time", dateFormat.format(time));
            }catch (Throwable t){

            }
            jsonObject.put(category, value);
            // pid "p1" with module "Triver/Core" gives "p1_Triver/Core"; a null pid becomes
            // "null_Triver/Core" through string concatenation.
            jsonObject.put("ID", pid + "_" + moduleName);
            jsonObject.put("PID", pid);
            jsonObject.put("appId",appId);
            jsonObject.put("pageId",pageId);

            // A null ext is replaced so the entry always carries an ext object, {} when nothing
            // was passed.
            if (ext == null) {

                ext = new JSONObject();
            }

            jsonObject.put("ext", ext);
            switch (level) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:
                    // All five levels fall through to this branch, so every entry goes to
                    // RVLogger.e whatever its level.
                    RVLogger.e(TAG, jsonObject.toJSONString());
                    // The adapter gets its own timestamp, read separately from the time field, and
                    // empty strings where an error code and message would go.
                    AdapterForTraceLog.event(pid,pageId,moduleName,System.currentTimeMillis(),value,"","",jsonObject.toJSONString());
                    break;
            }
        }catch (Throwable t){

        }
    }

    /**
     * Same layout as doTraceLog with errorCode and errorMessage added at the top level, but appId
     * and pageId are placed inside ext instead of at the top level.
     */
    private static void doErrorTraceLog(LogLevel level, final String moduleName, final String category, String value, String pid, String appId, String pageId, String errorCode, String errorMessage, JSONObject ext) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("moduleName", moduleName);
            try {
                long time = System.currentTimeMillis();

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                jsonObject.put("time", dateFormat.format(time));
            }catch (Throwable t){

            }
            jsonObject.put(category, value);
            jsonObject.put("ID", pid + "_" + moduleName);
            jsonObject.put("PID", pid);

            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", errorMessage);

            if (ext == null) {

                ext = new JSONObject();
            }
            // These puts write into the caller's own ext object when one was passed, so that
            // object holds appId and pageId after the call.
            ext.put("appId",appId);
            ext.put("pageId",pageId);

            jsonObject.put("ext", ext);
            switch (level) {
                case Verbose:
                case Info:
                case Debug:
                case Warn:
                case Error:
                    RVLogger.e(TAG, jsonObject.toJSONString());
                    // Unlike doTraceLog, the error code and message are forwarded to the adapter.
                    AdapterForTraceLog.event(pid, pageId, moduleName, System.currentTimeMillis(), value, errorCode, errorMessage, jsonObject.toJSONString());
                    break;
            }
        }catch (Throwable t){

        }
    }

}
